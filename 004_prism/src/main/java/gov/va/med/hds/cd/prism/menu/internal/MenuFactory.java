/*
 * Answers menu requests by running visitors over one menu tree, starting from its root.
 */
package gov.va.med.hds.cd.prism.menu.internal;

import gov.va.med.hds.cd.prism.IMenuConstants;

import javax.swing.ActionMap;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class MenuFactory implements IMenuFactory, IMenuConstants {

	private MenuTree menuTree;

	public MenuFactory(MenuTree menuTree) {
		this.menuTree = menuTree;
	}

	public JMenuBar createMenuBar(String perspectiveId, ActionMap actions) {
		// The perspective id serves as the visitor's context id, so only context nodes tagged with
		// this perspective contribute.
		CreateMenuBarVisitor visitor = new CreateMenuBarVisitor(perspectiveId, actions);
		menuTree.getRoot().accept(visitor);
		JMenuBar menuBar = visitor.getMenuBar();
		return menuBar;
	}

	public JMenu createMenu(String visualComponentId, ActionMap actions) {
		return null;
	}

	public boolean menuBarContains(String perspectiveId, String actionId) {
		// Uses the same context filtering as createMenuBar, so it checks the action nodes that a
		// menu bar built for this perspective would include.
		ContainsActionVisitor visitor = new ContainsActionVisitor(perspectiveId, actionId);
		menuTree.getRoot().accept(visitor);
		return visitor.contains();
	}

	public boolean menuContains(String visualComponentId, String actionId) {
		return false;
	}
}
