package gov.va.med.hds.cd.spectrum.dhtml.scriptlet;

import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.spectrum.dhtml.DHTMLPane;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.IOException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Scriptlet Window implementation
 */
public class Window implements IScriptlet {

	public static final String PARENT_CLIENT_PROPERTY = "gov.va.med.hds.cd.spectrum.dhtml.scriptlet.Window:parent";


	public void init( IScriptletEvent event ) {
		// nothing
	}

	
	/**
	 * Reload the current page
	 * @throws IOException
	 */
	public void reload( IScriptletEvent event ) throws IOException {
		event.getPane().reload();
	}
	
	
	/**
	 * Open a new window with the specified URL
	 * @throws IOException if the document could not be loaded
	 */
	public void openWindow( IScriptletEvent event, String url, String title, double width, double height, boolean modal ) throws IOException {
		// The url is resolved against the current document's base, so relative paths work.
		openWindow( (IRuntimeContext)event.getEnvironment(), event.getPane(), new URL(  event.getDocument().getBase(), url  ), title, width, height, modal );
	}
	
	
	/**
	 * Open a new window with the specified URL
	 * @throws IOException if the document could not be loaded
	 */
	public static void openWindow( IRuntimeContext runtime, JComponent parent, URL url, String title, double width, double height, boolean modal ) throws IOException {
		// create a child pane to host the document
		DHTMLPane childPane = new DHTMLPane( runtime );
		
		// store our parent component as a client property
		childPane.putClientProperty( PARENT_CLIENT_PROPERTY, parent );
		
		// associate document
		childPane.setPage( url );

		// unescape title
		title = unescapeEntities( title );

		// find an enclosing frame or dialog
		Container c = parent;

		// Climbs to the nearest Frame or Dialog. If there is none, it stops at the topmost
		// container and the dialog gets no owner.
		while ( c != null && !(c instanceof Frame) && !(c instanceof Dialog) && c.getParent() != null) {
			c = c.getParent();
		}

		JDialog dialog = null;

		if ( c instanceof Frame)
			dialog = new JDialog(  (Frame)c, title, modal  );
		else if ( c instanceof Dialog)
			dialog = new JDialog(  (Dialog)c, title, modal  );
		else
			dialog = new JDialog(  (Frame)null, title, modal  );

		// if we are in a scroll pane, get the scroll pane (for sizing purposes)
		c = parent;
		// Inside a scroll pane the viewport is measured, so fractional sizes are relative to the
		// visible area.
		if ( c != null && c.getParent() instanceof JViewport )
			c = c.getParent();

		dialog.getContentPane().add(  new JScrollPane(  childPane  )  );
		
		dialog.setSize(  resolveDimension( width, c == null ? -1 : c.getWidth() ), resolveDimension( height, c == null ? -1 : c.getHeight() )  );

		if ( c != null)
			dialog.setLocationRelativeTo(  c  );

		// If the dialog is modal, this call blocks until it is closed.
		dialog.show();
	}

	
	/**
	 * A size above 1 is in pixels, and one in (0, 1] is a fraction of the parent, e.g. 0.5 of 800
	 * gives 400. Anything else, or a parent of size 1 or less, gives 300.
	 */
	private static int resolveDimension(double size, int parentSize) {
		if ( size > 1) 
			return (int)size;
		else if ( size > 0 && parentSize > 1)
			return (int)(   size * parentSize  );
		else
			return 300;
	}

	
	/**
	 * &amp; is replaced last so "&amp;lt;" becomes "&lt;" rather than "<".
	 */
	private static String unescapeEntities(String value) {
		value = findAndReplace(value, "&lt;", "<");            
		value = findAndReplace(value, "&gt;", ">");
		value = findAndReplace(value, "&quot;", "\"");
		value = findAndReplace(value, "&apos;", "'");
		value = findAndReplace(value, "&amp;", "&");
		return value;
	} 


	private static String findAndReplace(String s, String find, String replace) {
        if (s.indexOf(  find  ) == -1) return s;
        // \Q and \E make find match literally rather than as a regex.
        return s.replaceAll(  "\\Q" + find + "\\E", replace );
    } 

	/**
	 * Close the current window
	 */
	public void closeWindow( IScriptletEvent event ) {
		// find first enclosing dialog
		Container c = event.getPane();
		while ( c != null ) {
			if ( c instanceof Dialog ) {
				Dialog d = (Dialog)c;
				if ( d.isModal() || event.getPane().getClientProperty( PARENT_CLIENT_PROPERTY ) != null ) d.dispose();
				// other non-modal dialogs are left open; those openWindow opened are closed
				return;
			}
			
			c = c.getParent();
		}
	}

}
