package gov.va.med.hds.cd.spectrum.dhtml.scriptlet;

import gov.va.med.hds.cd.spectrum.dhtml.DHTMLDocument;
import gov.va.med.hds.cd.spectrum.dhtml.DHTMLEditorKit;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Scriptlet implementation that provides expansion and collapse of
 * sections in a DHTMLDocument.  Any sections to expand/collapse must
 * be wrapped in the <code>&lt;collapser&gt;</code> element in the
 * section that launches the expansion/collapse.  For example:
 *
 * <p><code><nobr>
 * &lt;div&gt;<br>
 * &nbsp;&lt;collapser forid="expandID_1"/&gt;<br>
 * &nbsp;click on plus to expand&lt;br&gt;<br>
 * &lt;/div&gt;<br>
 * &lt;div id="expandID_1"&gt;<br>
 * &nbsp;extra information for the topic&lt;br&gt;<br>
 * &lt;/div&gt;<br>
 * </nobr></code></p>
 *
 * <p>Clicking on the plus image for the collapser will expand the id
 * named in the "forid" attribute.  Clicking on the minus image will
 * collapse it again.</p>
 *
 * <p>Internally, this scriptlet replaces all occurrences of a collapser
 * tag with an anchor link.</p>
 */
public class ExpandCollapse implements IScriptlet {

   /**
    * The tag name for the collapser tag.
    */
   public static final String TAG_NAME = "collapser";

   /**
    * Used to generate unique ids for the anchors.
    */
   private int uniqueID = 0;

   /**
    * Holds the DHTMLDocument passed in to init().
    */
   private DHTMLDocument document;

   /**
    * The URL of the plus button image resource (BtnPlus.png), or null
    * if it has not been located yet.
    */
   private String PLUS_URL = null;

   /**
    * The URL of the minus button image resource (BtnMinus.png), or null
    * if it has not been located yet.
    */
   private String MINUS_URL = null;

   /**
    * The html that should replace instances of the
    * <code>&lt;collapser&gt;</code> tag, with the exception that the
    * <code>PLUS_URL</code> or <code>MINUS_URL</code> are used
    * appropriately.
    */
   private String EXPANDER_TEMPLATE =
      "<a border=0 href=\"scriptlet:expandCollapse('expandID')\">"+
      "<img id=\"imageID\" align=\"absmiddle\" border=0 "+
      "hspace=1 vspace=1 width=\"14\" height=\"14\" src=\"IMG_URL\"></a>";

   /**
    * A map of sets of <code>ExpansionListeners</code>, with the id of the
    * element that is expanded or collapsed being the key.
    */
   private Map EXPANSION_LISTENERS = new HashMap();

   /**
    * Listener interface for expansion events.
    */
   private interface ExpansionListener {
      /**
       * Called for every event fired for the id the listener was registered under.
       */
      public void elementChanged(ExpansionEvent event);
   }

   /**
    * Event for expansion events.  The value from <code>getID()</code>
    * is the key used when registering listeners with
    * <code>addExpansionListener()</code>.
    */
   private class ExpansionEvent {
      /**
       * Holds fixed values. isExpanded is the state after the toggle, not before it.
       */
      private HTMLDocument document;
      private Element element;
      private String id;
      private boolean isExpanded;
      public ExpansionEvent(HTMLDocument doc, Element e, String i,
            boolean expanded) { 
         document = doc;
         element = e;
         id = i;
         isExpanded = expanded;
      }
      public HTMLDocument getDocument() { return document; }
      public Element getElement() { return element; }
      public String getID() { return id; }
      public boolean isExpanded() { return isExpanded; }
   }

   /**
    * An expansion listener that replaces the image.
    */
   private class ImageUpdater implements ExpansionListener {
      private String imageID, expansionID;
      private Element elem = null;
      public ImageUpdater(String imageID, String expansionID) {
         this.imageID = imageID;
         this.expansionID = expansionID;
         // The constructor registers itself, so callers need not keep a reference. The listener
         // map keeps it reachable.
         addExpansionListener(this, expansionID);
      }
      public void elementChanged(ExpansionEvent e) {
         // Ignores events fired for any other id.
         if (!expansionID.equals(e.getID())) return;
         // The image element is looked up on first use and then cached. A failed lookup leaves it
         // null, so the next event tries again.
         if (elem == null)
            elem = e.getDocument().getElement(imageID);
         if (elem != null)
            DHTMLEditorKit.setAttribute(elem, HTML.Attribute.SRC,
               e.isExpanded() ? MINUS_URL : PLUS_URL);
      }
   }

   /**
    * Modifies the passed document by replacing
    * <code>&lt;collapser forid="XXX"/&gt;</code> tags with an anchor
    * link that executes <code>expandCollapse('XXX');</code>.  The
    * element that will be expanded or collapsed with the given tag
    * is the one whose "id" is XXX.
    *
    * @param event information about the DHTMLDocument, element, and execution
    *        env passed by the DHTMLDocument to the Scriptlet.
    */
   public void init(IScriptletEvent event) {

      // Must run before any template is filled, since PLUS_URL and MINUS_URL are substituted into
      // the replacement html.
      initializeImageURLs();

      document = event.getDocument();

      // HTML.UnknownTag compares by name, so this new instance matches the tags the parser created
      // for collapser elements.
      HTML.Tag collapserTag = new HTML.UnknownTag(TAG_NAME);

      // can't modify and traverse at the same time - save elements
      ArrayList collapserElementList = new ArrayList();

      // iterate through all elements in document.  For every elem
      // matching the collapser tag, add it to the collapserElementList
      // for processing later.
      ElementIterator iterator = new ElementIterator(document);
      Element elem;
      // Only collects here. Replacing outer html while the ElementIterator walks the tree would
      // change the structure it is walking.
      while ((elem = iterator.next()) != null) {
         Object tagname =
            elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
         if (collapserTag.equals(tagname))
            collapserElementList.add(elem);
      }
                
      Iterator elements = collapserElementList.iterator();
      while (elements.hasNext()) {
         elem = (Element) elements.next();
         String expandID =
            String.valueOf(elem.getAttributes().getAttribute("forid"));
         // The counter belongs to this scriptlet instance and only grows, so the first collapser
         // gets "expansionImage_0", the next "expansionImage_1".
         String imageID = "expansionImage_"+(uniqueID++);
         String replacement =
            findAndReplace(EXPANDER_TEMPLATE, "expandID", expandID);
         replacement =
            findAndReplace(replacement, "imageID", imageID);
         // A missing target is not collapsed by isCollapsed, so it starts with the minus image.
         Element target = document.getElement(expandID);
         boolean collapsed = isCollapsed(target);
         replacement =
            findAndReplace(replacement, "IMG_URL", collapsed ?
               PLUS_URL : MINUS_URL);
         try {
            // The listener is registered only when the replacement succeeds. A failure is printed,
            // and the remaining collapsers are still processed.
            document.setOuterHTML(elem, replacement);
            new ImageUpdater(imageID, expandID);
         }
         catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Called when user clicks on the expander anchor or image.
    * Collapses or expands the element corresponding to the given id.
    * If the id is null or empty, or no such element exists, nothing
    * happens.
    *
    * @param id the ID of the element to be collapsed or expanded.
    */
   public void expandCollapse(String id) {
      if (id == null || id.length() == 0)
         return;
      Element e = document.getElement(id);
      if (e == null)
         return;
      boolean isCollapsed = isCollapsed(e);
      // A collapsed element is shown as "inline", whatever display value it had before it was
      // hidden.
      Object o = isCollapsed ? "inline" : "none";
      DHTMLEditorKit.setAttribute(e, CSS.Attribute.DISPLAY, o);
      // The state before the toggle is passed on purpose: an element that was collapsed is now
      // expanded.
      fireExpansionEvent(document, e, id, isCollapsed);
   }

   /**
    * Returns whether the given element is collapsed, or false if the
    * element does not exist.
    *
    * @param elem the element to check to see if the block it
    * maintains is collapsed or not.
    *
    * @return true if the element is collapsed, false if it is not
    *         collapsed or does not exist.
    */
   private boolean isCollapsed(Element elem) {
      // Collapsed means only "display: none". Any other display value counts as expanded.
      return isDisplayNone(elem);
   }

   /**
    * Returns true if the given element has a CSS.Attribute.DISPLAY set
    * to <code>none</code>, either locally or through the style sheet.
    *
    * @return true if the given element currently has a display style
    * of none
    */
   public static boolean isDisplayNone(Element elem) {

      if (elem == null)
         return false;

      AttributeSet attrs = elem.getAttributes();
      if (attrs == null)
         return false;

      Object o = null;

      // A locally set DISPLAY wins over the style sheet, even when its value is not none.
      boolean isSetLocally = attrs.isDefined(CSS.Attribute.DISPLAY);
      if (isSetLocally) {
         o = attrs.getAttribute(CSS.Attribute.DISPLAY);
      }
      else {
         Object kind = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
         // The style sheet is consulted only for elements named by an HTML.Tag inside an
         // HTMLDocument. Anything else counts as not none.
         if (kind instanceof HTML.Tag) {
            Document doc = elem.getDocument();
            if (doc instanceof HTMLDocument) {
               HTMLDocument htmlDoc = (HTMLDocument) doc;
               Style style = htmlDoc.getStyleSheet()
                                    .getRule((HTML.Tag) kind, elem);
               o = style.getAttribute(CSS.Attribute.DISPLAY);
            }
         }
      }
      // The comparison ignores case, so "NONE" also counts.
      return o != null && "none".equalsIgnoreCase(String.valueOf(o));
   }

   /**
    * Looks up the URLs of the plus and minus button images, which are
    * resources next to this class, if they are not known yet.
    */
   private void initializeImageURLs() {
      if (PLUS_URL == null) {
         // getResource resolves the name next to this class. A missing image leaves the URL null,
         // and the next init tries again.
         URL u = ExpandCollapse.class.getResource("BtnPlus.png");
         if (u != null)
            PLUS_URL = String.valueOf(u);
      }
      if (MINUS_URL == null) {
         URL u = ExpandCollapse.class.getResource("BtnMinus.png");
         if (u != null)
            MINUS_URL = String.valueOf(u);
      }
   }

   /**
    * Adds an ExpansionListener for a given element.
    *
    * @param l the listener that will be notified of events related to
    * the element.
    * @param expansionID the ID of the element for which changes will be
    * notified to the passed listener.
    */
   private void addExpansionListener(ExpansionListener l,
         String expansionID) {
      // One set per element id, created on first registration. Being a set, the same listener is
      // held only once per id.
      Set listeners = (Set) EXPANSION_LISTENERS.get(expansionID);
      if (listeners == null) {
         listeners = new HashSet();
         EXPANSION_LISTENERS.put(expansionID, listeners);
      }
      listeners.add(l);
   }

   /**
    * Removes an ExpansionListener for a given element.  If the listener
    * is registered for the element, it will be removed, and it will not
    * be notified of further events on that element.
    *
    * @param l the listener that was previously registered and that is
    * no longer to be notified of events related to the element.
    * @param expansionID the element for which the passed listener will no
    * longer be notified.
    */
   private void removeExpansionListener(ExpansionListener l,
         String expansionID) {
      // Removing a listener that was never registered, or from an unknown id, does nothing.
      Set listeners = (Set) EXPANSION_LISTENERS.get(expansionID);
      if (listeners != null)
         listeners.remove(l);
   }

   /**
    * Creates and dispatches expansion events to be processed by the
    * <code>ExpansionListener</code>s registered for that element.
    *
    * @param doc the document in which the change occurred.
    * @param e the element whose display handling has changed.
    * @param id the externally set id of the element for which the event
    * will be fired.
    * @param isExpanded whether the element is now expanded.
    */
   private void fireExpansionEvent(HTMLDocument doc, Element e,
         String id, boolean isExpanded) {
      // Ids with no listeners return before any event is built.
      Set listeners = (Set) EXPANSION_LISTENERS.get(id);
      if (listeners == null || listeners.isEmpty())
         return;
      ExpansionEvent event = new ExpansionEvent(doc, e, id, isExpanded);
      // The listeners are held in a HashSet, so they are notified in no defined order.
      Iterator i = listeners.iterator();
      while (i.hasNext()) {
         ExpansionListener x =
            (ExpansionListener) i.next();
         x.elementChanged(event);
      }
   }


   /**
    * Returns a string where every occurrence of the string
    * <code>find</code> in <code>text</code> is replaced with
    * <code>replace</code>.
    *
    * @param text the string in which to replace.
    * @param find the string to look for in <code>text</code>.
    * @param replace the string with which to replace
    * <code>find</code>.
    *
    * @return text with all occurrences of find replaced with
    * replace, or null if text is null.
    */
   private String findAndReplace(String text, String find, String replace) {
      if (text == null)
         return null;
      // \Q...\E makes find a literal, and quoteReplacement makes replace a literal, so a '$' or
      // '\' in it is copied as is.
      return text.replaceAll("\\Q"+find+"\\E", Matcher.quoteReplacement(replace));
   }
}
