package gov.va.med.hds.cd.workspace;

/**
 * Says that a component sends events of a class in a scope.
 */
public class SourceOfEventDescriptor
{
	private final String eventClassName;
	private final String scope;

	public SourceOfEventDescriptor (String eventClassName, String scope)
	{
		this.eventClassName = eventClassName;
		this.scope = scope;
	}

	public String getEventClassName ()
	{
		return eventClassName;
	}

	public String getScope ()
	{
		return scope;
	}
}
