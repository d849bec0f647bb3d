/*
 * Builds a VisualComponentRegistry from the visual component extension point's configuration
 * elements. Each element with the right name, an id and a class becomes a
 * VisualComponentDescriptor. Its source and listener children record which event classes the
 * component sends or hears, and in which scope. Bad top-level elements are logged and skipped, so
 * the other contributions still load.
 */
package gov.va.med.hds.cd.prism.visualcomponent.internal;

import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IPluginRegistry;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.logging.ILogger;

/**
 * Reads the visual components contributed to gov.va.med.hds.cd.prism.visualComponent: elements
 * "visualComponent" with "id", "name" and "class", and children "source" and "listener" with
 * "event" (event class name) and "scope" (perspective, the default, session or patient).
 */
public class VisualComponentRegistryReader
{
	public static final String VISUAL_COMPONENT_EXTENSION_POINT =
		"gov.va.med.hds.cd.prism.visualComponent";

	private ILogger log;

	public VisualComponentRegistryReader (IRuntimeContext runtime)
	{
		log = runtime.getLogger(getClass());
	}

	public VisualComponentRegistry readComponentRegistry (IPluginRegistry registry)
	{
		VisualComponentRegistry result = new VisualComponentRegistry();
		IConfigurationElement[] elements =
			registry.getConfigurationElementsFor(VISUAL_COMPONENT_EXTENSION_POINT);
		for (int i = 0; i < elements.length; i++)
		{
			// Both id and class are checked because the descriptor is built from this element and
			// the component is created from its class attribute. An element missing either one is
			// logged and left out of the registry.
			if (!"visualComponent".equals(elements[i].getName())
				|| elements[i].getAttribute("id") == null
				|| elements[i].getAttribute("class") == null)
			{
				log.error("unexpected element \"" + elements[i].getName()
					+ "\" or missing id or class for extension point "
					+ VISUAL_COMPONENT_EXTENSION_POINT);
				continue;
			}
			VisualComponentDescriptor descriptor = new VisualComponentDescriptor(elements[i]);
			IConfigurationElement[] children = elements[i].getChildren();
			for (int j = 0; j < children.length; j++)
			{
				String event = children[j].getAttribute("event");
				// Passed as read, possibly null; nothing here applies the documented default of
				// perspective.
				String scope = children[j].getAttribute("scope");
				// Children with another name or with no event attribute are skipped without a log
				// entry, unlike bad top-level elements. For example, a source child that has a
				// scope but no event adds nothing.
				if ("source".equals(children[j].getName()) && event != null)
					descriptor.addEventSourceDescriptor(event, scope);
				else if ("listener".equals(children[j].getName()) && event != null)
					descriptor.addEventListenerDescriptor(event, scope);
			}
			// Added only after all its children have been read, so the registry never holds a
			// half-filled descriptor.
			result.add(descriptor);
		}
		return result;
	}
}
