/*
 * A menu separator; every instance gets the same id, "separator".
 */
package gov.va.med.hds.cd.prism.menu.internal;

public class SeparatorNode extends MenuTreeNode
{
	public SeparatorNode ()
	{
		super("separator");
	}

	public void accept (IMenuTreeNodeVisitor visitor)
	{
		visitor.visit(this);
	}
}
