/*
 * Shows an error message with an expandable stack trace in one modal dialog shared by every
 * caller. showExceptionDialog builds the dialog on first use, then resets its title, message and
 * trace text and makes it visible. Because the dialog is modal, setVisible blocks the caller until
 * OK hides it, and because the method is synchronized, other threads reporting errors wait their
 * turn. Construction lays out a message row, a details panel and a button row, then toggles the
 * details twice so the dialog starts collapsed.
 */
package gov.va.med.hds.cd.mum.boot;

import gov.va.med.hds.cd.mum.boot.plaf.desktop.DesktopLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class ExceptionDialog extends JDialog {
    
    private static final int DIALOG_MIN_W = 400;
    
    private static final int MSG_PNL_MIN_H = 50;
    private static final int MSG_PNL_PREF_H = 50;
    
    private static final int MSG_PNL_MIN_W = 400;
    
    private static final int DTLS_PNL_MIN_H = 50;
    
    private static final int DTLS_PNL_MIN_W = 400;
    
    private static final int DIALOG_MIN_H = 70;

    private static final String HIDE_DETAILS_TXT = "Hide Details";

    private static final String SHOW_DETAILS_TXT = "Show Details";
	 
	 private static final String DETAILS_BTN_TEXT = "Details";
	 
	 private static final String DETAILS_LBL_TEXT = "Message Details";
	 
	 private static final String OK_BTN_TEXT = "OK";
	 
	 private static final String DEFAULT_DETAILS_MESSAGE = "No stacktrace available";
    
    /**
     * Never shown; it only owns the dialog and gives it the desktop icon. Its title is set once,
     * from the first dialog's title.
     */
    private static HiddenFrame hiddenFrame = new HiddenFrame();
      
    /**
     * Looks like a label but wraps words; mouse input is ignored so the text can't be selected.
     */
    private UnselectableTextArea txtMessage = new UnselectableTextArea();
	 private JPanel btnPnl = new JPanel();
	 private JPanel messagePnl = new JPanel();
	 private JPanel detailPnl = new JPanel();
	 private JScrollPane scrollPane;
	 
	 private JTextArea txtDetails = new JTextArea();
	 private JButton btnOK = new JButton();
	 private JButton btnDetails = new JButton();
	 private JLabel detailsLbl = new JLabel( DETAILS_LBL_TEXT );
    
    //Construct the dialog
    private ExceptionDialog(String title) {
       // Instance field initializers, including the toggle arrays declared further down, run after
       // this super call and before jbInit, so jbInit sees them set.
       super(hiddenFrame, true);
       
       hiddenFrame.setTitle(title);
       hiddenFrame.setName(title);
       
       jbInit();
    }

		/**
		 * Created on first show and reused for every later call; its content is overwritten each
		 * time.
		 */
		private static ExceptionDialog defaultDialog;

		public static synchronized void showExceptionDialog(final String title, final String message, final Throwable e) {

			if (defaultDialog == null) {
				defaultDialog = new ExceptionDialog(title);
			}

			defaultDialog.setTitle(title);
			defaultDialog.setName(title);

			defaultDialog.setMessage(message);
			defaultDialog.setException(e);

			// Returns only after the dialog is hidden, holding the class lock the whole time.
			defaultDialog.setVisible(true);
		}

    /**
     * Parallel arrays indexed by detailIdx: 0 means collapsed with the button offering Show
     * Details, 1 means expanded with Hide Details.
     */
    private String[] detailText = { SHOW_DETAILS_TXT, HIDE_DETAILS_TXT };
    private boolean[] detailEnabled = { false, true };
    private int detailIdx = 0; 
    
    private String message;
    
    private Throwable exception;
    
    public String getMessage() {
       return message;
    }
    
    public Throwable getException() {
       return exception;
    }

   public void setMessage(String message) {
      this.message = message;
      txtMessage.setText(message);
   }

   public void setException(Throwable e) {
      this.exception = e;
      txtDetails.setText( readFromException(e) );
   }
   
   /**
    * A null throwable makes printStackTrace throw, which is caught, so the text stays the default
    * no-stacktrace message.
    */
   private String readFromException(Throwable e) {
      String text = DEFAULT_DETAILS_MESSAGE;
      
      try {
         StringWriter writer = new StringWriter();
         PrintWriter pwriter = new PrintWriter(writer);
         e.printStackTrace(pwriter);
         text = writer.toString();
         // make sure the "\r" character is stripped so line separators only have \n
         text = text.replaceAll("\r", "");
         writer.close();
      }
      catch(Exception ex) {}

      return text; 
   }
    
    //Component initialization
    private void jbInit() {
       BorderLayout borderLayout = new BorderLayout();
       getContentPane().setLayout( borderLayout );
       
       // On a 1920x1080 screen maxDim becomes 1728x972, so the message panel's maximum is 1728x194
       // and the details panel's 1728x583, while pack sizes the dialog from the preferred sizes,
       // 400x50 and 400x100.
       Dimension maxDim = getToolkit().getScreenSize();
       
       // allow the dialog to grow to 90% of the screen size
       maxDim.setSize(maxDim.getWidth() * .9, maxDim.getHeight() * .9);
       
       // allow the message panel to grow to 20% of max size
       
       Dimension msgDimMax = new Dimension(
             (int)maxDim.getWidth(), (int)(maxDim.getHeight() * .20) );
       
       // never let the message panel get any smaller than the minimum below
       
       // the message panel will remain a static size at the top of the dialog
       // when the show details button is pressed, only the details panel will
       // grow.
       Dimension msgDimMin = new Dimension(MSG_PNL_MIN_W, MSG_PNL_MIN_H);
       
       Dimension msgDimPref = new Dimension((int)msgDimMin.getWidth(), MSG_PNL_PREF_H);
       
       // allow the details panel to grow to 60% of max size
       Dimension dtlsDimMax = new Dimension(
             (int)maxDim.getWidth(), (int)(maxDim.getHeight() * .60));
       
       Dimension dtlsDimMin = new Dimension(DTLS_PNL_MIN_W, DTLS_PNL_MIN_H); 

       Dimension dtlsDimPref = new Dimension((int)dtlsDimMin.getWidth(), 100);
       
       // now that all of the dimensions are set up, it's time to put together the dialog
       
       setupMessagePanel(msgDimMin, msgDimMax, msgDimPref);
       setupDetailsPanel(dtlsDimMin, dtlsDimMax, dtlsDimPref);
       setupButtonPanel();       
      
       // BorderLayout keeps the message at the top and the buttons at the bottom, and gives the
       // centre, the details panel, any extra height when the dialog grows.
       getContentPane().add(messagePnl, BorderLayout.NORTH);
       getContentPane().add(detailPnl, BorderLayout.CENTER);
       getContentPane().add(btnPnl, BorderLayout.SOUTH);
       
       // now that the panels are all added, toggle the details twice and pack
       
       toggleDetails();
       // detailIdx starts at 0: the first toggle expands (index 1) and packs, the second collapses
       // (index 0) and packs again, leaving the dialog collapsed and centred with the button
       // reading Show Details.
       toggleDetails();
    }
    
    private void setupDetailsPanel( Dimension min, Dimension max, Dimension preferred ) {
       detailPnl.setMinimumSize(min);
       detailPnl.setMaximumSize(max);
       detailPnl.setPreferredSize(preferred);
       // Placeholder until setException replaces it.
       txtDetails.setText( DEFAULT_DETAILS_MESSAGE );
       txtDetails.setEditable(false);
       detailPnl.setLayout( new BorderLayout() );
       detailPnl.add( detailsLbl, BorderLayout.NORTH );
       scrollPane = new JScrollPane(txtDetails);
       detailPnl.add( scrollPane, BorderLayout.CENTER );              
    }
    
    private void setupButtonPanel() {
       // Pressing Enter in the dialog triggers OK.
       getRootPane().setDefaultButton(btnOK);
       
       btnOK.setText( OK_BTN_TEXT ); 
       btnOK.setName( OK_BTN_TEXT );
       
       btnOK.addActionListener( new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
             btnOK_actionPerformed(e);
          }

       } );
       
       btnDetails.addActionListener( new ActionListener() {
          public void actionPerformed(ActionEvent e) {
             // shows details on the dialog
             
             btnDetails_actionPerformed(e); 
          }          
       } );
       
       btnPnl.setLayout(new FlowLayout(FlowLayout.RIGHT));
       // With right-aligned flow layout, OK sits left of the Details button, both at the right
       // edge.
       btnPnl.add(btnOK, null);
       btnPnl.add(btnDetails, null);
       
    }
    
    private void setupMessagePanel(Dimension min, Dimension max, Dimension preferred) {
       
       messagePnl.setMinimumSize(min);
       messagePnl.setMaximumSize(max);
       messagePnl.setPreferredSize(preferred);
       
       // configure the text area
       txtMessage.setLineWrap(true);
       txtMessage.setWrapStyleWord(true);
              
       // create and configure the icon
       JLabel icon = new JLabel(UIManager.getIcon("OptionPane.errorIcon"));
       icon.setBorder( BorderFactory.createEmptyBorder(6,6,6,6) );
       
       // configure the text area
       txtMessage.setFont(UIManager.getFont("Label.font"));
       // Label font and background make the wrapped text blend in like a label.
       txtMessage.setBackground(UIManager.getColor("Label.background"));
            
       txtMessage.setEditable(false);
       txtMessage.setBorder( BorderFactory.createEmptyBorder(6,6,6,6) );
       
       // setup the panel
       messagePnl.setLayout(new BoxLayout(messagePnl, BoxLayout.X_AXIS));
       messagePnl.add(icon);
       // Centre alignment on both children keeps the icon vertically centred against the text in
       // the horizontal box.
       icon.setAlignmentY(Component.CENTER_ALIGNMENT);
       messagePnl.add( Box.createHorizontalStrut(6) );
       messagePnl.add(txtMessage);
       txtMessage.setAlignmentY(Component.CENTER_ALIGNMENT);
    }
    
    private void toggleDetails() {
       // Flips between 0 and 1; the button text and the details visibility follow from the new
       // index.
       detailIdx = 1 - detailIdx;
       
       btnDetails.setText( detailText[detailIdx] );
       // The name stays fixed while the text alternates, so a lookup by name finds the button in
       // either state.
       btnDetails.setName("Details");
       
       detailPnl.setVisible( detailEnabled[detailIdx] );
       // Repacking fits the dialog to whether the details panel is shown; recentring follows
       // because the size changed.
       pack();
       
       setLocationRelativeTo(null);
    }
   
   void btnOK_actionPerformed(ActionEvent e) {
      // Hiding the modal dialog releases the thread blocked in showExceptionDialog; the dialog
      // object stays for reuse.
      hide();        
   }
 
   void btnDetails_actionPerformed(ActionEvent e) {
      toggleDetails();
   }

   private static class HiddenFrame extends JFrame 
   {
      
      public HiddenFrame()
      {
         this.setIconImage( DesktopLookAndFeel.getDesktopIconImage() );
      }
   }

	/**
	 * Swallowing mouse, motion and wheel events below means neither text selection nor any mouse
	 * listener ever sees them.
	 */
	private static class UnselectableTextArea
	extends JTextArea
	{
		public UnselectableTextArea()
		{
			super();

			// Not focusable, so Tab skips it and it never takes keyboard input.
			this.setEditable(false);
			this.setFocusable(false);
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.awt.Component#processMouseEvent(java.awt.event.MouseEvent)
		 */
		@Override
		protected void processMouseEvent(final MouseEvent e)
		{
			//do nothing; component should be unselectable
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * java.awt.Component#processMouseMotionEvent(java.awt.event.MouseEvent)
		 */
		@Override
		protected void processMouseMotionEvent(final MouseEvent e)
		{
			//do nothing; component should be unselectable
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * java.awt.Component#processMouseWheelEvent(java.awt.event.
		 * MouseWheelEvent)
		 */
		@Override
		protected void processMouseWheelEvent(final MouseWheelEvent e)
		{
			//do nothing; component should be unselectable
		}

	}
}
