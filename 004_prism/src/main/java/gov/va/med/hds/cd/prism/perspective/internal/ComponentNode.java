package gov.va.med.hds.cd.prism.perspective.internal;

/**
 * The place of one visual component, named by its id.
 */
public class ComponentNode extends LayoutNode
{
	private final String id;

	public ComponentNode (String id)
	{
		this.id = id;
	}

	public String getId ()
	{
		return id;
	}
}
