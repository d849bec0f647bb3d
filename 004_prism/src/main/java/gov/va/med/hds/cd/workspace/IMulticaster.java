package gov.va.med.hds.cd.workspace;

/**
 * Joins the sources and the listeners of one event class: every listener is added to every
 * source of that class through the source's add method for the event, e.g. addFooListener for
 * FooEvent, and removed again when either side leaves.
 */
public interface IMulticaster
{
	public void addSource (Class eventClass, Object source);

	public void removeSource (Class eventClass, Object source);

	public void addListener (Class eventClass, Object listener);

	public void removeListener (Class eventClass, Object listener);
}
