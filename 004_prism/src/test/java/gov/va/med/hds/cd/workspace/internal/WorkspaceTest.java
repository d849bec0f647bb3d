/*
 * Exercises the workspace and its Multicaster with a ping event. PingSource fires PingEvents to
 * its registered IPingListeners, and PingModel, a model class the runtime can instantiate, counts
 * them. One test goes through the registry-driven workspace scopes, and the other uses a bare
 * Multicaster.
 */
package gov.va.med.hds.cd.workspace.internal;

import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IExecutableExtension;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.test.RuntimeTestCase;
import gov.va.med.hds.cd.workspace.IWorkspace;
import gov.va.med.hds.cd.workspace.IWorkspaceScope;

import java.util.EventListener;
import java.util.EventObject;

import javax.swing.event.EventListenerList;

public class WorkspaceTest extends RuntimeTestCase
{
	public static class PingEvent extends EventObject
	{
		public PingEvent (Object source)
		{
			super(source);
		}
	}

	public interface IPingListener extends EventListener
	{
		public void ping (PingEvent e);
	}

	public static class PingSource
	{
		private EventListenerList listeners = new EventListenerList();

		public void addPingListener (IPingListener l)
		{
			listeners.add(IPingListener.class, l);
		}

		public void removePingListener (IPingListener l)
		{
			listeners.remove(IPingListener.class, l);
		}

		void fire ()
		{
			EventListener[] l = listeners.getListeners(IPingListener.class);
			// Each registered listener gets its own PingEvent with the source as its origin.
			for (int i = 0; i < l.length; i++)
				((IPingListener) l[i]).ping(new PingEvent(this));
		}
	}

	public static class PingModel implements IPingListener, IExecutableExtension
	{
		/**
		 * Package-private count that the assertions read.
		 */
		int pings;

		public void ping (PingEvent e)
		{
			pings++;
		}

		public void setInitializationData (IRuntimeContext runtime, IConfigurationElement config,
			String propertyName, Object data)
		{
		}
	}

	public WorkspaceTest (String name)
	{
		super(name);
	}

	public void testModelOfAScopeHearsItsSourcesUntilTheyLeave () throws Exception
	{
		parseRegistryResource("registry.xml");
		IWorkspace workspace =
			(IWorkspace) getRuntime().getPluginInstance("gov.va.med.hds.cd.workspace");
		workspace.addScope("session");
		workspace.addScope("patient.1");
		// The pings model is created for patient.1 but not for the session scope.
		assertNull(workspace.getScope("session").getModelSpace().getModel("pings"));

		IWorkspaceScope scope = workspace.getScope("patient.1");
		PingModel model = (PingModel) scope.getModelSpace().getModel("pings");
		// Adding an existing scope again must keep the same model instance.
		workspace.addScope("patient.1");
		assertSame(model, workspace.getScope("patient.1").getModelSpace().getModel("pings"));

		PingSource source = new PingSource();
		// While the source is registered, its ping reaches the model; after removal, the second
		// fire is not delivered, so the count stays 1.
		scope.getMulticaster().addSource(PingEvent.class, source);
		source.fire();
		scope.getMulticaster().removeSource(PingEvent.class, source);
		source.fire();
		assertEquals(1, model.pings);
	}

	public void testASourceAddedLaterReachesTheModelsThatCanHearIt ()
	{
		Multicaster multicaster = new Multicaster();
		// A plain Object registered as a PingEvent listener must not stop delivery to the model
		// registered after it.
		multicaster.addListener(PingEvent.class, new Object());
		PingModel model = new PingModel();
		multicaster.addListener(PingEvent.class, model);
		PingSource source = new PingSource();
		// The source is added after both listeners, yet the model still hears its ping.
		multicaster.addSource(PingEvent.class, source);
		source.fire();
		assertEquals(1, model.pings);
	}
}
