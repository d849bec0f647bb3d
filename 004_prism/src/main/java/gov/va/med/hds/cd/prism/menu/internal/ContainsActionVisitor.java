/*
 * Searches a menu tree for an action node with a given id, following context nodes only when their
 * context id matches. The result latches true on the first match, and visitChildren stops
 * iterating once it is set.
 */
package gov.va.med.hds.cd.prism.menu.internal;

import java.util.Iterator;

public class ContainsActionVisitor implements IMenuTreeNodeVisitor {

	private String actionId;
	private String contextId;
	private boolean contains;
	private boolean done;

	public ContainsActionVisitor(String contextId, String actionId) {
		this.contains = false;
		this.done = false;
		this.contextId = contextId;
		this.actionId = actionId;
	}

	public void visit(MenuNode node) {
		visitChildren(node);
	}

	public void visit(SlotNode node) {
		visitChildren(node);
	}

	public void visit(ActionNode node) {
		if (node.getId().equals(actionId)) {
			contains = true;
		}
	}

	public void visit(SeparatorNode separatorNode) {
	}

	public void visit(ContextNode node) {
		if (contextId != null && contextId.equals(node.getContextId())) {
			node.getNode().accept(this);
		}
	}

	public boolean contains() {
		return contains;
	}

	private boolean isDone() {
		return contains();
	}

	private void visitChildren(ParentNode node) {
		// Checked before and after each child, so the walk stops as soon as any nested match is
		// found.
		if (isDone()) return;

		Iterator i = node.getChildren().iterator();
		while (i.hasNext()) {
			MenuTreeNode n = (MenuTreeNode)i.next();
			n.accept(this);
			if (isDone()) return;
		}
	}
}
