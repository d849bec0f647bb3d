/*
 * Reads id and name from the element's attributes on each call, and collects properties and event
 * class names added through putProperty and the add methods. createAction creates the element's
 * "class" with the declaring plugin's unique id as initialization data. It then sets a non-empty
 * name and applies the properties in the order they were put.
 */
package gov.va.med.hds.cd.prism.action.internal;

import gov.va.med.hds.cd.prism.action.IActionDescriptor;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.workspace.ListenerOfEventDescriptor;
import gov.va.med.hds.cd.workspace.SourceOfEventDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

/**
 * An action element: its id, name and class, the properties to set on the action, and the events
 * it sends and hears in the perspectives whose menus hold it.
 */
public class ActionDescriptor implements IActionDescriptor
{
	private IConfigurationElement element;
	/**
	 * Insertion order fixes the order properties reach the action; putting a key again keeps its
	 * first position but takes the last value.
	 */
	private Map properties = new LinkedHashMap();
	private List sources = new ArrayList();
	private List listeners = new ArrayList();

	public ActionDescriptor (IConfigurationElement element)
	{
		this.element = element;
	}

	public String getId ()
	{
		return element.getAttribute("id");
	}

	public String getName ()
	{
		return element.getAttribute("name");
	}

	public void putProperty (String key, Object value)
	{
		properties.put(key, value);
	}

	public void addEventSourceDescriptor (String eventClassName)
	{
		sources.add(new SourceOfEventDescriptor(eventClassName, null));
	}

	public void addEventListenerDescriptor (String eventClassName)
	{
		listeners.add(new ListenerOfEventDescriptor(eventClassName, null));
	}

	public SourceOfEventDescriptor[] getSourceOfEventDescriptors ()
	{
		// Each call returns a new array, so changing it leaves the recorded list unchanged.
		return (SourceOfEventDescriptor[]) sources.toArray(
			new SourceOfEventDescriptor[sources.size()]);
	}

	public ListenerOfEventDescriptor[] getListenerOfEventDescriptors ()
	{
		return (ListenerOfEventDescriptor[]) listeners.toArray(
			new ListenerOfEventDescriptor[listeners.size()]);
	}

	public Action createAction () throws Exception
	{
		Action action = (Action) element.createExecutableExtension("class",
			element.getDeclaringExtension().getDeclaringPluginDescriptor().getUniqueIdentifier());
		// A missing or empty name leaves whatever NAME the created action already holds.
		if (getName() != null && getName().length() > 0)
			action.putValue(Action.NAME, getName());
		Iterator entries = properties.entrySet().iterator();
		while (entries.hasNext())
		{
			Map.Entry entry = (Map.Entry) entries.next();
			// "enabled" goes through setEnabled rather than putValue, and its value must be a
			// Boolean for the cast to succeed.
			if ("enabled".equals(entry.getKey()))
				action.setEnabled(((Boolean) entry.getValue()).booleanValue());
			else
				action.putValue((String) entry.getKey(), entry.getValue());
		}
		return action;
	}

	public String toString ()
	{
		// For example, name "Print" and id "print" give "Print (print)"; a missing name shows as
		// "null".
		return getName() + " (" + getId() + ")";
	}
}
