/*
 * A node's accept, as in SlotNode, calls the overload for its class.
 */
package gov.va.med.hds.cd.prism.menu.internal;

public interface IMenuTreeNodeVisitor
{
	public void visit (MenuNode node);

	public void visit (SlotNode node);

	public void visit (ActionNode node);

	public void visit (SeparatorNode node);

	public void visit (ContextNode node);
}
