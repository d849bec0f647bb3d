/*
 * Finds the menu tree node at a slash-separated path by consuming matching id prefixes as nodes
 * are visited. The constructor normalises the path to one leading slash and no trailing slash. A
 * node with id root strips the leading slash, a node whose id heads the path strips that segment,
 * and an exact match empties the path, which marks success.
 */
package gov.va.med.hds.cd.prism.menu.internal;

import java.util.Iterator;

public class FindNodeVisitor implements IMenuTreeNodeVisitor {

	private final String startPath;

	private String path;
	private String contextId;

	private MenuTreeNode node;

	/**
	 * Constructor.
	 *
   * @param path the path to find (e.g. file/open)
	 * @param contextId the current context id
	 */
	public FindNodeVisitor(String path, String contextId) throws InvalidMenuPathException {
		if (path.equals("")) throw new InvalidMenuPathException(path);
		if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
		if (!path.startsWith("/")) path = "/" + path;
		this.startPath = path;
		this.path = path;
		this.contextId = contextId;
		this.node = null;
	}

	public void visit(MenuNode node) {
		String before = path;
		visitNode(node);
		// A menu node's children are searched only if the node consumed part of the path, which
		// keeps the search out of menus that do not match.
		if (!path.equals(before)) visitChildren(node);
	}

	public void visit(SlotNode node) {
		visitNode(node);
		visitChildren(node);
	}

	public void visit(ActionNode node) {
		visitNode(node);
	}

	public void visit(SeparatorNode node) {
		visitNode(node);
	}

	public void visit(ContextNode node) {
		if (contextId != null && contextId.equals(node.getContextId())) {
			node.getNode().accept(this);
		}
	}

	public MenuTreeNode getNode() throws InvalidMenuPathException {
		if (isDone()) {
			return node;
		}

		// Example: "/" is trimmed to "" and then prefixed back to "/", and a node with id root
		// strips it to "", so that node is returned. A path that never empties throws here.
		throw new InvalidMenuPathException(startPath);
	}

	private void visitNode(MenuTreeNode node) {
		this.node = node;
		if (path.equals(node.getId())) {
			path = "";
		} else if (node.getId().equals("root")) {
			path = path.substring(1);
		} else if (path.startsWith(node.getId() + "/")) {
			path = path.substring(node.getId().length() + 1);
		}
	}

	private boolean isDone() {
		return path.equals("");
	}

	private void visitChildren(ParentNode node) {
		if (isDone()) return;

		Iterator i = node.getChildren().iterator();
		while (i.hasNext()) {
			MenuTreeNode n = (MenuTreeNode)i.next();
			n.accept(this);
			if (isDone()) return;
		}
	}
}
