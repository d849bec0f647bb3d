package gov.va.med.hds.cd.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * The child categories of a parameter category: a List for the configuration's callers and an
 * Enumeration for the tree that shows them.
 */
public class ParameterCategoryList extends ArrayList implements Enumeration<TreeNode> {

	private int next = 0;

	public ParameterCategoryList(Collection children) {
		super(children);
	}

	public boolean hasMoreElements() {
		return next < size();
	}

	public TreeNode nextElement() {
		return (TreeNode) get(next++);
	}
}
