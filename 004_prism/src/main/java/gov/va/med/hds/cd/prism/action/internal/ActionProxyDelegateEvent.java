/*
 * Carries, for IActionProxyDelegateListener, the ActionProxy as source and the action it has just
 * created; getProxy casts the source back.
 */
package gov.va.med.hds.cd.prism.action.internal;

import java.util.EventObject;

import javax.swing.Action;

public class ActionProxyDelegateEvent extends EventObject
{
	private final Action delegate;

	public ActionProxyDelegateEvent (ActionProxy proxy, Action delegate)
	{
		super(proxy);
		this.delegate = delegate;
	}

	public ActionProxy getProxy ()
	{
		return (ActionProxy) getSource();
	}

	public Action getDelegateAction ()
	{
		return delegate;
	}
}
