/*
 * Makes menu bars per perspective id and menus per visual component id from an ActionMap, and says
 * whether either holds an action id.
 */
package gov.va.med.hds.cd.prism.menu.internal;

import javax.swing.ActionMap;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

public interface IMenuFactory
{
	public JMenuBar createMenuBar (String perspectiveId, ActionMap actions);

	public JMenu createMenu (String visualComponentId, ActionMap actions);

	public boolean menuBarContains (String perspectiveId, String actionId);

	public boolean menuContains (String visualComponentId, String actionId);
}
