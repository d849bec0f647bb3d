package gov.va.med.hds.cd.prism.action.internal;

import gov.va.med.hds.cd.prism.action.IActionDescriptor;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Stands in a window's action map for a registered action. The action itself is created on first
 * use, and the listener is told so it can wire the action's events. Every call then goes to it.
 * An action that can't be created is replaced by a disabled one of the same name.
 */
public class ActionProxy implements Action
{
	private final IActionDescriptor descriptor;
	private final IRuntimeContext runtime;
	private final IActionProxyDelegateListener listener;
	private Action delegate;

	public ActionProxy (IActionDescriptor descriptor, IRuntimeContext runtime,
		IActionProxyDelegateListener listener)
	{
		this.descriptor = descriptor;
		this.runtime = runtime;
		this.listener = listener;
	}

	public IActionDescriptor getDescriptor ()
	{
		return descriptor;
	}

	public synchronized Action getDelegate ()
	{
		if (delegate != null)
			return delegate;
		try
		{
			delegate = descriptor.createAction();
		}
		catch (Throwable e)
		{
			runtime.getLogger(getClass()).error("unable to create action " + descriptor, e);
			delegate = new AbstractAction(descriptor.getName())
			{
				public void actionPerformed (ActionEvent event)
				{
				}
			};
			delegate.setEnabled(false);
			return delegate;
		}
		if (listener != null)
			listener.delegateCreated(new ActionProxyDelegateEvent(this, delegate));
		return delegate;
	}

	public Object getValue (String key)
	{
		return getDelegate().getValue(key);
	}

	public void putValue (String key, Object value)
	{
		getDelegate().putValue(key, value);
	}

	public void setEnabled (boolean enabled)
	{
		getDelegate().setEnabled(enabled);
	}

	public boolean isEnabled ()
	{
		return getDelegate().isEnabled();
	}

	public void addPropertyChangeListener (PropertyChangeListener l)
	{
		getDelegate().addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener (PropertyChangeListener l)
	{
		getDelegate().removePropertyChangeListener(l);
	}

	public void actionPerformed (ActionEvent e)
	{
		getDelegate().actionPerformed(e);
	}
}
