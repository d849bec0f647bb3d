package gov.va.med.hds.cd.m.internal;

import java.awt.ContainerOrderFocusTraversalPolicy;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * This dialog displays sign-on credentials and a logo at the top followed by
 * server specific information at the bottom.
 * 
 *
 */
public class UserCredentialsDialog extends JDialog {
	
	/**
	 * Shows the dialog modally and returns the credentials the user entered.
	 * @param parent the parent frame for this dialog.
	 * @param serverInfo data from the server. Can be null.
	 * @return the entered credentials, or null if the dialog was cancelled.
	 */
	public static UserCredentials showUserCredentialsDialog(
						Frame parent, 
						ServerInfo serverInfo) {
		UserCredentialsDialog dialog = new UserCredentialsDialog(parent, serverInfo);		
		// The dialog is modal, so show blocks until OK, Cancel or closing the window hides it.
		dialog.show();
		// once the dialog closes, return the credentials
		UserCredentials credentials = dialog.getUserCredentials();
		dialog.dispose();
		return credentials;
	}
	
	/**
	 * Constructor for this UserCredentialsDialog.
	 * @param parent the parent frame for this dialog.
	 * @param serverInfo the server information to display on the dialog.
	 */
	private UserCredentialsDialog(Frame parent, ServerInfo serverInfo) {
		super(parent, DEFAULT_TITLE, true);
		// The labels must exist before createServerInfoPanel adds them to the panel.
		createServerInfoLabels(serverInfo);
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		getContentPane().add(createInfoPane());
		getContentPane().add(createContentPane());
		getContentPane().add(createServerInfoPanel());
		// Packing first gives the dialog its real size, which centerDialog needs.
		pack();
		centerDialog();
		// The cursor starts in the access code field.
		access.requestFocus();
	}

	/**
	 * This method initializes server info labels with the data participating
	 * in the creation of this dialog.  If these labels are already created,
	 * they will be replaced.
	 * 
	 * @param serverInfo the server information that was used in the construction.
	 */
	private void createServerInfoLabels(ServerInfo serverInfo) {
		if (serverInfo == null) {
			server = new JLabel("TBD");
			volume = new JLabel("TBD");
			uci = new JLabel("TBD");
			port = new JLabel("TBD");			
		}
		else {
			server = new JLabel(serverInfo.getServer());
			volume = new JLabel(serverInfo.getVolume());
			uci = new JLabel(serverInfo.getUci());
			port = new JLabel(serverInfo.getPort());
		}
	}
	
	/**
	 * This method centers the dialog on the screen.
	 */
	private void centerDialog() {
		Dimension screenSize = getToolkit().getScreenSize();
		// For example, a 1280 pixel wide screen and a 400 pixel wide dialog give x = 440.
		int x = (screenSize.width - getWidth()) / 2;
		int y = (screenSize.height - getHeight()) / 2;
		setLocation(x, y);
	}
	
	/**
	 * This method creates the info pane positioned at the top of the dialog.
	 * One could use it to provide the user with information about the system
	 * they're signing into.
	 * @return the info pane.
	 */
	private JComponent createInfoPane() {
		JTextArea info = new JTextArea("\nTBD: Need the text returned from the connection here\n");
		info.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(info);
		Border bevelOut = BorderFactory.createBevelBorder(BevelBorder.RAISED);
		Border bevelIn = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
		
		scrollPane.setBorder(BorderFactory.createCompoundBorder(bevelOut, bevelIn));		
		Dimension prefSize = scrollPane.getPreferredSize();
		// Keeps the preferred width and fixes the height at 135 pixels.
		prefSize.height = PREFERRED_TEXT_AREA_HEIGHT;
		scrollPane.setPreferredSize(prefSize);
		
		return scrollPane;			
	}

	/**
	 * This method creates the content portion of the dialog where the user 
	 * enters their credentials.
	 * 
	 * @return panel created to hold the major portion of the dialog.
	 */
	private JComponent createContentPane() {
		GridBagLayout gridbag = new GridBagLayout();
		
		JPanel p = new JPanel();
		// Focus cycles inside this panel in the order components are added. The logo and labels
		// are not focusable, so Tab goes access, verify, OK, Cancel.
		p.setFocusCycleRoot(true);
		p.setFocusTraversalPolicy(new ContainerOrderFocusTraversalPolicy());
		p.setLayout(gridbag);
		
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(6, 6, 6, 6);
		c.ipadx = 3;
		c.ipady = 3;
		c.gridy = 0;
		c.gridx = 0;
		// The logo spans both rows of column 0. Columns 1 to 3 hold the labels, the fields and the
		// buttons.
		c.gridheight = 2;
		p.add(createLogoLabel(), c);
		c.gridheight = 1;
		c.gridx = 1;
		c.gridy = 0;
		p.add(createAccessLabel(), c);
		c.gridy = 1;
		p.add(createVerifyLabel(), c);
		c.gridx = 2;
		c.gridy = 0;
		p.add(access, c);
		c.gridy = 1;
		p.add(verify, c);
		c.gridx = 3;
		c.gridy = 0;
		p.add(createOKButton(), c);
		c.gridy = 1;
		p.add(createCancelButton(), c);
		
		return p;
	}
	
	/**
	 * Create and configure a button that closes the dialog without
	 * returning signon credentials to the caller.
	 * 
	 * @return the button with attached behavior.
	 */
	private JButton createCancelButton() {
		JButton cancel = new JButton(new CancelAction(this));
		cancel.setFont(cancel.getFont().deriveFont(Font.BOLD));
		// Keeps Enter bound to OK even when Cancel has focus.
		cancel.setDefaultCapable(false);
		
		return cancel;
	}

	/**
	 * Create and configure a button that will return signon credentials 
	 * entered to the caller.  This ok button lets the user login to the
	 * remote computer.
	 * 
	 * @return the button with attached behavior.
	 */	
	private JButton createOKButton() {
		JButton ok = new JButton(new OKAction(this));
		ok.setFont(ok.getFont().deriveFont(Font.BOLD));
		// Pressing Enter anywhere in the dialog triggers OK.
		getRootPane().setDefaultButton(ok);
		
		return ok;
	}

	/**
	 * Creates the label for the verify text field
	 */
	private JLabel createVerifyLabel() {
		JLabel l = new JLabel(VERIFY_LABEL);
		l.setHorizontalAlignment(SwingConstants.RIGHT);
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		l.setFocusable(false);
		return l;
	}

	/**
	 * Creates the label for the access text field
	 */
	private JLabel createAccessLabel() {
		JLabel l = new JLabel(ACCESS_LABEL);
		l.setHorizontalAlignment(SwingConstants.RIGHT);
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		l.setFocusable(false);
		return l;
	}

	/**
	 * This panel is provided to display data about the server we're attempting
	 * to access.
	 * 
	 * @return the server information panel.
	 */
	private JComponent createServerInfoPanel() {
		JPanel p = new JPanel();
		p.setLayout(new GridLayout(1, 4));
		p.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		
		p.add(createServerInfoSubPanel(SERVER_LABEL, server));
		p.add(createServerInfoSubPanel(VOLUME_LABEL, volume));		
		p.add(createServerInfoSubPanel(UCI_LABEL, uci));		
		p.add(createServerInfoSubPanel(PORT_LABEL, port));		

		return p;		
	}

	/**
	 * Because the layout manager doesn't give us an option to do it we must
	 * create a panel inside a panel to do the info we need.  This panel has 
	 * it's own border, a label and a value.
	 * @param label the displayed name of the value.
	 * @param valueLabel the text that represents a value.
	 * 
	 * @return the server info sub-panel.
	 */
	private JPanel createServerInfoSubPanel(String label, JLabel valueLabel) {		
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		JLabel l = new JLabel(label);
		// These value labels are created in createServerInfoLabels and only styled here.
		valueLabel.setFont(valueLabel.getFont().deriveFont(Font.BOLD));
		valueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		p.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		p.add(l);
		p.add(valueLabel);
		return p;
	}
	
	/**
	 * Returns the UserCredentials instance that was set by the user while interacting
	 * with the dialog.
	 */
	private UserCredentials getUserCredentials() {
		// Returns null after Cancel, and also when the window is closed, because the flag then
		// stays false.
		if (!credentialsSet) return null;
		
		// The password fields return char arrays, and the codes are turned into Strings here.
		return new UserCredentials(new String(access.getPassword()), 
				                   new String(verify.getPassword()));
	}
	
	/**
	 * This method creates the label that displays the VA logo.
	 * 
	 *  @return the label with the picture placed inside it.
	 */
	private JLabel createLogoLabel() {
		// The image is looked up on the classpath relative to this class's package.
		JLabel l = new JLabel(new ImageIcon(UserCredentialsDialog.class.getResource(VA_LOGO)));
		l.setFocusable(false);
		return l;
	}
	
    /**
	 * This class defines the dialogs OK button behavior.
	 */
	private static class OKAction extends AbstractAction {
		private final UserCredentialsDialog dialog;

		/**
		 * Constructs the OK action for the given dialog.
		 */
		public OKAction(UserCredentialsDialog dialog) {
			this.dialog = dialog;
			putValue(NAME, OK_BUTTON_LABEL);
			
			putValue(MNEMONIC_KEY, new Integer(OK_BUTTON_MNEMONIC));
		}

		/**
		 * This method is called when the OK button is pressed.
		 */
		public void actionPerformed(ActionEvent e) {
			// The flag is set before hiding, so the blocked show call returns with it already
			// true.
			dialog.credentialsSet = true;
			dialog.hide();
		}

	}

    /**
	 * This class defines the dialogs cancel button behavior.
	 */
	private static class CancelAction extends AbstractAction {
		private final UserCredentialsDialog dialog;

		/**
		 * Constructs the cancel action for the given dialog.
		 */
		public CancelAction(UserCredentialsDialog dialog) {
			this.dialog = dialog;
			putValue(NAME, CANCEL_BUTTON_LABEL);
			
			putValue(MNEMONIC_KEY, new Integer(CANCEL_BUTTON_MNEMONIC));
		}

		/**
		 * This method is called when the Cancel button is pressed.
		 */
		public void actionPerformed(ActionEvent e) {
			// Clears any earlier OK, so the caller receives null.
			dialog.credentialsSet = false;
			dialog.hide();
		}

	}

	/**
	 * A flag used to mark if the credentials were set or not.  If this flag is false,
	 * it's because the user clicked the cancel button.
	 */
	private boolean credentialsSet;

	/**
	 * The constant used for this dialogs title.
	 */
	private static final String DEFAULT_TITLE = "VistA Sign-on";
	
	/**
	 * The label used to identify the access code text field.
	 */
	private static final String ACCESS_LABEL = "Access Code:";

	/**
	 * The label used to identify the verify code text field.
	 */
	private static final String VERIFY_LABEL = "Verify Code:";
	
	/**
	 * The number of columns used in the text fields.
	 */
	private static final int CODE_FIELD_COLUMNS = 13;
	
	/**
	 * This is the filename of the VA logo image that appears in the upper left of the dialog.
	 */
	private static final String VA_LOGO = "VAlogo.gif";
	
	/** 
	 * The label of the OK button.
	 */
	private static final String OK_BUTTON_LABEL = "OK";

	/**
	 * The mnemonic character of the OK button.
	 */
	private static final char OK_BUTTON_MNEMONIC = 'O'; 

	/** 
	 * The label of the Cancel button.
	 */
	private static final String CANCEL_BUTTON_LABEL = "Cancel";

	/**
	 * The mnemonic character of the Cancel button.
	 */
	private static final char CANCEL_BUTTON_MNEMONIC = 'C'; 

	/**
	 * The string displayed next to the port value.
	 */
	private static final String PORT_LABEL = "Port:";
	
	/**
	 * The string displayed next to the uci value.
	 */
	private static final String UCI_LABEL = "UCI:";
	
	/**
	 * The string displayed next to the volume value.
	 */
    private static final String VOLUME_LABEL = "Volume:";

    /**
     * The string displayed next to the server value.
     */
	private static final String SERVER_LABEL = "Server:";

	/**
	 * How big the information area at the top of the dialog should be.
	 */
	private static final int PREFERRED_TEXT_AREA_HEIGHT = 135;

	/**
	 * These labels display the server information in the lower area of the dialog.
	 */
	private JLabel server, volume, uci, port;
	
	/**
	 * This is the password field a user puts their access code in
	 */
	private JPasswordField access = new JPasswordField("", CODE_FIELD_COLUMNS);
	
	/**
	 * This is the password field a user puts their verify code in
	 */
	private JPasswordField verify = new JPasswordField("", CODE_FIELD_COLUMNS);	
}
