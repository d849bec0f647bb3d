/*
 * Builds a PerspectiveRegistry from the perspective extension point's configuration elements. Each
 * valid element becomes a PerspectiveDescriptor whose layout comes from one LayoutReader, made in
 * the constructor and reused. Invalid elements are logged and skipped, so one bad contribution
 * does not stop the rest from loading.
 */
package gov.va.med.hds.cd.prism.perspective.internal;

import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IPluginRegistry;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.logging.ILogger;

/**
 * Reads the perspectives contributed to the extension point gov.va.med.hds.cd.prism.perspective:
 * elements "perspective" with "id" and "name", whose children are the layout.
 */
public class PerspectiveRegistryReader
{
	public static final String PERSPECTIVE_EXTENSION_POINT = "gov.va.med.hds.cd.prism.perspective";

	private ILogger log;
	private LayoutReader layoutReader;

	public PerspectiveRegistryReader (IRuntimeContext runtime)
	{
		log = runtime.getLogger(getClass());
		layoutReader = new LayoutReader(runtime);
	}

	public PerspectiveRegistry readPerspectiveRegistry (IPluginRegistry registry)
	{
		PerspectiveRegistry result = new PerspectiveRegistry();
		IConfigurationElement[] elements =
			registry.getConfigurationElementsFor(PERSPECTIVE_EXTENSION_POINT);
		for (int i = 0; i < elements.length; i++)
		{
			String id = elements[i].getAttribute("id");
			// The id is required because the registry keys descriptors by it. Elements with
			// another name or with no id only produce an error log entry.
			if (!"perspective".equals(elements[i].getName()) || id == null)
			{
				log.error("unexpected element \"" + elements[i].getName()
					+ "\" or missing id for extension point " + PERSPECTIVE_EXTENSION_POINT);
				continue;
			}
			String name = elements[i].getAttribute("name");
			// A missing name falls back to the id, e.g. id "orders" with no name gives name
			// "orders". A later element with the same id replaces the earlier descriptor.
			result.add(new PerspectiveDescriptor(id, name == null ? id : name,
				layoutReader.readLayout(elements[i])));
		}
		return result;
	}
}
