/*
 * getChildren returns the stored list itself, not a copy, and add appends, so children keep their
 * order of addition.
 */
package gov.va.med.hds.cd.prism.menu.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * A node holding other nodes, in order.
 */
public abstract class ParentNode extends MenuTreeNode
{
	private final List children = new ArrayList();

	public ParentNode (String id)
	{
		super(id);
	}

	public List getChildren ()
	{
		return children;
	}

	public void add (MenuTreeNode node)
	{
		children.add(node);
	}
}
