/*
 * Shows the active model's perspectives as a vertical, single-selection list under a painted
 * gradient header, and keeps the list selection and the model's active perspective in step both
 * ways. setModel must be called before the panel is usable, because it registers the model
 * listener and builds the JList that the other parts read. A list click goes through
 * SwingSelectionListener to setActivePerspective, and model activations come back through
 * PerspectiveModelListener to the list selection. The cell renderer reads the shared
 * rolloverIndex, which the mouse listeners update, to pick a selected, rollover or plain border
 * per row.
 */
package gov.va.med.hds.cd.prism.perspective.internal;

import gov.va.med.hds.cd.mum.boot.plaf.desktop.DesktopLookAndFeel;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveDescriptor;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveListener;
import gov.va.med.hds.cd.prism.perspective.PerspectiveAdapter;
import gov.va.med.hds.cd.prism.perspective.PerspectiveDescriptorListCellRenderer;
import gov.va.med.hds.cd.prism.perspective.PerspectiveEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/** A vertical list of the perspectives below a gradient header.  Selecting
  * an entry in the list activates the corresponding perspective.
  */
public class PerspectiveSelector extends JPanel implements IPerspectiveSelector {

    /**
     * Pixel height of the empty strut above the list; getGradientHeight also builds on it, so the
     * header gradient runs 42 + 10 = 52 pixels.
     */
    private static final int SPACER = 42;

    private IActivePerspectiveModel perspectiveModel;
    private IPerspectiveListener perspectiveModelListener;
    private DefaultListModel listModel;

    /**
     * Package-visible because PerspectiveModelListener reads it through its selector field; it is
     * null until setModel has run.
     */
    JList list;
    /**
     * Row currently under the mouse, or -1 for none; the cell renderer reads it to draw the
     * rollover border.
     */
    private int rolloverIndex = -1;

    private boolean updatingSelection = false;

    /** Creates new PerspectiveSelector */
    public PerspectiveSelector() { 
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS)); 
        // One listener instance is kept so setModel can detach it from the old model before
        // attaching it to a new one.
        perspectiveModelListener = new PerspectiveModelListener(this);
    }

    public IActivePerspectiveModel getModel() { return perspectiveModel; }

    public void setModel(IActivePerspectiveModel model) {
        // Detaching first stops activations on a previous model from changing this list after a
        // model swap.
        if (perspectiveModel != null) {
            perspectiveModel.removePerspectiveListener(perspectiveModelListener);
        }
     
        if (getComponentCount() > 0) {
            // Drops the old strut and list so repeated calls do not stack components.
            removeAll();
        }
        perspectiveModel = model;

        perspectiveModel.addPerspectiveListener(perspectiveModelListener);
        listModel = new DefaultListModel();

        // populate list model for ui
        IPerspectiveDescriptor[] descriptors = model.getDescriptors();
        // The descriptors are copied once into the list model, so the list shows the descriptors
        // as they were when setModel ran.
        for (int i = 0; i < descriptors.length ; i++) {
            listModel.addElement(descriptors[i]);
        }

        // The strut keeps the list below the header area painted by paintComponent.
        add(Box.createVerticalStrut(SPACER));
        createJList();
        add(list);
    }

    private void createJList() {
        list = new JList(listModel);
        list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The initial selection is made before the selection listener is added, so showing the
        // current perspective does not call setActivePerspective.
        list.setSelectedValue(perspectiveModel.getActivePerspective(), true);
        list.addListSelectionListener(new SwingSelectionListener());
        list.setCellRenderer(new PerspectiveSelectorCellRenderer(this));
        // A non-opaque list lets the panel's gradient show behind unselected rows.
        list.setOpaque(false);
        list.setFont(list.getFont().deriveFont(Font.BOLD));
        Dimension maxSize = list.getMaximumSize();
        // A very wide maximum size lets the vertical BoxLayout stretch the list to the panel's
        // full width.
        maxSize.width = Short.MAX_VALUE;
        list.setMaximumSize(maxSize);
        list.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                // locationToIndex gives the nearest row, so the rollover stays on a row while the
                // mouse is over the list; mouseExited is what clears it to -1.
                int index = list.locationToIndex(e.getPoint());
                setRolloverIndex(index);
            }
        });

        list.addMouseListener(new MouseAdapter() {
            public void mouseExited(MouseEvent e) {
                setRolloverIndex(-1);
            }
        });
    }

    private int getRolloverIndex() { return rolloverIndex; }

    final void setRolloverIndex(int rolloverIndex) {
        // Repaints only when the row changes, which avoids a repaint for every mouse move within
        // the same row.
        if (this.rolloverIndex != rolloverIndex) {
            this.rolloverIndex = rolloverIndex;
            repaint();
        }
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        // The gradient runs vertically from the dark shadow color at y=0 to the control color at
        // y=52. Past that point GradientPaint keeps the end color, so the rest of the panel is
        // filled solid.
        GradientPaint gp = new GradientPaint(getWidth()/2.0f, 0, getTopGradientColor(),
                                             getWidth()/2.0f, getGradientHeight(), getBottomGradientColor());
        g2.setPaint(gp);

        Rectangle2D rect = new Rectangle2D.Double(0,0,getWidth(), getHeight());
        g2.fill(rect);
        // The background is filled here without calling super.paintComponent, and the children are
        // painted on top of it.
        super.paintChildren(g);
    }

    private float getGradientHeight() {
        return SPACER + 10.0f;
    }

    private Color getTopGradientColor() {
        return DesktopLookAndFeel.getPrimaryControlDarkShadow();
    }

    private Color getBottomGradientColor() {
        return DesktopLookAndFeel.getPrimaryControl();
    }

    private static class PerspectiveModelListener extends PerspectiveAdapter {
        private final PerspectiveSelector selector;

        private PerspectiveModelListener(PerspectiveSelector selector) {
            super();
            this.selector = selector;
        }

        public void perspectiveActivated(PerspectiveEvent e) {
            // Setting the list selection fires SwingSelectionListener, which passes the same
            // descriptor back to setActivePerspective.
            selector.list.setSelectedValue(selector.perspectiveModel.getActivePerspective(), true);
        }
    }

    private class SwingSelectionListener implements ListSelectionListener {

        public SwingSelectionListener() { super(); }

        public void valueChanged(ListSelectionEvent e) {
            if (updatingSelection) {
                return;
            }

            // Skips intermediate events while the user is still dragging the selection, so only
            // the final row activates a perspective.
            if (e.getValueIsAdjusting()) {
                return;
            }
            
            JList list = (JList)e.getSource();
            // -1 means nothing is selected, as after a clear, and there is nothing to activate.
            if (list.getSelectedIndex() == -1) {
                return;
            }
            perspectiveModel.setActivePerspective((PerspectiveDescriptor)listModel.get(list.getSelectedIndex()));
        }
    }


    public static class PerspectiveSelectorCellRenderer extends PerspectiveDescriptorListCellRenderer {

        private static final int MARGIN  = 3;
        protected Border noneFocusBorder;
        protected Border rolloverBorder;
        protected Border rolloverBorderWithSeparator;
        protected Border selectedBorder;
        protected Border selectedBorderWithSeparator;
        protected Border straightBorder;
        protected Border straightBorderWithSeparator;
        /**
         * Set for each cell in getListCellRendererComponent and read in paint. The renderer is
         * configured and painted one cell at a time, so it holds the value for the cell being
         * painted.
         */
        boolean hasFocus;

        private final PerspectiveSelector selector;

        public PerspectiveSelectorCellRenderer(PerspectiveSelector selector) {
            super();
            this.selector = selector;
            hasFocus = false;
            noneFocusBorder = BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN);
            rolloverBorder = createRolloverBorder(); 
            rolloverBorderWithSeparator = createSeparatorBorder(rolloverBorder);
            selectedBorder = createSelectedBorder(); 
            selectedBorderWithSeparator = createSeparatorBorder(selectedBorder);

            Insets i = selectedBorder.getBorderInsets(this); 
            // Gives the same total insets as the selected border, so rows keep their size across
            // states, but moves the text one pixel down and right. For example, selected insets of
            // 5 on each side give straight insets of top 6, left 6, bottom 4, right 4.
            straightBorder = BorderFactory.createEmptyBorder(i.top+1,i.left+1,i.bottom-1,i.right-1);
            straightBorderWithSeparator = createSeparatorBorder(straightBorder);   
        }

        private Border createSeparatorBorder(Border innerBorder) {
            return BorderFactory.createCompoundBorder(new SeparatorBorder(), innerBorder);
        }

        private Border createRolloverBorder() {
            Border bevel = BorderFactory.createBevelBorder(BevelBorder.RAISED, 
                                                           selector.getBottomGradientColor().brighter(),
                                                           selector.getBottomGradientColor().darker());
            // The rollover and selected borders use the same bevel plus the same margin and differ
            // only in RAISED versus LOWERED, so they have equal insets.
            return BorderFactory.createCompoundBorder(bevel, noneFocusBorder);
        }

        private Border createSelectedBorder() {
            Border bevel = BorderFactory.createBevelBorder(BevelBorder.LOWERED, 
                                                           selector.getBottomGradientColor().brighter(),
                                                           selector.getBottomGradientColor().darker());
            return BorderFactory.createCompoundBorder(bevel, noneFocusBorder);
            
        }

        // Returns a component which has been configured to display the specified value.
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            JLabel l = (JLabel)super.getListCellRendererComponent(list,
                                                                  value,
                                                                  index,
                                                                  isSelected,
                                                                  cellHasFocus);
            l.setComponentOrientation(list.getComponentOrientation());
            hasFocus = cellHasFocus;

            if (isSelected) {
                l.setOpaque(true);
                l.setBackground(list.getSelectionBackground());
                l.setForeground(list.getSelectionForeground());
            } else {
                l.setOpaque(false);
                l.setForeground(list.getForeground());
            }
            // The border is chosen after the colors, from the row's selection state and the shared
            // rollover index.
            l.setBorder(getBorder(isSelected, index));
            l.setEnabled(list.isEnabled());
            return l;
        }

        public void paint(Graphics g) {
            super.paint(g);
            if (hasFocus) {
                Border border = getBorder();
                Insets i = border.getBorderInsets(this);
                g.setColor(getForeground());
                // Draws the focus rectangle 2 pixels outside the content area, inside the border.
                // With insets of 5 on a 100 by 20 cell, the rectangle is at (3,3) with size 94 by
                // 14.
                BasicGraphicsUtils.drawDashedRect(g, i.left-2, i.top-2, 
                                                  getWidth()-i.left-i.right+4,getHeight()-i.top-i.bottom+4);
            }
        }

        private Border getBorder(boolean isSelected, int index) {
            // Selection takes precedence over rollover. Row 0 never gets a separator, so separator
            // lines appear only between rows.
            if (isSelected) { 
                if (index == 0) {
                    return selectedBorder; 
                }
                return selectedBorderWithSeparator;
            } else if (selector.getRolloverIndex() != -1 && selector.getRolloverIndex() == index) {
                if (index == 0) {
                    return rolloverBorder; 
                }
                return rolloverBorderWithSeparator;
            } else {
                if (index == 0) {
                    return straightBorder; 
                }
                return straightBorderWithSeparator;
            }            
        }

        private class SeparatorBorder implements Border {
            private static final int HEIGHT = 3;
            /**
             * Adds 3 pixels at the top only, which pushes the inner border down below the
             * separator strip.
             */
            private Insets insets = new Insets(HEIGHT, 0, 0, 0);

            public Insets getBorderInsets(Component c) {
                return insets;
            }

            public boolean isBorderOpaque() { return true; }

            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
                Graphics2D g2 = (Graphics2D)g;
                // Horizontal gradient from the control color at x=6 to the dark shadow color at
                // width-6, given by getMargin, which is 2 * MARGIN.
                GradientPaint gp = new GradientPaint(getMargin(), 1.0f, selector.getBottomGradientColor(),
                                                     width - getMargin(), 1.0f, selector.getTopGradientColor());
                g2.setPaint(gp);
                g2.fillRect(getMargin(),0,width-getMargin(),HEIGHT);
                g2.setColor(selector.getBottomGradientColor());
                // The two edge fills are drawn after the gradient strip, so the solid color covers
                // the strip's ends. The right-hand fill also covers the part of the strip that
                // extends past width-6.
                g2.fillRect(0,0,getMargin(),HEIGHT);
                g2.fillRect(width-getMargin(),0,getMargin(),HEIGHT);
                g2.setColor(selector.getBottomGradientColor().brighter());
                // The brighter bottom and right lines give the strip a raised edge.
                g2.drawLine(getMargin(),HEIGHT,width-getMargin(),HEIGHT);
                g2.drawLine(width-getMargin(),0,width-getMargin(),HEIGHT);
            }

            private int getMargin() {return 2*MARGIN; }
        }
    }
}
