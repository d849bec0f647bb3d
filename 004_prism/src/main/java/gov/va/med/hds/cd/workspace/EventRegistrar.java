package gov.va.med.hds.cd.workspace;

/**
 * Connects an object to a multicaster as the source or listener of the events its descriptors
 * name. The event classes are loaded through the object's class loader.
 */
public class EventRegistrar
{
	public EventRegistrar ()
	{
	}

	protected void connectSources (IMulticaster multicaster, Object source,
		SourceOfEventDescriptor[] events) throws Exception
	{
		for (int i = 0; i < events.length; i++)
			multicaster.addSource(loadEventClass(source, events[i].getEventClassName()), source);
	}

	protected void connectListeners (IMulticaster multicaster, Object listener,
		ListenerOfEventDescriptor[] events) throws Exception
	{
		for (int i = 0; i < events.length; i++)
			multicaster.addListener(loadEventClass(listener, events[i].getEventClassName()),
				listener);
	}

	private static Class loadEventClass (Object object, String name) throws ClassNotFoundException
	{
		ClassLoader loader = object.getClass().getClassLoader();
		return Class.forName(name, true, loader == null ? EventRegistrar.class.getClassLoader() : loader);
	}
}
