/*
 * Builds a table from the runtime's plugin registry through RegistryTableModel and shows it in a
 * modal information dialog. The dialog is parented to the active desktop window's frame, or to no
 * frame when no window is active.
 */
package gov.va.med.hds.cd.prism.action.internal;

import gov.va.med.hds.cd.prism.action.AbstractAction;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Shows the plugins of the runtime: name, version, provider and id.
 */
public class AboutAction extends AbstractAction
{
	public void actionPerformed (ActionEvent e)
	{
		JTable table = new JTable(new RegistryTableModel(runtime.getPluginRegistry()));
		JScrollPane scrollPane = new JScrollPane(table);
		// The fixed preferred size bounds the dialog, and rows beyond it scroll.
		scrollPane.setPreferredSize(new Dimension(560, 240));
		JOptionPane.showMessageDialog(getDesktop().getActiveWindow() == null ? null
			: getDesktop().getActiveWindow().getFrame(), scrollPane, "About",
			JOptionPane.INFORMATION_MESSAGE);
	}
}
