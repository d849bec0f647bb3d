package gov.va.med.hds.cd.prism.menu.internal;

/**
 * A named group of nodes shown inline in its parent, where other plugins can add items.
 */
public class SlotNode extends ParentNode
{
	public SlotNode (String id)
	{
		super(id);
	}

	public void accept (IMenuTreeNodeVisitor visitor)
	{
		visitor.visit(this);
	}
}
