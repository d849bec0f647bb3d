/*
 * An HTML editor kit that builds DHTMLDocuments, attaches a scriptlet environment to each document
 * once it has loaded, and supplies custom views for input elements and some divs.
 * createDefaultDocument registers the kit as the document's event listener. documentLoaded then
 * stores a ScriptletEnvironment under SCRIPTLET_ENVIRONMENT_PROPERTY and runs the body's onload
 * text. The static runScriptlet methods look up that property, so they return null until the
 * document has loaded. Link clicks go through a replacement controller that activates a link only
 * when the mouse is released with no text selected.
 */
package gov.va.med.hds.cd.spectrum.dhtml;

import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.IScriptletEvent;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.Registry;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.ScriptletEnvironment;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.ScriptletException;

import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.EventObject;

import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class DHTMLEditorKit extends HTMLEditorKit implements DHTMLDocument.DHTMLEventListener {

  public static final String SCRIPTLET_ENVIRONMENT_PROPERTY =
      "gov.va.med.hds.cd.spectrum.dhtml.scriptletEnvironment";

  private Registry registry;
  private Object envObj;
  private DHTMLPane dhtmlPane;

  private ViewFactory viewFactory;

  public DHTMLEditorKit(Registry registry, Object envObject, DHTMLPane dhtmlPane) {
    this.registry = registry;
    this.envObj = envObject;
    this.dhtmlPane = dhtmlPane;
    // The factory keeps a reference to this kit.
    viewFactory = new DHTMLViewFactory(this);
  }

  public ViewFactory getViewFactory() {
    return viewFactory;
  }

  // ---------------------------- Document management methods --------------------------------------
  public Document createDefaultDocument() {
    // Wrapping the kit's sheet in a new StyleSheet keeps rules added for one document out of the
    // sheet the kit shares with its other documents.
    StyleSheet styles = getStyleSheet();
    StyleSheet ss = new StyleSheet();
    ss.addStyleSheet(styles);
    DHTMLDocument doc = new DHTMLDocument(ss);
    doc.setParser(getParser());
    // A negative priority makes JEditorPane load the page synchronously, so the document is
    // complete when setPage returns.
    doc.setAsynchronousLoadPriority(-1);
    // This registration is what makes documentLoaded run for every document this kit creates.
    doc.addDHTMLEventListener(this);
    return doc;
  }

  /**
   * Documents that are not DHTMLDocuments are left unchanged, and no error is raised.
   */
  public static void setAttribute(Element element, Object attr, Object value) {
    Document doc = element.getDocument();
    if (doc instanceof DHTMLDocument) {
      DHTMLDocument myDoc = (DHTMLDocument)doc;
      myDoc.setAttribute(element, attr, value);
    }
  }

  public static Object runScriptlet(String command, int type, Element sourceElement)
      throws ScriptletException {
    if (sourceElement == null) {
      return null;
    } else {
      // The element's document must be a DHTMLDocument, or the cast fails.
      return runScriptlet(command, type, (DHTMLDocument)sourceElement.getDocument(), sourceElement);
    }
  }

  public static Object runScriptlet(String command, int type, DHTMLDocument document,
      Element sourceElement) throws ScriptletException {
    if (document == null) {
      return null;
    }
    ScriptletEnvironment scriptletEnvironment =
        (ScriptletEnvironment)document.getProperty(SCRIPTLET_ENVIRONMENT_PROPERTY);
    // This is null until documentLoaded has run for the document, so a scriptlet run during
    // loading does nothing and returns null.
    if (scriptletEnvironment == null) {
      return null;
    } else {
      return scriptletEnvironment.exec(command, type, sourceElement);
    }
  }

  public void documentLoaded(EventObject event) {
    DHTMLDocument doc = (DHTMLDocument)event.getSource();
    if (doc != null) {
      // Each load gets a new environment, which replaces any environment stored by an earlier load
      // of the same document.
      ScriptletEnvironment env = new ScriptletEnvironment(registry, doc, dhtmlPane, envObj);
      doc.putProperty(SCRIPTLET_ENVIRONMENT_PROPERTY, env);
    }
    Element body = doc.getElement(doc.getDefaultRootElement(), StyleConstants.NameAttribute,
        HTML.Tag.BODY);
    if (body != null) {
      AttributeSet attr = body.getAttributes();
      String onLoad = (String)attr.getAttribute("onload");
      if (onLoad != null && onLoad.length() > 0) {
        try {
          // Body onload passes DOCUMENT_LOADED, while hyperlink scriptlets in DHTMLPane pass
          // CLICKED. A failing onload is printed and does not stop the load.
          runScriptlet(onLoad, IScriptletEvent.DOCUMENT_LOADED, doc, body);
        } catch (ScriptletException e) {
          e.printStackTrace();
        }
      }
    }
  }
  
  // -------------------------- Link handling methods ------------------------------------------

  public void install(JEditorPane c) {
    // The replacement controller is added first. super.install then adds the stock LinkController,
    // which DHTMLPane refuses by its exact class, so only the replacement handles links.
    c.addMouseListener(repairedLinkHandler);
    c.addMouseMotionListener(repairedLinkHandler);
    super.install(c);
  }

  public void deinstall(JEditorPane c) {
    c.removeMouseListener(repairedLinkHandler);
    c.removeMouseMotionListener(repairedLinkHandler);
    super.deinstall(c);
  }

  public Object clone() {
    DHTMLEditorKit o = (DHTMLEditorKit)super.clone();
    if (o != null) {
      // Without this step, the clone would share the original's controller, and deinstalling one
      // kit would remove the listener that the other kit still uses.
      o.repairedLinkHandler = new RepairedLinkController();
    }
    return o;
  }

  /**
   * Recursive method to find the first leaf attribute with the specified key, starting
   * from the specified attribute set, returning the value of the attribute if found -
   * null otherwise.
   */
  private static Object getAttribValue(AttributeSet attr, HTML.Attribute key) {
    Enumeration names = attr.getAttributeNames();
    while (names.hasMoreElements()) {
      Object nextKey = names.nextElement();
      Object nextVal = attr.getAttribute(nextKey);
      if (nextVal instanceof AttributeSet) {
        Object value = getAttribValue((AttributeSet)nextVal, key);
        if (value != null) {
          return value;
        } else {
          continue;
        }
      } else if (nextKey == key) {
        return nextVal; // this is what we're looking for.
      }
    }
    return null;
  }

  private static class DHTMLViewFactory extends HTMLFactory {

    private final DHTMLEditorKit editorKit;

    private DHTMLViewFactory(DHTMLEditorKit editorKit) {
      this.editorKit = editorKit;
    }

    /**
     * Custom views take priority. Only when no custom view applies is the standard HTML view
     * built, and hidden or comment views are then swapped out.
     */
    public View create(Element elem) {
      AttributeSet attrs = elem.getAttributes();
      View result = createCustomView(elem, attrs);
      if (result == null) {
        result = super.create(elem);
        result = maybeReplaceView(elem, attrs, result);
      }
      return result;
    }

    private View createCustomView(Element elem, AttributeSet attrs) {
      Object elemName = attrs.getAttribute(StyleConstants.NameAttribute);
      Object id = attrs.getAttribute(HTML.Attribute.ID);
      // Every INPUT element gets a CustomFormView. A DIV with deferredsrc gets a DeferredDivView
      // even if it also has an id. Any other DIV with an id collapses. Other elements return null
      // here and get the standard view.
      if (elemName == HTML.Tag.INPUT) {
        return new CustomFormView(elem);
      } else if (elemName == HTML.Tag.DIV) {
        if (attrs.isDefined(DeferredDivView.DEFERRED_SRC_ATTRIBUTE)) {
          return new DeferredDivView(elem, javax.swing.text.BoxView.Y_AXIS);
        } else if (id != null) {
          return new CollapsingDivView(elem, javax.swing.text.BoxView.Y_AXIS);
        }
      }
      return null;
    }

    /**
     * Replaces hidden-tag and comment views with an invisible view.
     */
    private View maybeReplaceView(Element elem, AttributeSet attrs, View result) {
      if (result == null) {
        return result;
      } else {
        String className = result.getClass().getName();
        // These standard view classes are not public types in javax.swing.text.html, so they are
        // recognised by the ending of the class name rather than with instanceof.
        if ( (!className.endsWith("HiddenTagView")) && (!className.endsWith("CommentView"))) {
          return result;
        } else {
          return new InvisibleView(elem);
        }
      }
    }
  }

  protected RepairedLinkController repairedLinkHandler = new RepairedLinkController();

  protected static class RepairedLinkController extends LinkController {
    protected void handleLinkActivationEvent(MouseEvent e) {
      // The inherited mouseClicked does the actual link lookup and fires the hyperlink event.
      super.mouseClicked(e);
    }

    /**
     * Left empty so that a plain click no longer activates links; activation happens in
     * mouseReleased instead.
     */
    public void mouseClicked(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
      // if any text is selected, then the mouse operation was a drag
      JEditorPane editor = (JEditorPane)e.getSource();
      // A drag that ends over a link leaves text selected, so the link is not followed.
      String selection = editor.getSelectedText();

      // an empty selection counts as no selection
      if (selection == null || selection.length() == 0) {
        handleLinkActivationEvent(e);
      }
    }
  }

  private static final boolean SUPPORT_ASYNC = false;
}
