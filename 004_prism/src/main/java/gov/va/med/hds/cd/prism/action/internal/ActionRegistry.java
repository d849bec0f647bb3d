/*
 * Keys descriptors by id in a LinkedHashMap: getActionDescriptors returns a new array in
 * first-insertion order, and put with a used id replaces the descriptor but keeps its place.
 */
package gov.va.med.hds.cd.prism.action.internal;

import gov.va.med.hds.cd.prism.action.IActionDescriptor;
import gov.va.med.hds.cd.prism.action.IActionRegistry;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionRegistry implements IActionRegistry
{
	private Map actions = new LinkedHashMap();

	public void put (IActionDescriptor action)
	{
		actions.put(action.getId(), action);
	}

	public boolean contains (String id)
	{
		return actions.containsKey(id);
	}

	public IActionDescriptor get (String id)
	{
		return (IActionDescriptor) actions.get(id);
	}

	public IActionDescriptor[] getActionDescriptors ()
	{
		return (IActionDescriptor[]) actions.values().toArray(
			new IActionDescriptor[actions.size()]);
	}
}
