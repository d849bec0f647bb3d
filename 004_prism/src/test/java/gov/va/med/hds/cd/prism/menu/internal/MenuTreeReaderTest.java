/*
 * Builds the action registry, the menu tree and the action map from registry.xml and checks the
 * menu bars MenuFactory makes for each perspective, then checks that FindNodeVisitor finds a menu
 * by its exact id.
 */
package gov.va.med.hds.cd.prism.menu.internal;

import gov.va.med.hds.cd.prism.action.internal.ActionMapBuilder;
import gov.va.med.hds.cd.prism.action.internal.ActionRegistry;
import gov.va.med.hds.cd.prism.action.internal.ActionRegistryReader;
import gov.va.med.hds.cd.runtime.test.RuntimeTestCase;

import javax.swing.ActionMap;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class MenuTreeReaderTest extends RuntimeTestCase
{
	public MenuTreeReaderTest (String name)
	{
		super(name);
	}

	public void testMenusOfSeveralPluginsMergeAndUnknownActionsAreLeftOut ()
	{
		parseRegistryResource("registry.xml");
		// Actions are read first because the menu tree reader takes the action registry to decide
		// which menu entries it keeps.
		ActionRegistry actions = new ActionRegistryReader().readRegisteredActionRegistry(getRuntime());
		MenuFactory factory = new MenuFactory(new MenuTreeReader(getRuntime())
			.readMenuTree(getRuntime().getPluginRegistry(), actions));
		ActionMap map = new ActionMapBuilder(getRuntime()).buildActionMap(actions, null);

		JMenuBar bar = factory.createMenuBar("test.perspective", map);
		// test.perspective gets File and Tools merged from several plugins, while the other
		// perspective gets only one menu.
		assertEquals(2, bar.getMenuCount());
		JMenu file = bar.getMenu(0);
		assertEquals("File", file.getText());
		// File has three items, with Open first and Close last.
		assertEquals(3, file.getItemCount());
		assertEquals("Open", file.getItem(0).getText());
		assertEquals("Close", file.getItem(2).getText());
		assertEquals("Tools", bar.getMenu(1).getText());

		assertEquals(1, factory.createMenuBar("other", map).getMenuCount());
		assertTrue(factory.menuBarContains("test.perspective", "test.close"));
		// menuBarContains answers per perspective: test.tool is not on the bar of the perspective
		// named other.
		assertFalse(factory.menuBarContains("other", "test.tool"));
	}

	public void testAPathFindsItsMenuBesideAMenuWhoseIdStartsTheSame () throws Exception
	{
		MenuTree tree = new MenuTree();
		tree.getRoot().add(new MenuNode("file", "File", null));
		MenuNode recent = new MenuNode("fileRecent", "Recent", null);
		tree.getRoot().add(recent);
		// The visitor must match fileRecent exactly and must not stop at file, which is added
		// first and whose id is a prefix of fileRecent.
		FindNodeVisitor visitor = new FindNodeVisitor("fileRecent", null);
		tree.getRoot().accept(visitor);
		assertSame(recent, visitor.getNode());
	}
}
