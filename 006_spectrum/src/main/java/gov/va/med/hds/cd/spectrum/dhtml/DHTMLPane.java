/*
 * A read-only HTML viewer that installs DHTMLEditorKit for text/html and routes activated
 * hyperlinks. Links starting with "scriptlet:" run as CLICKED scriptlets, frame links are passed
 * to the document, and other links load as a new page. Every page load first shows a blank page,
 * so a load of the URL already shown still builds a fresh document. Mouse listener registration
 * drops the stock LinkController, leaving the kit's replacement controller in charge of links.
 */
package gov.va.med.hds.cd.spectrum.dhtml;

import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.IScriptletEvent;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.Registry;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.RuntimeScriptletRegistry;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.ScriptletException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class DHTMLPane extends JEditorPane {

  private DHTMLEditorKit editorKit;

  public DHTMLPane(IRuntimeContext runtime) {
    // The runtime both supplies the scriptlet registry and is passed on as the environment object.
    this(RuntimeScriptletRegistry.getRegistry(runtime),
        runtime);
  }

  public DHTMLPane(Registry scriptletRegistry, Object envObj) {
    setBackground(Color.white);
    setEditable(false);
    editorKit = new DHTMLEditorKit(scriptletRegistry, envObj, this);
    // Only content typed text/html uses the DHTML kit.
    setEditorKitForContentType("text/html", editorKit);
    addHyperlinkListener(new HyperlinkHandler());
    addMouseListener(new ViewSourceMouseListener());

    setFocusTraversalPolicy(new HTMLFocusTraversalPolicy(this));
  }

  /**
   * Static, so the resource is looked up once and then shared by all panes.
   */
  private static URL blankURL = null;

  public void setBlankPage() {
	  try {
		if (blankURL == null) {
			blankURL = DHTMLPane.class.getResource("blank.html");
		}
		// Any failure here, including a missing resource that leaves the URL null, is swallowed so
		// the real page load still goes ahead.
		super.setPage(blankURL);
	} catch (Exception e) {
		//eat it.
	}

  }

  @Override
  public void setPage(String url) throws IOException {
	setBlankPage();
    super.setPage(url);
  }

  @Override
  public void setPage(URL page) throws IOException {
	setBlankPage();
    super.setPage(page);
  }

  /**
   * JEditorPane does not reload a URL it is already showing, so a blank page is loaded first to
   * force a fresh document. Nothing happens when no page has been set.
   */
  public void reload() throws IOException {
    URL u = getPage();
    if (u != null) {
    	setBlankPage();
    	super.setPage(u);
    }
  }

  // ---------------------------------- public methods ------------------------------------
  public Object runScriptlet(String command, int type, Element sourceElement)
      throws ScriptletException, IllegalArgumentException {
    Document doc = getDocument();
    if (!(doc instanceof DHTMLDocument)) {
      throw new IllegalArgumentException("Not currently displaying a DHTML document");
    }
    // A null source element is allowed and passed on unchanged.
    if (sourceElement != null && doc != sourceElement.getDocument()) {
      throw new IllegalArgumentException("The specified source element not contained" +
          " in currently displayed document");
    }
    return DHTMLEditorKit.runScriptlet(command, type, (DHTMLDocument)doc, sourceElement);
  }

  // ---------------------------- Debugging operations ---------------------------------
  private void showHTMLSource() {
    JTextPane jtp = new JTextPane();
    jtp.setText(this.getText());
    JScrollPane jsp = new JScrollPane(jtp);
    jsp.setPreferredSize(new Dimension(500, 500));
    JOptionPane.showMessageDialog(null, jsp, "View Source", JOptionPane.INFORMATION_MESSAGE);
  }

  // shows the HTML source on a right click with shift, ctrl and alt held down
  private class ViewSourceMouseListener implements MouseListener {
    private static final int mask =
        InputEvent.SHIFT_DOWN_MASK |
        InputEvent.CTRL_DOWN_MASK |
        InputEvent.ALT_DOWN_MASK;

    public void mouseClicked(MouseEvent e) {
      // Holding extra modifiers, such as meta, still matches, because only the three masked bits
      // are checked.
      if (e.getButton() == MouseEvent.BUTTON3 && (e.getModifiersEx() & mask) == mask) {
        showHTMLSource();
      }
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
  }

  private class HyperlinkHandler implements HyperlinkListener {
    public void hyperlinkUpdate(HyperlinkEvent e) {
      // Only ACTIVATED events count, so hover enter and exit events are ignored. LINK elements are
      // skipped.
      if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && !isMetaLink(e.getSourceElement())) {
			String s = e.getDescription();
        if (s != null && s.trim().startsWith("scriptlet:")) {
          try {
            // The text after the "scriptlet:" prefix is run as a click on the clicked element.
            runScriptlet(s.substring(s.indexOf("scriptlet:") + "scriptlet:".length()),
                IScriptletEvent.CLICKED, e.getSourceElement());
          } catch (ScriptletException se) {
            se.printStackTrace();
          }
        } else if (e instanceof HTMLFrameHyperlinkEvent) {
          HTMLFrameHyperlinkEvent evt = (HTMLFrameHyperlinkEvent)e;
          HTMLDocument doc = (HTMLDocument)getDocument();
          doc.processHTMLFrameHyperlinkEvent(evt);
        } else {
          try {
            // This calls the overridden setPage, so a blank page is shown before the target.
            setPage(e.getURL());
          } catch (Throwable t) {
            t.printStackTrace();
          }
        }
      }
    }

    // LINK elements are not "visible" in HTML, and are only in the file to be used
    // by client browsers.
    private boolean isMetaLink(Element element) {
      AttributeSet attrs = element.getAttributes();
      Object elemName = attrs.getAttribute(StyleConstants.NameAttribute);
      return (elemName == HTML.Tag.LINK);
    }
  }

// Hack to get rid of the link controller.
  private boolean shouldIgnoreMouseListener(Class c) {
    // The match is on the exact class, so subclasses such as the kit's RepairedLinkController are
    // still accepted.
    return (c == HTMLEditorKit.LinkController.class);
  }

  synchronized public void addMouseListener(MouseListener l) {
    // Null listeners are ignored.
    if (l != null && !shouldIgnoreMouseListener(l.getClass())) {
      super.addMouseListener(l);
    }
  }

  synchronized public void addMouseMotionListener(MouseMotionListener l) {
    if (l != null && !shouldIgnoreMouseListener(l.getClass())) {
      super.addMouseMotionListener(l);
    }
  }
}
