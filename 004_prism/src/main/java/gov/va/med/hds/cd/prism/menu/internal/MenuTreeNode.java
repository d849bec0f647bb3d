/*
 * Base of every menu node: a fixed id and an accept for visitors.
 */
package gov.va.med.hds.cd.prism.menu.internal;

public abstract class MenuTreeNode
{
	private final String id;

	public MenuTreeNode (String id)
	{
		this.id = id;
	}

	public String getId ()
	{
		return id;
	}

	public abstract void accept (IMenuTreeNodeVisitor visitor);
}
