package gov.va.med.hds.cd.prism.menu.internal;

/**
 * The desktop's menus; the root is a slot whose children are the menu bar's menus.
 */
public class MenuTree
{
	public static final String ROOT_ID = "root";

	private final SlotNode root = new SlotNode(ROOT_ID);

	public ParentNode getRoot ()
	{
		return root;
	}
}
