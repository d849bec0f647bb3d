package gov.va.med.hds.cd.spectrum.linkpanel;

import gov.va.med.hds.cd.spectrum.dhtml.HTMLFocusTraversalPolicy;
import gov.va.med.hds.util.mumps.StringUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class HTMLSelectionPanel extends JPanel {
	private JEditorPane editorPane = new JEditorPane();
	private BorderLayout borderLayout1 = new BorderLayout();
	private IHTMLSelectionModel model = null;
	private JScrollPane scrollPane = new JScrollPane();

	
	private ISelectionEventListener textChangedEventListener = new ISelectionEventListener() {

		public void itemSelected(ActionEvent ae) {
			// Only text-change events (command "1") reload the page; selection events ("0") are
			// ignored here.
			if (ae.getActionCommand().equals("1") ) 
				fireTextUpdated();
			
		}
	};


	private LinkListener linkListener = new LinkListener();

	private class LinkListener implements HyperlinkListener, MouseListener {
		/**
		 * The link under the pointer, set on ENTERED and cleared on EXITED or ACTIVATED.
		 */
		private URL potentialLink = null;

		private boolean pressHandled = false;

		@Override
		public void hyperlinkUpdate(HyperlinkEvent e) {
			if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) { // mouse has entered the region
				// remember the link just in case (mouse pressed on it)
				potentialLink = e.getURL();
			} else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
				// forget any potential link; mouse has exited the region
				potentialLink = null;
			} else if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				// forget any potential link; we are dealing with it now (the user has clicked on the link)
				potentialLink = null;
				// a mouse click on a link was already handled when it was pressed
				boolean handled = pressHandled && e.getInputEvent() instanceof MouseEvent;
				pressHandled = false;

				// The URL host carries the item id, e.g. ".7.".
				if (!handled && e.getURL() != null)
					editorPane_hyperlinkEvent(e.getURL().getHost());
			}
		}

		/**
		 * Implements MouseListener
		 */
		@Override
		public void mouseClicked(MouseEvent e) {

		}

		/**
		 * Implements MouseListener
		 */
		@Override
		public void mousePressed(MouseEvent e) {
			pressHandled = potentialLink != null;
			if (potentialLink != null) {
				// A press over a link selects it at once and consumes the event so no other
				// listener handles it.
				e.consume(); // no other listeners should receive this one
				editorPane_hyperlinkEvent(potentialLink.getHost());
			}
		}

		/**
		 * Implements MouseListener
		 */
		@Override
		public void mouseReleased(MouseEvent e) {

		}
		
		/**
		 * Implements MouseListener
		 */
		@Override
		public void mouseEntered(MouseEvent e) {
			
		}
		
		/**
		 * Implements MouseListener
		 */
		@Override
		public void mouseExited(MouseEvent e) {
			
		}
		
	}

	
	
	public HTMLSelectionPanel() {
		jbInit();
	}
	public HTMLSelectionPanel(IHTMLSelectionModel model) {
		this();
		setModel(model);
	}

	private void jbInit() {
		setLayout(borderLayout1);
		editorPane.setEditorKit(new HTMLEditorKit());
		editorPane.setContentType("text/html");
		editorPane.setEditable(false);
		editorPane.setText("");
		
		editorPane.addHyperlinkListener(linkListener);
		editorPane.addMouseListener(linkListener);
		editorPane.setFocusTraversalPolicy(new HTMLFocusTraversalPolicy(editorPane));
		
		scrollPane.getViewport().add(editorPane, null);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		add(scrollPane, BorderLayout.CENTER);
	}

	void editorPane_hyperlinkEvent(String data) 
	{
		if (data == null || model == null)
			return;
		String tempData = data;
		// The second '.'-separated piece of ".7." is "7". A non-numeric piece is
		// ignored.
		tempData = StringUtil.piece(tempData, '.', 2);
		int id;
		try {
			id = Integer.parseInt(tempData);
		} catch (NumberFormatException nfe) {
			return;
		}

		// Only positive ids are passed on; the model issues ids from 1.
		if (id > 0)
			model.fireObjectSelected(id);
	}


	public void setModel(IHTMLSelectionModel model) {
		// Detach from the old model first so its changes no longer repaint this panel.
		if (this.model != null)
			this.model.removeEventListener(textChangedEventListener);
		
		this.model = model;
		
		// With no model the text is cleared, and fireTextUpdated then does nothing.
		if (this.model != null)
			model.addEventListener(textChangedEventListener);
		else
			editorPane.setText("");
		
		fireTextUpdated();
	}


	private void fireTextUpdated() {
		// without a model the text has already been cleared
		if (model == null)
			return;
		editorPane.setText(model.getHTML());
		// Resetting the caret scrolls back to the top after each reload.
		editorPane.setCaretPosition(0);
		
	}
	
	/** set a static default text for the selection panel
	 */
	
	public void setDefaultText( String text ) {
		editorPane.setText(text);
		editorPane.setCaretPosition(0);
	}

	/**
	 * Main method for testing
	 *
	 * @param String[] args
	 * @return void
	 */
	public static final void main(String[] args) {
		javax.swing.JFrame frame = new javax.swing.JFrame("HTMLSelectionPanel");
		
		HTMLSelectionPanel hTMLSelectionPanel = new HTMLSelectionPanel();
		frame.getContentPane().add(hTMLSelectionPanel,
				BorderLayout.CENTER);
		hTMLSelectionPanel.setDefaultText("<html><head><title></title></head><meta http-equiv=\"content-type\""
						          + " content=\"text/html; charset=ISO-8859-1\"><body>My little test.&nbsp;"
						          + "<a href=\"test\">Link1</a>&nbsp;<a href=\"test2\">Link2</a>&nbsp;</body></html>");
		frame.pack();
		frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		frame.show();
	}
}
