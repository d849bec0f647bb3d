/*
 * Builds a Swing menu bar from a menu tree for one context id, taking each item's Action from an
 * ActionMap by the action node's id. A stack of open menus tracks nesting: a menu node goes on the
 * bar when the stack is empty and otherwise into the menu on top. It is then pushed while its
 * children are visited and popped afterwards. Slot nodes add no menu of their own.
 */
package gov.va.med.hds.cd.prism.menu.internal;

import java.util.Iterator;
import java.util.Stack;

import javax.swing.ActionMap;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class CreateMenuBarVisitor implements IMenuTreeNodeVisitor {

	private String contextId;

	private ActionMap actions;
	private JMenuBar menuBar;
	private Stack menuStack;

	public CreateMenuBarVisitor(String contextId, ActionMap actions) {
		this.contextId = contextId;
		this.actions = actions;
		this.menuBar = new JMenuBar();
		this.menuStack = new Stack();
	}

	public void visit(ActionNode node) {
		// Action and separator nodes peek the stack, so they must sit inside a menu node; an empty
		// stack throws EmptyStackException.
		JMenu menu = (JMenu)menuStack.peek();
		JMenuItem item = new JMenuItem();
		// When the map holds no action for this id, get returns null and the item is added without
		// an action.
		item.setAction(actions.get(node.getId()));
		menu.add(item);
	}

	public void visit(MenuNode node) {
		JMenu newMenu = createMenu(node);
		if (menuStack.isEmpty()) {
			menuBar.add(newMenu);
		} else {
			JMenu menu = (JMenu)menuStack.peek();
			menu.add(newMenu);
		}
		menuStack.push(newMenu);
		Iterator i = node.getChildren().iterator();
		while (i.hasNext()) {
			MenuTreeNode n = (MenuTreeNode)i.next();
			n.accept(this);
		}
		menuStack.pop();

	}

	public void visit(SlotNode node) {
		Iterator i = node.getChildren().iterator();
		while (i.hasNext()) {
			MenuTreeNode n = (MenuTreeNode)i.next();
			n.accept(this);
		}
	}

	public void visit(SeparatorNode separatorNode) {
		JMenu menu = (JMenu)menuStack.peek();
		JSeparator separator = new JSeparator();
		menu.add(separator);
	}

	public void visit(ContextNode node) {
		if (contextId != null && contextId.equals(node.getContextId())) {
			node.getNode().accept(this);
		}
	}

	public JMenuBar getMenuBar() {
		return menuBar;
	}

  private JMenu createMenu(MenuNode node) {
    if (node.hasCustomMenuClass()) {
      try {
        return node.createMenu();
      }
      catch (Exception e) {
        // menu class failed so an error placeholder menu is shown instead
        return new JMenu("Error creating menu " + node.getId());
      }
    }
    else {
      JMenu menu = new JMenu(node.getName());
      if (node.getMnemonic() != null) {
        menu.setMnemonic(node.getMnemonic().charValue());
      }
      return menu;
    }
  }
}
