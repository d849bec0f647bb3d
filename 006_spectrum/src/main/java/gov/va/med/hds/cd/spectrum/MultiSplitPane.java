package gov.va.med.hds.cd.spectrum;

import gov.va.med.hds.cd.spectrum.plaf.MultiSplitPaneUI;
import gov.va.med.hds.cd.spectrum.plaf.basic.BasicMultiSplitPaneUI;
import gov.va.med.hds.cd.spectrum.plaf.metal.MetalMultiSplitPaneUI;
import gov.va.med.hds.cd.spectrum.plaf.windows.WindowsMultiSplitPaneUI;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * This class implements a JComponent that supports an arbitrary number of children stacked along one axis
 * and split by draggable splitters between them.  Unlike the <code>JSplitPane</code> class, this
 * lets a user put an arbitrary number of children in a list.
 *
 * <p>The ordering of the components is preserved, just as you add them into the container.
 *
 * @see javax.swing.JSplitPane
 * @see javax.swing.JComponent
 */
public class MultiSplitPane extends JComponent {
    //-----------------------------------------------------------------------------------------------
    // Constants
    //-----------------------------------------------------------------------------------------------

    /**
     * The ID of the Look&Feel class to use
     *
     * @see #getUIClassID
     */
    private static final String uiClassID = "MultiSplitPaneUI";

    /**
     * The MultiSplitPane is split along the vertical axis. The child
     * components are tiled beside each other with splitters between them.
     *
     * @see #setOrientation
     * @see #getOrientation
     */
    public static final int VERTICAL_SPLIT = 0;

    /**
     * The MultiSplitPane is split along the horizontal axis. The child
     * components are tiled beside each other with splitters between them.
     *
     * @see #setOrientation
     * @see #getOrientation
     */
    public static final int HORIZONTAL_SPLIT = 1;

    /**
     * If the <code>MultiSplitPane</code> constraints of a component are this string then
     * the corresponding component is the divider.
     */
    public static final String DIVIDER = "divider";

    /**
     * Bound property name for orientation (horizontal or vertical).
     *
     * @see #getOrientation
     * @see #setOrientation
     */
    public static final String ORIENTATION_PROPERTY = "orientation";

    /**
     * Bound property name for <I>dividerSize</I>.
     *
     * @see #setDividerSize
     * @see #getDividerSize
     */
    public static final String DIVIDER_SIZE_PROPERTY = "dividerSize";

    /**
     * The default ratio of a newly added component.
     */
    public static final double DEFAULT_RATIO = -1.0;

    // -----------------------------------------------------------------------------------------------
    // Instance Data
    // -----------------------------------------------------------------------------------------------

    /**
     * The orientation of the MultiSplitPane.
     */
    protected int orientation;

    /**
     * Size of the divider in pixels between each component.
     */
    protected int dividerSize;

    /**
     * All of the components in the pane, not including the dividers.
     */
    protected List components = new ArrayList();

    /**
     * All of the dividers.
     */
    protected List dividers = new ArrayList();

    /**
     * The ratios used to divide out space between components for each axis. This is done to support resizing.
     */
    protected double ratios[] = new double[0];

    /**
     * The Windows Look&Feel class, loaded by name on first use, as only Windows JDKs hold it.
     */
    static Class windowsLookAndFeelClass;

    //-----------------------------------------------------------------------------------------------
    // Constructors
    //-----------------------------------------------------------------------------------------------
    public MultiSplitPane(int orientation) {
        // make sure we are using a correct value
        if (orientation != MultiSplitPane.HORIZONTAL_SPLIT && orientation != MultiSplitPane.VERTICAL_SPLIT) {
            // The orientation is validated before updateUI, so the delegate is never installed on
            // a pane with an invalid orientation.
            throw new IllegalArgumentException("cannot create MultiSplitPane, orientation must be one of " +
                    "MultiSplitPane.HORIZONTAL_SPLIT or MultiSplitPane.VERTICAL_SPLIT");
        }

        this.orientation = orientation;

        // The delegate is installed here. Components added afterwards rely on it for their
        // dividers, and with no delegate no dividers are created.
        updateUI();
    }

    //-----------------------------------------------------------------------------------------------
    // Public Getters and Setters
    //-----------------------------------------------------------------------------------------------

    /**
     * Sets the look and feel delegate for this <code>MultiSplitPaneUI</code>.
     *
     * @param ui The new MultiSplitPaneUI delegate
     */
    public void setUI(MultiSplitPaneUI ui) {
        // The delegate is replaced only when it differs, which avoids reinstalling the same UI and
        // an extra revalidate.
        if ((MultiSplitPaneUI) this.ui != ui) {
            super.setUI(ui);
            revalidate();
        }
    }

    /**
     * Returns the look and feel delegate for this <code>MultiSplitPaneUI</code>.
     *
     * @return The MultiSplitPaneUI that is set
     */
    public MultiSplitPaneUI getUI() {
        return (MultiSplitPaneUI) ui;
    }

    /**
     * Notification from the <code>UIFactory</code> that the look and feel
     * has changed. This method sets the UI delegate for this
     * <code>MultiSplitPaneUI</code>.
     *
     * @see JComponent#updateUI
     */
    public void updateUI() {
        // Metal is matched by exact class and checked first. The Windows class is loaded only when
        // the Look&Feel is not Metal; where it is absent, the basic delegate is used.
        if (UIManager.getLookAndFeel().getClass().equals(MetalLookAndFeel.class)) {
            // This writes a global UIManager default. Every MultiSplitPane resolving the
            // "MultiSplitPaneUI" key gets the delegate class chosen by the most recent updateUI.
            UIManager.put("MultiSplitPaneUI", MetalMultiSplitPaneUI.class.getName());
        } else if (isWindowsLookAndFeel()) {
            // Windows uses isAssignableFrom, so subclasses of WindowsLookAndFeel also get the
            // Windows delegate.
            UIManager.put("MultiSplitPaneUI", WindowsMultiSplitPaneUI.class.getName());
        } else {
            UIManager.put("MultiSplitPaneUI", BasicMultiSplitPaneUI.class.getName());
        }
        // UIManager.getUI looks up the delegate through getUIClassID, so that value must stay
        // equal to the key written above.
        setUI((MultiSplitPaneUI) UIManager.getUI(this));
    }

    /**
     * Only Windows JDKs hold the Windows Look&Feel; elsewhere no Look&Feel is one.
     */
    private static boolean isWindowsLookAndFeel() {
        try {
            return (windowsLookAndFeelClass == null ?
                (windowsLookAndFeelClass = loadClass("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) :
                windowsLookAndFeelClass).isAssignableFrom(UIManager.getLookAndFeel().getClass());
        } catch (NoClassDefFoundError e) {
            return false;
        }
    }

    /**
     * Returns the name of the L&F class that renders this component.
     *
     * @return the string "MultiSplitPaneUI"
     * @see JComponent#getUIClassID
     * @see UIDefaults#getUI
     */
    public String getUIClassID() {
        return uiClassID;
    }

    /**
     * This method sets the size in pixels of the divider. This is the space used to draw the divider handles
     * for manipulating the layout.
     *
     * @param newSize The divider's new size in pixels
     */
    public void setDividerSize(int newSize) {
        int oldSize = this.dividerSize;
        if (oldSize != newSize) {
            this.dividerSize = newSize;
            // This only fires the property change. Any layout change in response is left to
            // listeners such as the delegate.
            firePropertyChange(DIVIDER_SIZE_PROPERTY, oldSize, newSize);
        }
    }

    /**
     * Gets the size of the divider between each component.
     *
     * @return An int specifying the size of the divider
     * @see #setDividerSize
     */
    public int getDividerSize() {
        return this.dividerSize;
    }

    /**
     * Sets the orientation, or how the splitter is divided. The options are:
     *
     * @param orientation Use MultiSplitPane.VERTICAL_SPLIT to create a MultiSplitPane, with each component showing vertically, stacked,
     *                    tile up, one at the top and one at the bottom.
     *                    <br/>Use MultiSplitPane.HORIZONTAL_SPLIT to create a MultiSplitPane that has a left and a right component.
     * @see #getOrientation
     */
    public void setOrientation(int orientation) {
        if (orientation != MultiSplitPane.VERTICAL_SPLIT &&
                orientation != MultiSplitPane.HORIZONTAL_SPLIT) {
            throw new IllegalArgumentException("MultiSplitPane: orientation must be one of " +
                    "MultiSplitPane.VERTICAL_SPLIT or MultiSplitPane.HORIZONTAL_SPLIT");
        }

        int oldOrientation = this.orientation;
        this.orientation = orientation;

        // PropertyChangeSupport suppresses the event when the old and new values are equal, so
        // setting the same orientation notifies no one.
        firePropertyChange(MultiSplitPane.ORIENTATION_PROPERTY, oldOrientation, orientation);
    }

    /**
     * Returns the orientation.
     *
     * @return The type of split
     * @see #setOrientation
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Returns true so that calls to <code>revalidate</code> on any descendant
     * of this <code>MultiSplitPane</code> will cause a <code>validate()</code> call
     * on the <code>MultiSplitPane</code> itself. From
     * <code>Container.isValidateRoot</code>; "[is valid] Root if this method returns
     * true.  When a component invalidates itself it propogates a call to
     * invalidate up the tree of Containers, until it reaches a root".
     *
     * @return true
     * @see Container#isValidateRoot
     */
    public boolean isValidateRoot() {
        return true;
    }

    /**
     * Sets the divider location.
     *
     * @param divider  The number of the divider to change
     * @param location The new location in pixels
     */
    public void setDividerLocation(int divider, int location) {
        MultiSplitPaneUI ui = getUI();
        if (ui != null) {
            // Without a delegate this is a no-op. The meaning of the divider index and the
            // location is defined by the delegate.
            ui.setDividerLocation(this, divider, location);
        }
    }

    //-----------------------------------------------------------------------------------------------
    // Protected Methods
    //-----------------------------------------------------------------------------------------------

    protected void paintChildren(Graphics g) {
        super.paintChildren(g);

        // allow the UI delegate paint any items over top of the components
        MultiSplitPaneUI ui = getUI();
        if (ui != null) {
            // The delegate paints on a copy, so changes it makes to colour, clip or transform do
            // not leak into later painting. The copy is disposed afterwards.
            Graphics tempG = createSwingGraphics(g);
            ui.finishedPaintingChildren(this, tempG);
            tempG.dispose();
        }
    }

    private static Graphics createSwingGraphics(Graphics g) {
        // A null Graphics prints the current stack and yields null.
        if (g == null) {
            Thread.dumpStack();
            return null;
        }
        return g.create();
    }

    /**
     * This overrides the protected method from the superclass. If we are adding the child to the
     * MultiSplitPane, it gets stored in our internal members. A MultiSplitPane checks to see if the
     * constraints object is the special object String <code>MultiSplitPane.DIVIDER</code>. If it is, then that is the divider.
     * Any other component is just a normal component added in the stack.
     *
     * @param comp        The new component to add
     * @param constraints The constraints under which the component is added. For this class, this is either the
     *                    <code>MultiSplitPane.DIVIDER</code> constant, or some other object to indicate the component being
     *                    added a real component.
     * @param index       Normal layout manager play here.
     */
    protected void addImpl(Component comp, Object constraints, int index) {
        // Only the exact string DIVIDER marks a divider. Dividers get no ratio entry and are not
        // counted in components.
        if (constraints != null && constraints.equals(MultiSplitPane.DIVIDER)) {
            this.dividers.add(comp);
            System.out.println();
        } else {
            // The divider is requested before the new component is recorded, so the first
            // component gets none and each later one is preceded by a divider.
            this.addDivider();
            // The components list always appends, whatever index is passed, so its order follows
            // call order rather than child order.
            this.components.add(comp);
            // Every real component has exactly one ratio, which starts at -1.0 to mean not yet
            // set.
            this.addRatioField();
        }
        super.addImpl(comp, constraints, index);
    }

    protected void addRatioField() {
        // The array grows by one and keeps the old values; for example, {0.5, 0.5} becomes {0.5,
        // 0.5, -1.0}.
        double newRatios[] = new double[this.ratios.length + 1];
        System.arraycopy(this.ratios, 0, newRatios, 0, this.ratios.length);
        newRatios[this.ratios.length] = DEFAULT_RATIO;
        this.ratios = newRatios;
    }

    private void removeRatioField(int index) {
        double newRatios[] = new double[this.ratios.length - 1];
        System.arraycopy(this.ratios, 0, newRatios, 0, index);
        System.arraycopy(this.ratios, index + 1, newRatios, index, this.ratios.length - index - 1);
        this.ratios = newRatios;
    }

    /**
     * This calls into the UI delegate, and adds a divider into the MultiSplitPane.  It doesn't add
     * the divider unless the pane already holds a component.
     */
    private void addDivider() {
        // The size is read before the new component is added, so this means "a component already
        // exists".
        if (this.components.size() >= 1) {
            MultiSplitPaneUI ui = getUI();
            if (ui != null) {
                ui.addDivider(this);
            }
        }
    }

    //-----------------------------------------------------------------------------------------------
    // Getters
    //-----------------------------------------------------------------------------------------------
    public Component getComponent(int n) {
        // The index counts only real components, not dividers. Out-of-range indexes return null
        // instead of throwing.
        if (n < 0 || n >= this.components.size()) {
            return null;
        }
        return (Component) components.get(n);
    }

    /**
     * The index here counts every child, dividers included, in container order.
     */
    public Component getComponentFromAll(int n) {
        return super.getComponent(n);
    }

    /**
     * Callers of getComponentCount and getComponent, such as layout code, see only real
     * components. Use getAllComponentCount for every child.
     */
    public int getComponentCount() {
        return this.components.size();
    }

    public int getAllComponentCount() {
        return super.getComponentCount();
    }

    public Component getDivider(int n) {
        if (n < 0 || n >= this.dividers.size()) {
            return null;
        }
        return (Component) dividers.get(n);
    }

    public int getDividerCount() {
        return this.dividers.size();
    }

    public Component[] getComponents() {
        Component[] returnVal = new Component[this.components.size()];
        this.components.toArray(returnVal);
        return returnVal;
    }

    public Component[] getAllComponents() {
        return super.getComponents();
    }

    public Component[] getDividers() {
        Component[] returnVal = new Component[this.dividers.size()];
        this.dividers.toArray(returnVal);
        return returnVal;
    }

    public double[] getRatios() {
        double[] returnVal = new double[this.ratios.length];
        System.arraycopy(this.ratios, 0, returnVal, 0, this.ratios.length);
        return returnVal;
    }

//-----------------------------------------------------------------------------------------------
// Other Public Methods
//-----------------------------------------------------------------------------------------------

    public Component getComponentPrecedingDivider(int divider) {
        // Divider i sits between components i and i+1. Out-of-range divider indexes clamp to the
        // first or last component, and a single component is returned for any index.
        if (this.getComponentCount() == 0) {
            return null;
        }
        if (this.getComponentCount() == 1) {
            return (Component) this.components.get(0);
        }

        if (divider < 0) {
            return (Component) this.components.get(0);
        }
        if (divider >= this.dividers.size()) {
            return (Component) this.components.get(this.components.size() - 1);
        }

        return (Component) this.components.get(divider);
    }

    public Component getComponentSucceedingDivider(int divider) {
        if (this.getComponentCount() == 0) {
            return null;
        }
        if (this.getComponentCount() == 1) {
            return (Component) this.components.get(0);
        }

        // A negative index also yields the first component here, so both neighbour lookups agree
        // at the edge.
        if (divider < 0) {
            return (Component) this.components.get(0);
        }
        if (divider >= this.dividers.size()) {
            return (Component) this.components.get(this.components.size() - 1);
        }

        return (Component) this.components.get(divider + 1);
    }

    public void setRatios(double[] ratios) {
        // The array must have exactly one entry per component, or this throws.
        if (ratios.length != this.ratios.length) {
            throw new IllegalArgumentException();
        }

        // The caller's array is normalised in place before it is copied, so the caller sees the
        // scaled values.
        this.normalizeRatios(ratios);
        System.arraycopy(ratios, 0, this.ratios, 0, ratios.length);
    }

    private boolean areRatiosValid(double[] ratios) {
        double total = 0.0;

        for (int i = 0; i < ratios.length; i++) {
            total += ratios[i];
        }

        // This uses an exact floating-point comparison with no tolerance.
        return total == 1.0;
    }

    private void normalizeRatios(double[] ratios) {
        double length = 0.0;

        for (int i = 0; i < ratios.length; i++) {
            length += ratios[i];
        }

        // Entries are scaled to sum to 1; for example, {1, 3} becomes {0.25, 0.75}. Mixed signs
        // with a positive sum are divided as they are, so {2, -1} is unchanged.
        if (length > 0.0) {
            for (int i = 0; i < ratios.length; i++) {
                ratios[i] = ratios[i] / length;
            }
        }
        else {
            // A sum that is zero or negative, for example the all-default {-1, -1}, becomes equal
            // shares: 2 entries give 0.5 each.
            for (int i = 0; i < ratios.length; i++) {
                ratios[i] = 1.0 / (ratios.length);
            }
        }
    }


//-----------------------------------------------------------------------------------------------
// Remove stuff
//-----------------------------------------------------------------------------------------------


    public void remove(Component comp) {
        // The component is dropped from whichever tracking list holds it, before the container
        // removes it.
        if (this.components.contains(comp)) {
            this.removeRatioField(this.components.indexOf(comp));
            this.components.remove(comp);
        }
        if (this.dividers.contains(comp)) {
            this.dividers.remove(comp);
        }
        super.remove(comp);
    }

    public void remove(int index) {
        // The index counts all children, dividers included.
        Component comp = super.getComponent(index);
        if (this.components.contains(comp)) {
            this.removeRatioField(this.components.indexOf(comp));
            this.components.remove(comp);
        }
        this.dividers.remove(comp);
        super.remove(index);
    }

    public void removeAll() {
        // The tracking lists are cleared together with the children.
        this.dividers.clear();
        this.components.clear();
        this.ratios = new double[0];
        super.removeAll();
    }

    public void removeDividers() {
        for (Iterator i = new ArrayList(this.dividers).iterator(); i.hasNext();) {
            Component c = (Component) i.next();
            // super.remove reaches remove(int), which drops the divider from the dividers list, so
            // the loop walks a copy.
            super.remove(c);
        }
        this.dividers.clear();
        revalidate();
    }

    /**
     * Loads a class by name.
     *
     * @param className The given class name to load into memory
     * @return The Class
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
