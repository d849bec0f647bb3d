/*
 * Opens the modal preferences dialog over the frame of the active desktop window, and logs any
 * failure to build it and reports that failure in a message box.
 */
package gov.va.med.hds.cd.config.internal;

import gov.va.med.hds.cd.prism.IDesktopWindow;
import gov.va.med.hds.cd.prism.action.AbstractAction;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Opens the preferences window over the active desktop window.
 */
public class PreferencesAction extends AbstractAction {

	public void actionPerformed(ActionEvent e) {
		// Without a desktop or an active window, the dialog and any error box get no owner frame.
		IDesktopWindow window = getDesktop() == null ? null : getDesktop().getActiveWindow();
		try {
			new PreferencesDialog(window == null ? null : window.getFrame(), runtime).setVisible(true);
		} catch (Exception ex) {
			runtime.getLogger(getClass()).error("unable to open the preferences", ex);
			JOptionPane.showMessageDialog(window == null ? null : window.getFrame(),
				"Unable to open the preferences: " + ex.getMessage(), "Preferences", JOptionPane.ERROR_MESSAGE);
		}
	}
}
