package gov.va.med.hds.cd.spectrum.dhtml;

import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.ExpandCollapse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.accessibility.AccessibleContext;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.ComponentView;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * A custom FocusTraversalPolicy implementation that sets the set of focus 
 * targets for the JEditorPane to include only the "focusable things" in 
 * the HTML. (Focusable things are the hyperlinks and the focusable
 * Components in the HTML.) 
 */
public class HTMLFocusTraversalPolicy extends FocusTraversalPolicy implements FocusListener, MouseListener {
    // the JEditorPane we affect
    JEditorPane editorPane;
    // special component delegates for focusing HTML hyperlinks;
    // we alternate between these two
    HyperlinkFocusDelegate delegate1, delegate2;
    // the Highlighter painter for highlighting areas that respond to the
    // focus.
    FocusHighlightPainter focusPainter;
    // a FocusTraversalPolicy that treats the components inside the
    // JEditorPane as focusable, but not the JEditorPane itself
    FocusTraversalPolicyAdvisor focusAdvisor;

    /**
     * Create a new policy for the given JEditorPane
     * @param editorPane the JEditorPane to add this policy to
     */
    public HTMLFocusTraversalPolicy(JEditorPane editorPane) {
        this.editorPane = editorPane;
        this.focusAdvisor = new FocusTraversalPolicyAdvisor(this);
        this.focusPainter = new FocusHighlightPainter(this, Color.black);
        this.delegate1 = new HyperlinkFocusDelegate(this, 0);
        this.delegate2 = new HyperlinkFocusDelegate(this, 1);

        editorPane.addFocusListener(this);
        editorPane.addMouseListener(this);
    }

    // This method figures out what Component to focus after the 
    // given Component.
    public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
        // if we're traversing inside our read-only JEditorPane...
        if (focusCycleRoot == editorPane && !editorPane.isEditable()) {
            // enumerate all the "focusable things" in the JEditorPane
            List elements = enumerateFocusableThings();
            // if there are any such things...
            if (!elements.isEmpty()) {
                // Locate the previous component and return the next
                int pos = findThing(elements, aComponent) + 1;
                if (pos >= elements.size()) { pos = 0; }
                return ((FocusableThing) elements.get(pos)).getComponent();
            }
        }

        // If we're not on the JEditorPane, it has no focusable things, or 
        // it is editable, fall back to the focus traversal policy (of the
        // nearest ancestor root focus cycle) and just treat the JEditorPane
        // as a single component.
        Container rootAncestor = editorPane.getFocusCycleRootAncestor();
        // There is no enclosing cycle to delegate to, so there is no component to return.
        if (rootAncestor == null) { return null; }
        return rootAncestor.getFocusTraversalPolicy().getComponentAfter(rootAncestor, editorPane);
    }

    // This method figures out what Component to focus before the 
    // given Component.  It's a mirror image of getComponentAfter(),
    // above.
    public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
        if (focusCycleRoot == editorPane && !editorPane.isEditable()) {
            List elements = enumerateFocusableThings();
            if (!elements.isEmpty()) {
                // An unknown component gives -1 - 1 = -2, which wraps to the last index, the same
                // as stepping back from the first thing.
                int pos = findThing(elements, aComponent) - 1;
                if (pos < 0) { pos = elements.size() - 1; }
                return ((FocusableThing) elements.get(pos)).getComponent();
            }
        }

        Container rootAncestor = editorPane.getFocusCycleRootAncestor();
        if (rootAncestor == null) { return null; }
        return rootAncestor.getFocusTraversalPolicy().getComponentBefore(rootAncestor, editorPane);
    }

    // Get the first component to include in the traversal cycle
    public Component getFirstComponent(Container focusCycleRoot) {
        if (focusCycleRoot == editorPane && !editorPane.isEditable()) {
            List elements = enumerateFocusableThings();
            if (!elements.isEmpty()) {
                return ((FocusableThing) elements.get(0)).getComponent();
            }
        }

        Container rootAncestor = editorPane.getFocusCycleRootAncestor();
        if (rootAncestor == null) { return null; }
        return rootAncestor.getFocusTraversalPolicy().getFirstComponent(focusCycleRoot);
    }

    // Get the last component to include in the traversal cycle.
    public Component getLastComponent(Container focusCycleRoot) {
        if (focusCycleRoot == editorPane && !editorPane.isEditable()) {
            List elements = enumerateFocusableThings();
            if (!elements.isEmpty()) {
                int pos = elements.size() - 1;
                return ((FocusableThing) elements.get(pos)).getComponent();
            }
        }

        Container rootAncestor = editorPane.getFocusCycleRootAncestor();
        if (rootAncestor == null) { return null; }
        return rootAncestor.getFocusTraversalPolicy().getLastComponent(focusCycleRoot);
    }

    public Component getDefaultComponent(Container focusCycleRoot) {
        if (focusCycleRoot == editorPane && !editorPane.isEditable()) {
            // get the first focusable component, starting at the caret
            int caretPos = editorPane.getCaretPosition();
            // Only things ending at or after the caret are considered. When there are none, the
            // first thing in the pane is used.
            List elements = enumerateFocusableThings(caretPos);
            if (!elements.isEmpty()) {
                return ((FocusableThing) elements.get(0)).getComponent();
            }
        }

        return getFirstComponent(focusCycleRoot);
    }

    /**
     * A LayoutFocusTraversalPolicy that treats the components contained in its
     * target JEditorPane as traversable but not the JEditorPane itself.  It is
     * completely private to the HTMLFocusTraversalPolicy.
     */
    private static class FocusTraversalPolicyAdvisor 
    extends LayoutFocusTraversalPolicy {
        private final HTMLFocusTraversalPolicy policy;
        private FocusTraversalPolicyAdvisor(HTMLFocusTraversalPolicy policy) {
            this.policy = policy;
        }
        protected boolean accept(Component aComponent) {
            return aComponent != policy.editorPane 
                   && super.accept(aComponent);
        }
    }

    /**
     * An element in the HTML that can get focus.  
     * This can either be an element containing a Component 
     * or a hyperlink element.
     */
    private abstract class FocusableThing {
        protected Element e;
        
        /**
         * Given the kind of event we're processing, test to see if this
         * object is affected.
         * @param c the Component that is involved in an event
         * @return true if this object should be included in that event
         */
        public abstract boolean matches(Component c);

        /**
         * Test to see if the given Element is the same as the one
         * this object is based on.
         * @param e the element to check.
         * @return true if this element is the same one as this object is based on.
         */
        public boolean matches(Element e) {
            return this.e == e;
        }

        /**
         * Return the Element associated with this object.
         * @return the Element associated with this object.
         */
        public Element getElement() {
            return e;
        }

        /**
         * Return the Component associated with this object.
         * @return the Component associated with this object.
         */
        public abstract Component getComponent();
    }

    /**
     * An invisible button standing in for a hyperlink in the HTML, so that
     * the link can take part in the focus traversal of the JEditorPane and
     * be activated from the keyboard.  Activating the button fires an
     * ACTIVATED HyperlinkEvent on the JEditorPane.
     *
     * Only two of these exist; they are reassigned to whichever hyperlink
     * element needs to be focused.
     */
    private static class HyperlinkFocusDelegate extends JButton implements FocusListener, ActionListener {
        // The Element this currently represents.
        Element documentElement;

        // The tag for the "highlight" we use to mimic the style of focused
        // items elsewhere in the JEditorPane
        Object highlightTag;

        private final HTMLFocusTraversalPolicy policy;

        public HyperlinkFocusDelegate(HTMLFocusTraversalPolicy policy, int pos) {
            this.policy = policy;
            this.documentElement = null;
            this.highlightTag = null;

            // Add ourself to the container we're going to delegate for.
            // But keep us invisible.
            policy.editorPane.add(this);

            // standard button things
            this.addFocusListener(this);
            this.addActionListener(this);

            // clue the GUI in that we don't need much space
            Dimension d = new Dimension(0,0);
            this.setMinimumSize(d);
            this.setPreferredSize(d);
            this.setMaximumSize(d);

            // The x offset is 0 or 1, so the two zero-sized delegates do not sit at the same
            // location.
            this.setBounds(pos, 0, 0, 0);
        }

        /**
         * Return the Element this currently represents.
         * @return the current Element or null if none
         */
        public Element getElement() { 
            return this.documentElement;
        }

        /**
         * Adjust the Element this represents.
         * @param e the Element for this delegate to represent
         */
        public void setElement(Element e) {
            this.documentElement = e;

            // if we're no longer inside the editor pane, re-add us to it
            if (this.getParent() != policy.editorPane) {
                policy.editorPane.add(this);
            }
        }

        /**
         * Special handling on GetFocus.  Try to get the JEditorPane to 
         * show the element we represent.
         */
        public void focusGained(FocusEvent e) {
            // The element may have been replaced since this delegate was assigned. Focus is then
            // handed to the default component later, outside the current focus event.
            if (! policy.documentContainsElement(this.documentElement)) { 
                // our document has shifted out from under us
                // let our parent try to fill in
                SwingUtilities.invokeLater(policy.focusTransferrer);
                return; 
            }

            // we handle this like a Component so highlight
            // the entire Element we represent
            Highlighter highlighter = policy.editorPane.getHighlighter();
            if (highlighter == null) { return; }

            // Make sure we scroll the JEditorPane so that our Element shows.
            policy.scrollToElement(this.documentElement);

            // highlight whatever HTML element we represent
            int p0 = this.documentElement.getStartOffset();
            int p1 = this.documentElement.getEndOffset();

            try {
                // Reusing the existing tag moves the one highlight instead of stacking a second
                // one. focusLost clears the tag, so the next gain adds a new one.
                if (this.highlightTag != null) {
                    highlighter.changeHighlight(this.highlightTag, p0, p1);
                }
                else {
                    this.highlightTag = highlighter.addHighlight(p0, p1, policy.focusPainter);
                }
            }
            catch (BadLocationException ble) {
                ble.printStackTrace();
            }
        }

        /**
         * Special handling on loss of focus - remove the highlight.
         */
        public void focusLost(FocusEvent e) {
            // pull off our highlight if we've got one
            if (this.highlightTag != null) {
                Highlighter highlighter = policy.editorPane.getHighlighter();
                if (highlighter != null) { highlighter.removeHighlight(this.highlightTag); }
                this.highlightTag = null;
            }
        }

        /**
         * Intercept painting calls.  We don't actually paint anything.
         */
        public void paint(Graphics g) {
            // don't do anything if called
            return;
        }

        /**
         * Activate the HTML in this Delegate.
         */
        public void actionPerformed(ActionEvent e) {
            Document d = policy.editorPane.getDocument();
            // An element from a document that is no longer displayed must not fire a link event.
            if (d != this.documentElement.getDocument()) { return; }

            // if we don't have an HTMLDocument we can't do anything
            if (!(d instanceof HTMLDocument)) { return; }
            HTMLDocument doc = (HTMLDocument) d;

            // figure out the current link
            AttributeSet attr = this.documentElement.getAttributes();
            Object href = getAttribValue(attr, HTML.Attribute.HREF);
            if (!(href instanceof String)) { return; }

            URL url = null;
            try {
                // try to resolve it as a relative URL
                URL page = (URL) doc.getProperty(Document.StreamDescriptionProperty);
                // A relative href needs the page URL as its base. If resolution throws, url stays
                // null and the event carries the raw href string only.
                url = new URL(page, (String) href);
                href = url.toExternalForm();
            }
            catch (MalformedURLException m) {
                // ignore it
            }

            // create a hyperlink event and fire it on the editor pane
            HyperlinkEvent linkEvent = new HyperlinkEvent(policy.editorPane, 
                                                          HyperlinkEvent.EventType.ACTIVATED,
                                                          url,
                                                          (String) href,
                                                          this.documentElement);
            policy.editorPane.fireHyperlinkUpdate(linkEvent);
        }
        /**
         * Accessibility queries on the delegate are answered by the pane's context.
         */
        public AccessibleContext getAccessibleContext() { return policy.editorPane.getAccessibleContext(); }
    }

    /**
     * A FocusableThing implementation for HTML hyperlinks.
     */
    private class FocusableHyperlinkElement extends FocusableThing {
        public FocusableHyperlinkElement(Element e) {
            this.e = e;
        }

        public boolean matches(Component c) {
            return ((c instanceof HyperlinkFocusDelegate) && this.matches(((HyperlinkFocusDelegate) c).getElement()));
        }

        public Component getComponent() {
            // pick which delegate to return
            if (this.matches(delegate1.getElement())) { return delegate1; }
            if (this.matches(delegate2.getElement())) { return delegate2; }

            // whatever we pick must not have focus
            HyperlinkFocusDelegate result = (delegate1.hasFocus() ? delegate2 : delegate1);
            result.setElement(this.e);
            return result;
        }
    }

    /**
     * A FocusableThing implementation for Components in the HTML.
     */
    private class FocusableComponentElement extends FocusableThing {
        private ComponentView v;
        private Component c;

        public FocusableComponentElement(ComponentView v, Component c) {
            this.v = v;
            this.c = c;
            this.e = v.getElement();
        }

        public boolean matches(Component c) {
            // This matches the registered component itself or any component nested inside it, so
            // focus on a child still locates this entry.
            Component lookingForComponent = this.c;
            while (c != null) {
                if (c == lookingForComponent) { return true; }
                c = c.getParent();
            }
            return false;
        }

        public Component getComponent() {
            return registerFocusableComponent(c, v);
        }
    }

    /**
     * Find the position of the focusable thing matching the given Component.
     * @return the index in the list, or -1 if none matches
     */
    private int findThing(List elements, Component c) {
        Iterator i = elements.iterator();
        int pos = 0;
        while (i.hasNext()) {
            FocusableThing ft = (FocusableThing) i.next();

            if (ft.matches(c)) { return pos; }
            pos++;
        }
        return -1;
    }

    /**
     * Return the list of "focusable things" contained in the 
     * editor pane.
     */
    private List enumerateFocusableThings() {
        return enumerateFocusableThings(0);
    }

    /**
     * Return the list of "focusable things" contained in the 
     * editor pane that end after the given document position, skipping
     * those in hidden (display: none) parts of the HTML.
     */
    private List enumerateFocusableThings(int startPos) {
        Document doc = editorPane.getDocument();
        // With no document there are no focusable things.
        if (doc == null) { return Collections.EMPTY_LIST; }

        List focusableComponents = getFocusableComponents();
        List componentElements = getComponentViewElements(focusableComponents);

        // Get the first component element to look for in our enumeration
        FocusableThing nextComponent = getNext(componentElements);

        // Enumerate the whole document adding all the components we know are in 
        // there and any link elements we can find as well.
        List result = new LinkedList();
        ElementIterator elements = new ElementIterator(doc);
        Element e = null;
        // Things are kept only when their end offset is greater than hiddenUntil, so starting at
        // startPos - 1 keeps everything that ends at or after startPos. For example, a startPos of
        // 0 gives -1 and nothing is skipped. A display-none element ending at 120 raises the bound
        // to 120, and every later element ending at or before 120 is dropped. Math.max keeps the
        // bound from moving back.
        int hiddenUntil = startPos - 1;
        while ((e = elements.next()) != null) {
            if (ExpandCollapse.isDisplayNone(e)) {
                hiddenUntil = Math.max(hiddenUntil, e.getEndOffset());
            }

            // if this isn't the component we're looking for, keep trying
            if (nextComponent == null || !nextComponent.matches(e)) {
                // also look for link objects
                if (this.isHyperlinkElement(e) && e.getEndOffset() > hiddenUntil) {
                    result.add(new FocusableHyperlinkElement(e));
                }

                continue;
            }

            // if we're in a hidden portion of the HTML, ignore it
            if (e.getEndOffset() > hiddenUntil) {
                result.add(nextComponent);
            }

            // skip to next component
            nextComponent = getNext(componentElements);
        }
        return result;
    }

    /**
     * Return the head of a given List or null if empty.
     */
    private FocusableThing getNext(List elements) {
        if (elements == null || elements.isEmpty()) { return null; }
        // This removes the head, so the list passed in is consumed as it is walked.
        return (FocusableThing) elements.remove(0);
    }

    /**
     * Test to see if a given Element represents a hyperlink in the HTML.
     * @param elem the Element to check
     * @return true if the element defines an HTML hyperlink
     */
    private boolean isHyperlinkElement(Element elem) {
        AttributeSet attrs = elem.getAttributes();

        Object elemName = attrs.getAttribute(StyleConstants.NameAttribute);
        // LINK tags are excluded even though they carry an HREF, so only elements with an HREF and
        // some other tag count as hyperlinks.
        return (elemName != HTML.Tag.LINK && getAttribValue(attrs, HTML.Attribute.HREF) != null);
    }

    /**
     * Return the list of components currently in the editor pane.
     * This list is handy for various operations but it does not
     * include the components in the order they appear in the HTML.
     * For that, use getComponentViewElements().
     */
    private List getFocusableComponents() {
        synchronized (this.editorPane) {
            FocusTraversalPolicy currentPolicy = this.editorPane.getFocusTraversalPolicy();
            // While the components are listed, the pane's own policy is the advisor, so the
            // traversal consults the advisor rather than this policy. The original policy is put
            // back before returning. The lock on the pane serialises the swap between callers that
            // lock the same pane.
            this.editorPane.setFocusTraversalPolicy(this.focusAdvisor);

            LinkedList result = new LinkedList();
            Component c = this.focusAdvisor.getFirstComponent(this.editorPane);
            // The contains check ends the walk once the advisor wraps around to a component
            // already seen. A null result ends it when there are no more components.
            while (c != null && ! result.contains(c)) {
                result.add(c);
                c = this.focusAdvisor.getComponentAfter(this.editorPane, c);
            }

            this.editorPane.setFocusTraversalPolicy(currentPolicy);
            return result;
        }
    }

    /**
     * Return all the focusable components and view that represent 
     * them in the editor pane.
     */
    private List getComponentViewElements(List focusableComponents) {
        List result = new LinkedList();
        getComponentViewElements(editorPane.getUI().getRootView(editorPane), 
                                 focusableComponents, 
                                 result);
        return result;
    }

    /**
     * Pick out the views that ultimately represent a list of Components within 
     * the View tree.
     */
    private void getComponentViewElements(View view, 
                                          List focusableComponents, 
                                          List result) {
        if (view instanceof ComponentView) {
            ComponentView cv = (ComponentView) view;
            Component c = cv.getComponent();
            getComponentViewElements(cv, c, focusableComponents, result);
        }
        else if (view != null) {
            // Depth-first descent into child views finds component views in view-tree order.
            for (int i = 0; i < view.getViewCount(); i++) {
                getComponentViewElements(view.getView(i), focusableComponents, result);
            }
        }
    }

    // Adds an entry for each focusable component that lies inside the
    // component of the given view.
    private void getComponentViewElements(ComponentView view, 
                                          Component parent, 
                                          List focusableComponents, 
                                          List result) {
        if (parent == null) { return; }
        Iterator i = focusableComponents.iterator();
        while (i.hasNext()) {
            Component c = (Component) i.next();
            Component comp = c;
            while (c != null) {
                // An entry is added when the focusable component is the view's component itself or
                // lies anywhere inside it. One view can therefore yield several entries.
                if (c == parent) {
                    result.add(new FocusableComponentElement(view, comp));
                    break;
                }
                c = c.getParent();
            }
        }
    }

    /**
     * Find the value of the given attribute defined on the given AttributeSet,
     * searching nested AttributeSets as well.
     * @param attr the AttributeSet to check
     * @param key the Attribute to look for
     * @return the selected object or null if not defined
     */
    private static Object getAttribValue(AttributeSet attr, HTML.Attribute key) {
        Enumeration names = attr.getAttributeNames();
        while (names.hasMoreElements()) {
            Object nextKey = names.nextElement();
            Object nextVal = attr.getAttribute(nextKey);

            // recurse if necessary
            if (nextVal instanceof AttributeSet) {
                Object value = getAttribValue((AttributeSet) nextVal, key);
                if (value != null) { return value; }
            }
            else if (nextKey == key) { return nextVal; }
        }
        return null;
    }

    // A map of the components we have acknowledged to their views
    private HashMap focusableComponents = new HashMap();

    /**
     * Register a component as one we support focus on.  We add
     * ourself as a focus listener to any component we get passed so
     * that we can react when it gains focus.  We keep the
     * Component/ComponentView pairings in a HashMap.
     * @param c the Component
     * @param v the View representing the component in the HTML hierarchy
     * @return c
     */
    private Component registerFocusableComponent(Component c, ComponentView v) {
        synchronized (focusableComponents) {
            // Each component gets the listener only once, so focusGained is not delivered twice
            // for it. Entries for components no longer inside the pane are removed from the map.
            Iterator i = focusableComponents.keySet().iterator();
            while (i.hasNext()) {
                Component old = (Component) i.next();
                if (!SwingUtilities.isDescendingFrom(old, editorPane)) {
                    old.removeFocusListener(this);
                    i.remove();
                }
            }
            if (!focusableComponents.containsKey(c)) {
                focusableComponents.put(c, v);
                c.addFocusListener(this);
            }
        }

        return c;
    }

    /**
     * Bring the Document displayed by our JEditorPane to the
     * point where the Element e is visible.
     * @param e the element to show
     */
    protected void scrollToElement(Element e) {
        if (e.getDocument() != this.editorPane.getDocument()) { return; }

        // scroll to current position
        int start = e.getStartOffset();
        int end = e.getEndOffset();
        // Moving the caret to the end and then to the start scrolls both ends into view. The caret
        // is left at the element's start.
        this.editorPane.setCaretPosition(end);
        this.editorPane.setCaretPosition(start);
    }

    /**
     * Whether a mouse button is currently pressed on the JEditorPane;
     * focus gained through a mouse press is not redirected unless the
     * caret is inside a hyperlink.
     */
    private boolean mouseDown = false;

    // keep track of when the mouse is pressed
    public void mousePressed(MouseEvent e) { this.mouseDown = true; }
    public void mouseReleased(MouseEvent e) { this.mouseDown = false; }

    // Nothing
    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    /**
     * Test to see if the caret is located inside an HTML hyperlink.
     */
    private boolean caretInHyperlink() {
        Document doc = editorPane.getDocument();
        if (doc == null) { return false; }
        int caretPos = editorPane.getCaretPosition();

        ElementIterator elements = new ElementIterator(doc);
        Element e = null;
        // ElementIterator walks in document order, so once an element starts past the caret no
        // later element can contain it. Both bounds are inclusive, so a caret at a link's end
        // offset counts as inside.
        while ((e = elements.next()) != null && e.getStartOffset() <= caretPos) {
            if (e.getStartOffset() <= caretPos && 
                e.getEndOffset() >= caretPos      && 
                isHyperlinkElement(e)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the read-only editor pane itself gets focus, pass the focus on to
     * the first focusable thing at or after the caret.  When one of the
     * registered components gets focus, scroll so that its element is visible.
     */
    public void focusGained(FocusEvent e) {
        Component comp = e.getComponent();
        if (comp == editorPane && !editorPane.isEditable()) {
            // Keyboard focus is always redirected. Focus gained by a mouse press stays on the pane
            // unless the press put the caret inside a link.
            if (!this.mouseDown || caretInHyperlink()) {
                // shift focus later, outside of the current focus change
                SwingUtilities.invokeLater(this.focusTransferrer);
            }
        }
        else {
            // a registered component got focus; show the element it belongs to
            View v = (View) this.focusableComponents.get(comp);
            if (v != null) { scrollToElement(v.getElement()); }
        }
    }

    // clean up from focus; don't leave dangling mouseDown
    public void focusLost(FocusEvent e) { this.mouseDown = false; }

    // transfer focus to the correct component
    private Runnable focusTransferrer = new Runnable() {
        public void run() {
            Component c = getDefaultComponent(editorPane);
            // If there is no default thing, or the request is refused, focus moves past the pane
            // instead of staying on it.
            if (c == null || ! c.requestFocusInWindow()) { editorPane.transferFocus(); }
        }
    };

    /** 
     * Test to see if the given Element is still present in the
     * HTML document.
     * @return true if the Element still exists; false if not
     */
    private boolean documentContainsElement(Element elem) {
        // A delegate that has never been assigned holds null, and that counts as not present.
        if (elem == null) { return false; }

        Document doc = editorPane.getDocument();
        if (doc == null) { return false; }

        ElementIterator elements = new ElementIterator(doc);
        Element e = null;
        while ((e = elements.next()) != null) {
            if (e == elem) { return true; }
        }
        return false;
    }

    /**
     * Any painter that paints "focus" in our HTML should use this one.
     */
    private static class FocusHighlightPainter 
    extends DefaultHighlighter.DefaultHighlightPainter {
        private final HTMLFocusTraversalPolicy policy;

        FocusHighlightPainter(HTMLFocusTraversalPolicy policy, Color color) {
            super(color);
            this.policy = policy;
        }

        public Shape paintLayer(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c, View view) {
            Rectangle rect = null;

            // When the highlight spans the whole view, the given bounds are used. Otherwise only
            // the range's area is outlined with a dashed rectangle, not a fill.
            if (offs0 == view.getStartOffset() && offs1 == view.getEndOffset()) {
                rect = getRect(bounds);
            }
            else {
                try { 
                    // If the range cannot be mapped, rect stays null, and nothing is painted and
                    // null is returned.
                    rect = getRect(view.modelToView(offs0, Position.Bias.Forward, offs1, Position.Bias.Backward, bounds));
                } catch (BadLocationException e) { }
            }

            if (rect != null) {
                g.setColor(getColor());
                BasicGraphicsUtils.drawDashedRect(g, rect.x, rect.y, rect.width, rect.height);
            }
            return rect;
        }

        private final Rectangle getRect(Shape shape) {
            // Rectangles are used directly, and other shapes are reduced to their bounding box.
            if (shape instanceof Rectangle) { return (Rectangle) shape; }
            return shape.getBounds();
        }
    }
}
