package gov.va.med.hds.cd.prism.menu.internal;

import gov.va.med.hds.cd.prism.action.internal.ActionRegistry;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IPluginRegistry;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.InvalidConfigurationElementException;
import gov.va.med.hds.cd.runtime.logging.ILogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the menus contributed to gov.va.med.hds.cd.prism.menu. Elements: "menu" (id, name,
 * mnemonic, or class for a JMenu of its own), "slot" (id), "separator" and "action" (id of a
 * registered action); menus and slots hold further elements. A top element goes to the place its
 * "path" names ("file/additions"), else into the menu bar; a menu of an id already there takes
 * the new items. An element with a "perspective" attribute shows only in that perspective.
 */
public class MenuTreeReader
{
	public static final String MENU_EXTENSION_POINT = "gov.va.med.hds.cd.prism.menu";

	private ILogger log;
	private ActionRegistry actions;

	public MenuTreeReader (IRuntimeContext runtime)
	{
		log = runtime.getLogger(getClass());
	}

	public MenuTree readMenuTree (IPluginRegistry registry, ActionRegistry actions)
	{
		this.actions = actions;
		MenuTree tree = new MenuTree();
		List pending = new ArrayList();
		IConfigurationElement[] elements = registry.getConfigurationElementsFor(MENU_EXTENSION_POINT);
		for (int i = 0; i < elements.length; i++)
			pending.add(elements[i]);
		// A path may name a menu that a later element adds, so elements are placed in rounds
		// until a round places none.
		boolean placed = true;
		while (placed && !pending.isEmpty())
		{
			placed = false;
			Iterator i = pending.iterator();
			while (i.hasNext())
			{
				IConfigurationElement element = (IConfigurationElement) i.next();
				try
				{
					ParentNode parent = findParent(tree, element.getAttribute("path"));
					if (parent == null)
						continue;
					addNode(parent, element);
					i.remove();
					placed = true;
				}
				catch (Exception e)
				{
					log.error("unable to read menu element \"" + element.getName() + "\"", e);
					i.remove();
				}
			}
		}
		for (Iterator i = pending.iterator(); i.hasNext();)
			log.error(new InvalidMenuPathException(((IConfigurationElement) i.next())
				.getAttribute("path")).getMessage());
		return tree;
	}

	private ParentNode findParent (MenuTree tree, String path)
	{
		if (path == null || path.length() == 0)
			return tree.getRoot();
		try
		{
			FindNodeVisitor visitor = new FindNodeVisitor(path, null);
			tree.getRoot().accept(visitor);
			MenuTreeNode node = visitor.getNode();
			return node instanceof ParentNode ? (ParentNode) node : null;
		}
		catch (InvalidMenuPathException e)
		{
			return null;
		}
	}

	private void addNode (ParentNode parent, IConfigurationElement element) throws Exception
	{
		String id = element.getAttribute("id");
		if ("menu".equals(element.getName()) || "slot".equals(element.getName()))
		{
			ParentNode node = findChild(parent, id);
			if (node == null)
			{
				node = "slot".equals(element.getName()) ? (ParentNode) new SlotNode(id)
					: createMenuNode(element);
				parent.add(inContext(node, element));
			}
			IConfigurationElement[] children = element.getChildren();
			for (int i = 0; i < children.length; i++)
			{
				try
				{
					addNode(node, children[i]);
				}
				catch (Exception e)
				{
					log.error("unable to read menu element \"" + children[i].getName() + "\"", e);
				}
			}
		}
		else if ("separator".equals(element.getName()))
			parent.add(inContext(new SeparatorNode(), element));
		else if ("action".equals(element.getName()))
		{
			if (!actions.contains(id))
				throw new ActionNotFoundException(id);
			parent.add(inContext(new ActionNode(id), element));
		}
		else
			throw new InvalidConfigurationElementException("unexpected menu element \""
				+ element.getName() + "\"");
	}

	private MenuNode createMenuNode (IConfigurationElement element)
	{
		String mnemonic = element.getAttribute("mnemonic");
		Character key = mnemonic == null || mnemonic.length() == 0 ? null
			: new Character(mnemonic.charAt(0));
		if (element.getAttribute("class") != null)
			return new MenuNode(element.getAttribute("id"), element, key);
		return new MenuNode(element.getAttribute("id"), element.getAttribute("name"), key);
	}

	private static MenuTreeNode inContext (MenuTreeNode node, IConfigurationElement element)
	{
		String perspective = element.getAttribute("perspective");
		return perspective == null ? node : new ContextNode(node, perspective);
	}

	private static ParentNode findChild (ParentNode parent, String id)
	{
		if (id == null)
			return null;
		for (Iterator i = parent.getChildren().iterator(); i.hasNext();)
		{
			MenuTreeNode child = (MenuTreeNode) i.next();
			if (child instanceof ParentNode && id.equals(child.getId()))
				return (ParentNode) child;
		}
		return null;
	}
}
