/*
 * Supplies the plug-in classes that the desktop tests load: a perspective list with a fixed order,
 * and two visual components joined through HelloEvent. Greeter keeps IHelloListener registrations,
 * and greet sends each of them a HelloEvent whose source is the Greeter. Listener counts the
 * events it receives. The setInitializationData methods all ignore their arguments.
 */
package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponent;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

import java.util.EventListener;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;

/**
 * The classes of the test plug-ins in registry.xml: a perspective list, and two visual components
 * that meet through a HelloEvent (the listener shows a text field).
 */
public class TestPlugins
{
	public static class PerspectiveList implements IPerspectiveListDAO
	{
		public String[] getAvailablePerspectiveIds ()
		{
			// PrismTest expects only test.second and test.first back from these, in this order.
			return new String[] {"test.second", "test.undeclared", "test.first"};
		}

		public void setInitializationData (IRuntimeContext runtime, IConfigurationElement config,
			String propertyName, Object data)
		{
		}
	}

	public static class HelloEvent extends EventObject
	{
		public HelloEvent (Object source)
		{
			super(source);
		}
	}

	public interface IHelloListener extends EventListener
	{
		public void hello (HelloEvent e);
	}

	public static class Greeter implements IVisualComponent
	{
		/**
		 * EventListenerList keeps registrations by type, and only IHelloListener is used here.
		 */
		private EventListenerList listeners = new EventListenerList();
		private JLabel label = new JLabel("greeter");

		public JComponent getComponent ()
		{
			return label;
		}

		public void addHelloListener (IHelloListener l)
		{
			listeners.add(IHelloListener.class, l);
		}

		public void removeHelloListener (IHelloListener l)
		{
			listeners.remove(IHelloListener.class, l);
		}

		public void greet ()
		{
			// Works on a snapshot of the registered listeners and gives each one its own
			// HelloEvent; with no listeners, greet does nothing.
			EventListener[] l = listeners.getListeners(IHelloListener.class);
			for (int i = 0; i < l.length; i++)
				((IHelloListener) l[i]).hello(new HelloEvent(this));
		}

		public void setInitializationData (IRuntimeContext runtime, IConfigurationElement config,
			String propertyName, Object data)
		{
		}
	}

	public static class Listener implements IVisualComponent, IHelloListener
	{
		/**
		 * Starts with the text listener, which the undo check in ServicesTest expects to get back.
		 */
		private JTextField text = new JTextField("listener");
		/**
		 * Package-private so tests can read how many HelloEvents arrived.
		 */
		int greetings;

		public JComponent getComponent ()
		{
			return text;
		}

		public void hello (HelloEvent e)
		{
			greetings++;
		}

		public void setInitializationData (IRuntimeContext runtime, IConfigurationElement config,
			String propertyName, Object data)
		{
		}
	}
}
