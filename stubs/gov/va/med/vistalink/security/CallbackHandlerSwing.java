/*
 * STAND-IN (not project code): the M server's Java connector library (VistaLink) is not available;
 * this small replacement has only the members the project calls and hands the work to the
 * in-process M server stand-in (stubs/mserver).
 * Asks the access and verify codes in a plain sign-on dialog and shows refusals in a message box.
 */
package gov.va.med.vistalink.security;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;

public class CallbackHandlerSwing implements CallbackHandler {

	private final Frame frame;

	public CallbackHandlerSwing(Frame frame) {
		this.frame = frame;
	}

	public void handle(Callback[] callbacks) {
		NameCallback name = null;
		PasswordCallback password = null;
		for (int i = 0; i < callbacks.length; i++) {
			if (callbacks[i] instanceof NameCallback) {
				name = (NameCallback) callbacks[i];
			} else if (callbacks[i] instanceof PasswordCallback) {
				password = (PasswordCallback) callbacks[i];
			} else if (callbacks[i] instanceof TextOutputCallback) {
				JOptionPane.showMessageDialog(frame, ((TextOutputCallback) callbacks[i]).getMessage(),
					"Sign-on", JOptionPane.ERROR_MESSAGE);
			}
		}
		if (name != null && password != null) {
			JPasswordField access = new JPasswordField(20);
			JPasswordField verify = new JPasswordField(20);
			JPanel panel = new JPanel(new GridLayout(4, 1));
			panel.add(new JLabel("Access Code:"));
			panel.add(access);
			panel.add(new JLabel("Verify Code:"));
			panel.add(verify);
			if (JOptionPane.showConfirmDialog(frame, panel, "Sign-on", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
				name.setName(new String(access.getPassword()));
				password.setPassword(verify.getPassword());
			}
		}
	}
}
