/*
 * Told once per ActionProxy, when it first creates its action successfully.
 */
package gov.va.med.hds.cd.prism.action.internal;

import java.util.EventListener;

public interface IActionProxyDelegateListener extends EventListener
{
	public void delegateCreated (ActionProxyDelegateEvent e);
}
