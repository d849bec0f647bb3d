/*
 * Subclasses call the protected fire methods; each builds one PerspectiveEvent whose source is
 * this support object, not any panel holding it, and hands it to the listeners registered at that
 * moment, kept in a Swing EventListenerList. getActivePerspective is left to subclasses.
 */
package gov.va.med.hds.cd.prism.perspective.internal;

import gov.va.med.hds.cd.prism.IDesktopWindow;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveDescriptor;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveEventSource;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveListener;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveReference;
import gov.va.med.hds.cd.prism.perspective.PerspectiveEvent;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * Keeps perspective listeners and sends them the five perspective events.
 */
public abstract class PerspectiveEventSourceSupport implements IPerspectiveEventSource
{
	protected EventListenerList listenerList = new EventListenerList();

	/**
	 * A listener added twice is kept twice and hears each event twice; EventListenerList ignores a
	 * null listener.
	 */
	public void addPerspectiveListener (IPerspectiveListener listener)
	{
		listenerList.add(IPerspectiveListener.class, listener);
	}

	public void removePerspectiveListener (IPerspectiveListener listener)
	{
		listenerList.remove(IPerspectiveListener.class, listener);
	}

	/**
	 * The perspective has no components yet, so listeners get a reference with none.
	 */
	protected void firePerspectiveOpening (IPerspectiveDescriptor descriptor, IDesktopWindow window)
	{
		// PerspectivePanel fires this before building any component, so the event wraps the bare
		// descriptor rather than a built reference.
		PerspectiveEvent event =
			new PerspectiveEvent(this, new OpeningPerspectiveReference(descriptor), window);
		// getListeners returns a fresh array with the latest-added listener first, so a listener
		// added or removed during delivery changes nothing until the next fire.
		EventListener[] listeners = listenerList.getListeners(IPerspectiveListener.class);
		// An exception from one listener ends the loop, so the remaining listeners miss the event
		// and the caller receives the exception.
		for (int i = 0; i < listeners.length; i++)
			((IPerspectiveListener) listeners[i]).perspectiveOpening(event);
	}

	protected void firePerspectiveOpened (IPerspectiveReference perspective, IDesktopWindow window)
	{
		PerspectiveEvent event = new PerspectiveEvent(this, perspective, window);
		EventListener[] listeners = listenerList.getListeners(IPerspectiveListener.class);
		for (int i = 0; i < listeners.length; i++)
			((IPerspectiveListener) listeners[i]).perspectiveOpened(event);
	}

	protected void firePerspectiveActivated (IPerspectiveReference perspective,
		IDesktopWindow window)
	{
		PerspectiveEvent event = new PerspectiveEvent(this, perspective, window);
		EventListener[] listeners = listenerList.getListeners(IPerspectiveListener.class);
		for (int i = 0; i < listeners.length; i++)
			((IPerspectiveListener) listeners[i]).perspectiveActivated(event);
	}

	protected void firePerspectiveClosing (IPerspectiveReference perspective, IDesktopWindow window)
	{
		PerspectiveEvent event = new PerspectiveEvent(this, perspective, window);
		EventListener[] listeners = listenerList.getListeners(IPerspectiveListener.class);
		for (int i = 0; i < listeners.length; i++)
			((IPerspectiveListener) listeners[i]).perspectiveClosing(event);
	}

	protected void firePerspectiveClosed (IPerspectiveReference perspective, IDesktopWindow window)
	{
		PerspectiveEvent event = new PerspectiveEvent(this, perspective, window);
		EventListener[] listeners = listenerList.getListeners(IPerspectiveListener.class);
		for (int i = 0; i < listeners.length; i++)
			((IPerspectiveListener) listeners[i]).perspectiveClosed(event);
	}
}
