/*
 * For each event class, keeps a list of sources and a list of listeners, and joins each pair by
 * calling the source's add or remove listener method through reflection. Adding either side joins
 * it to everything already on the other side; removing it calls the remove method for each stored
 * partner. Every public method is synchronized on the instance, so both maps change under one
 * lock.
 */
package gov.va.med.hds.cd.workspace.internal;

import gov.va.med.hds.cd.workspace.IMulticaster;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Joins sources and listeners per event class. For an event class FooEvent a source is joined to
 * a listener by its public method addFooListener (removeFooListener to part them) whose one
 * parameter the listener fits.
 */
public class Multicaster implements IMulticaster
{
	private final Map sources = new HashMap();
	private final Map listeners = new HashMap();

	public synchronized void addSource (Class eventClass, Object source)
	{
		// Looked up before the duplicate check, so a source without the add method throws and is
		// never stored.
		Method add = findMethod(eventClass, source, "add");
		if (list(sources, eventClass).contains(source))
			return;
		list(sources, eventClass).add(source);
		for (Iterator i = list(listeners, eventClass).iterator(); i.hasNext();)
		{
			Object listener = i.next();
			// A listener stored while no source could check it, and that can't hear them, is dropped.
			if (add.getParameterTypes()[0].isInstance(listener))
				join(eventClass, source, listener, "add");
			else
				i.remove();
		}
	}

	public synchronized void removeSource (Class eventClass, Object source)
	{
		// A source that was never added is ignored.
		if (!list(sources, eventClass).remove(source))
			return;
		for (Iterator i = list(listeners, eventClass).iterator(); i.hasNext();)
			join(eventClass, source, i.next(), "remove");
	}

	public synchronized void addListener (Class eventClass, Object listener)
	{
		if (list(listeners, eventClass).contains(listener))
			return;
		// Records each successful join so that a failure part way through can be undone. For
		// example, with sources A and B, if joining B throws, A's remove method is called and the
		// listener is never stored.
		List joined = new ArrayList();
		try
		{
			for (Iterator i = list(sources, eventClass).iterator(); i.hasNext();)
			{
				Object source = i.next();
				join(eventClass, source, listener, "add");
				joined.add(source);
			}
		}
		catch (RuntimeException e)
		{
			for (Iterator i = joined.iterator(); i.hasNext();)
				join(eventClass, i.next(), listener, "remove");
			throw e;
		}
		list(listeners, eventClass).add(listener);
	}

	public synchronized void removeListener (Class eventClass, Object listener)
	{
		if (!list(listeners, eventClass).remove(listener))
			return;
		for (Iterator i = list(sources, eventClass).iterator(); i.hasNext();)
			join(eventClass, i.next(), listener, "remove");
	}

	/**
	 * Creates and stores an empty list on first use, even for plain lookups, so callers never get
	 * null.
	 */
	private static List list (Map map, Class eventClass)
	{
		List result = (List) map.get(eventClass);
		if (result == null)
		{
			result = new ArrayList();
			map.put(eventClass, result);
		}
		return result;
	}

	private static void join (Class eventClass, Object source, Object listener, String verb)
	{
		Method method = findMethod(eventClass, source, verb);
		// A listener that does not fit the parameter gets an IllegalArgumentException here, before
		// invoke is tried.
		if (!method.getParameterTypes()[0].isInstance(listener))
			throw new IllegalArgumentException(listener.getClass().getName() + " can't hear "
				+ eventClass.getName() + " events");
		try
		{
			method.invoke(source, new Object[] {listener});
		}
		catch (Exception e)
		{
			throw new IllegalStateException("unable to " + verb + " a listener of "
				+ eventClass.getName() + " events", e);
		}
	}

	private static Method findMethod (Class eventClass, Object source, String verb)
	{
		String name = eventClass.getName();
		// Strips the package and any outer class. For example, a.b.Outer$FooEvent gives FooEvent,
		// then Foo, then addFooListener. A class name not ending in Event, such as Change, gives
		// addChangeListener.
		name = name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('$')) + 1);
		if (name.endsWith("Event"))
			name = name.substring(0, name.length() - "Event".length());
		name = verb + name + "Listener";
		Method[] methods = source.getClass().getMethods();
		// getMethods includes inherited public methods and has no set order, so among several
		// one-parameter methods of that name, which one is picked is not fixed.
		for (int i = 0; i < methods.length; i++)
			if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == 1)
				return methods[i];
		throw new IllegalArgumentException(source.getClass().getName() + " has no method " + name);
	}
}
