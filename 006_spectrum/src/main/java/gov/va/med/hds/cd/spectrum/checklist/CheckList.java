package gov.va.med.hds.cd.spectrum.checklist;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * A JList whose elements must all implement ICheckable. Each row is drawn as a check box and is
 * toggled by a mouse press on the icon area, or by Space or Enter on the current selection.
 */
public class CheckList extends JList {
    //--------------------------------------------------------------
    ICheckableModel checkModel = new CheckableModel();
    /**
     * init casts this renderer to JCheckBox to read its icon-text gap, so it must stay a JCheckBox
     * subclass.
     */
    private ListCellRenderer checkBoxRenderer = new CheckBoxRenderer(this);
    /**
     * Pixel offset from the left edge of the list. A press left of it toggles the item; a press
     * right of it only selects.
     */
    int verticalClickSpace;

    //--------------------------------------------------------------
    public CheckList() {
        init();
    } // CheckList

    //--------------------------------------------------------------
    private void init() {
        // Tells the list how to draw each list item.
        setCellRenderer(checkBoxRenderer);

        // Width of the check icon plus the gap to the text; clicks left of
        // this toggle the item.
        verticalClickSpace = UIManager.getIcon("CheckBoxMenuItem.checkIcon").getIconWidth() + ((JCheckBox) checkBoxRenderer).getIconTextGap();

        addMouseListener(new MouseAdapter() {
            public void mousePressed(final MouseEvent me) {
                final int selectedIndex = locationToIndex(me.getPoint());
                // locationToIndex gives -1 only for an empty list. A press below the last cell
                // maps to the nearest cell.
                if (selectedIndex < 0) return; // Clicked besides any cell
                if (me.getPoint().getX() < verticalClickSpace) {
                    // A model element that is not an ICheckable fails here with a
                    // ClassCastException.
                    ICheckable item = (ICheckable) getModel().getElementAt(selectedIndex);
                    item.setChecked(!item.isChecked());
                    //  Need to fire Accessible property change event:
                    ICheckable[] items = new ICheckable[1];
                    items[0] = item;
                    // Old and new values are null; the event only tells assistive technology that
                    // the visible data changed.
                    getAccessibleContext().firePropertyChange(AccessibleContext.ACCESSIBLE_VISIBLE_DATA_PROPERTY, null, null);
                    // Listeners get a one-element array holding the toggled item, with this list
                    // as the source.
                    checkModel.fireCheckChangeEvent(CheckList.this, items);
                } // if
                // setChecked does not go through the list model, so the list must be repainted
                // explicitly to show the new state.
                repaint();
            } // mousePressed
        }); // MouseListener

        //  Binds the toggle behavior to <Enter> and <Space>:
        getInputMap().put(KeyStroke.getKeyStroke(' '), "TOGGLE");
        // Both keys map to the same "TOGGLE" key, which the ActionMap entry below binds.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "TOGGLE");
        //  Now update the check logic and status on any select action:
        Action selectAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                int[] indexes = getSelectedIndices();
                if (null == indexes || indexes.length == 0) return;
                //  We have at least one index. Check the first one and invert that new state
                // to all others:
                List items = new ArrayList();
                // The first selected item decides the target state. For example, with checked,
                // unchecked and checked rows selected, Space unchecks all three.
                ICheckable item = (ICheckable) getModel().getElementAt(indexes[0]);
                boolean newChecked = !item.isChecked();
                ICheckable box = null;
                for (int i = 0; i < indexes.length; i++) {
                    box = (ICheckable) getModel().getElementAt(indexes[i]);
                    // Only items whose state really flips go into the event; items already in the
                    // target state are left out.
                    if (box.isChecked() != newChecked) {
                        box.setChecked(newChecked);
                        items.add(box);
                    } // if
                } // for
                if (items.size() > 0) {
                    //  We have at least one change:
                    getAccessibleContext().firePropertyChange(AccessibleContext.ACCESSIBLE_VISIBLE_DATA_PROPERTY, null, null);
                    checkModel.fireCheckChangeEvent(CheckList.this, (ICheckable[]) items.toArray(new ICheckable[0]));
                } // if
                repaint();
            } // actionPerformed
        }; // AbstractAction
        // Registered in the list's own focused InputMap, so the keys act only while the list has
        // focus.
        getActionMap().put("TOGGLE", selectAction);
    } // init

    //--------------------------------------------------------------
    //  Allows us to test this class by itself:
    public static void main(String args[]) {
        JFrame frame = new JFrame("CheckList");
        CheckList checkList = new CheckList();
        DefaultListModel model = new DefaultListModel();
        // The model starts empty, so the demo window shows no items to toggle.
        checkList.setModel(model);
        frame.getContentPane().add(checkList);
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.show();
    } // main

    //--------------------------------------------------------------
    //  Serves as the pseudo-component cell renderer that draws items as
    // a JCheckBox:
    static class CheckBoxRenderer extends JCheckBox implements ListCellRenderer {
        //--------------------------------------------------------------
        private final CheckList owner;

        //--------------------------------------------------------------
        public CheckBoxRenderer(CheckList owner) {
            this.owner = owner;
            setBorderPaintedFlat(true);
        } // CheckBoxRenderer

        //--------------------------------------------------------------
        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {
            // The value must be an ICheckable. The label text comes from its toString.
            ICheckable item = (ICheckable) value;
            setSelected(item.isChecked());
            setText(item.toString());
            //  Now management of the appearance of the cell:
            setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            // This single component is reused for every cell, so the check state, text and colors
            // must be set on every call.
            return this;
        } // getListCellRendererComponent
        //--------------------------------------------------------------
    }

    //--------------------------------------------------------------
    public ICheckableModel getCheckableModel() {
        // Listeners added here receive the toggle events from both the mouse and the keyboard.
        return checkModel;
    } // getCheckableModel
    //--------------------------------------------------------------
}
