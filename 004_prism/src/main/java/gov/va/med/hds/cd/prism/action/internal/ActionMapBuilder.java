/*
 * Wraps each registry descriptor in an ActionProxy, so building a window's map creates no action
 * itself; every proxy shares the same runtime and delegate listener.
 */
package gov.va.med.hds.cd.prism.action.internal;

import gov.va.med.hds.cd.prism.action.IActionDescriptor;
import gov.va.med.hds.cd.prism.action.IActionRegistry;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

import javax.swing.ActionMap;

/**
 * Builds a window's action map: one proxy per registered action, keyed by the action id.
 */
public class ActionMapBuilder
{
	private IRuntimeContext runtime;

	public ActionMapBuilder (IRuntimeContext runtime)
	{
		this.runtime = runtime;
	}

	public ActionMap buildActionMap (IActionRegistry registry, IActionProxyDelegateListener listener)
	{
		ActionMap result = new ActionMap();
		IActionDescriptor[] descriptors = registry.getActionDescriptors();
		// ActionMap.put replaces an existing key, so a later descriptor with a repeated id leaves
		// only its own proxy.
		for (int i = 0; i < descriptors.length; i++)
			result.put(descriptors[i].getId(), new ActionProxy(descriptors[i], runtime, listener));
		return result;
	}
}
