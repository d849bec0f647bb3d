/*
 * Browses a TreeModel as side-by-side columns, each a ListPanel listing one node's children in a
 * JList. Panels are kept in mLists in the same order as they appear in the horizontal BoxLayout.
 * The first column lists the root's children. A settled selection in column n shows the selected
 * node's children in column n+1, creating or reusing that column, and drops every column after it.
 * Selecting a node with no children drops all columns after n.
 */
package gov.va.med.hds.cd.spectrum;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreeModel;

/**
 * List tree renders a TreeModel using JList, similar to Mac OS X's browse view in the Save As & Open
 * dialog boxes.
 *
 * The top nodes are displayed using the same method used in the second column and down.
 */

public class ListTree extends JPanel {
  protected ColumnSelectionListener mSelectionListener;
  protected TreeModel model;
  protected List mLists;
  protected JList mRootList;

  public ListTree(TreeModel model) {
    super();
    this.model = model;
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    mLists = new ArrayList();
    mSelectionListener = new ColumnSelectionListener();
    // The first column lists the children of the model's root.
    addList(createListPanel(model.getRoot()));
  }

  public Object getSelectedValue() {
    // Reads the last column, so it returns null when that column has no selection yet.
    return getList(mLists.size() - 1).getList().getSelectedValue();
  }

  /**
   * The listener is attached before the panel is shown so its selections drive the following
   * column; null is ignored.
   */
  protected void addList(ListPanel l) {
    if (l != null) {
      l.getList().addListSelectionListener(mSelectionListener);
      mLists.add(l);
      add(l);
      refresh();
    }
  }

  protected void removeList(int index) {
    removeList(getList(index));
  }

  protected void removeList(ListPanel l) {
    if (l != null) {
      remove(l);
      mLists.remove(l);
      refresh();
    }
  }

  protected ListPanel getList(int index) {
    if ((mLists.size() > 0) && (index >= 0) && (index < mLists.size()))
      return (ListPanel)mLists.get(index);
    return null;
  }

  protected int indexOf(JList l) {
    // Searches from the last column back and returns -1 for a list this tree does not own.
    for (int i = mLists.size()-1; i >= 0; i--) {
      ListPanel p = (ListPanel)mLists.get(i);
      if (p.getList().equals(l))
        return i;
    }
    return -1;
  }

  private void removeAfter(int index) {
    if ((mLists.size() > 0) && (index >= 0) && (index < mLists.size())) {
      // Removes from the end down to index+1 and keeps index itself; with four columns,
      // removeAfter(1) removes columns 3 and 2.
      for (int i = mLists.size()-1; i > index; i--) {
        ListPanel l = (ListPanel)mLists.get(i);
        remove(l);
        mLists.remove(l);
      }
      refresh();
    }
  }

  protected ListPanel createListPanel(Object node) {
    return new ListPanel(model, node);
  }

  protected void refresh() {
    revalidate();
    repaint();
  }

  class ColumnSelectionListener implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent e) {
      // Waits for a settled selection so columns are not rebuilt during a gesture.
      if (!e.getValueIsAdjusting()) {
        Object source = e.getSource();
        int listNum = indexOf((JList)source);
        if (listNum == -1)
          return;
        Object node = getList(listNum).getSelection();
        if (node == null)
          return;
        ListPanel l = getList(listNum + 1);
        if (l == null) {
          if (model.getChildCount(node) > 0) {
            l = createListPanel(node);
            addList(l);
          }
        }
        else {
          if (model.getChildCount(node) > 0) {
            // Reuses the next column for the new node, then drops any deeper columns that showed
            // the old path; with columns 0 to 3, picking a branch in column 0 resets column 1 and
            // removes 2 and 3.
            l.setNode(node);
            removeAfter(listNum + 1);
          }
          else {
            // A leaf has nothing to show, so every column after the current one goes.
            removeAfter(listNum);
          }
        }
      }
    }
  }

  public static class ListPanel extends JScrollPane {
    private static CellRenderer sRenderer;
    private JList mList;
    private TreeModel model;

    public ListPanel(TreeModel model, Object node) {
      super();
      this.model = model;
      // The static field is replaced by each new panel; this panel's list takes the renderer just
      // built because setCellRenderer reads it right away.
      sRenderer = new CellRenderer(model);
      mList = new JList(new ListTreeModelAdapter(model,node));
      mList.setSelectionModel(new SingleSelectionModel(this));
      mList.setCellRenderer(sRenderer);
      setViewportView(mList);
    }

    public JList getList() {
      return mList;
    }

    public Object getSelection() {
      return mList.getSelectedValue();
    }

    public void setNode(Object node) {
      mList.setModel(new ListTreeModelAdapter(model, node));
      revalidate();
    }

    public Dimension getMaximumSize() {
      // Minimum and maximum width both equal the preferred width plus 16, so BoxLayout neither
      // stretches nor squeezes a column; only the height follows the superclass.
      return new Dimension(getPreferredSize().width + 16, super.getMaximumSize().height);
    }

    public Dimension getMinimumSize() {
      return new Dimension(getPreferredSize().width + 16, super.getMinimumSize().height);
    }

    /**
     * Keeps single selection and, inside one gesture, applies only the first selection change.
     */
    protected static class SingleSelectionModel extends DefaultListSelectionModel {
      protected boolean mGestureStarted;
      private boolean mInGesture;

      private final ListPanel listPanel;
      public SingleSelectionModel(ListPanel listPanel) {
        super();
        this.listPanel = listPanel;
        mGestureStarted = false;
        setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
      }

      /**
       * The superclass is not called, so its adjusting flag stays false and selection events reach
       * listeners as settled.
       */
      public void setValueIsAdjusting(boolean isAdjusting) {
        mInGesture = isAdjusting;
        if (!isAdjusting)
          mGestureStarted = false;
      }

      /**
       * Pressing row 2 during a gesture selects 2 and marks the gesture started; dragging to row 5
       * is ignored until setValueIsAdjusting(false) clears the flag.
       */
      public void setSelectionInterval(int index0, int index1) {
        if (!mGestureStarted) {
          int oldIndex = getMinSelectionIndex();
          super.setSelectionInterval(index0, index1);
          int newIndex = getMinSelectionIndex();
          if (oldIndex != newIndex)
            updateSingleSelection(oldIndex, newIndex);
        }
        // Set during a gesture even when the call was ignored, so later calls in the same gesture
        // are dropped.
        if (mInGesture)
          mGestureStarted = true;
      }

      /**
       * Empty hook called only when the minimum selected index actually changed.
       */
      public void updateSingleSelection(int oldIndex, int newIndex) {
      }
    }

    private static class CellRenderer extends DefaultListCellRenderer {

    	protected transient Icon mLeafIcon;
      protected transient Icon mClosedIcon;
      protected transient Icon mOpenIcon;

      private TreeModel model;

      public CellRenderer(TreeModel model) {
        super();
        this.model = model;
        mLeafIcon = UIManager.getIcon("Tree.leafIcon");
        mClosedIcon = UIManager.getIcon("Tree.closedIcon");
        mOpenIcon = UIManager.getIcon("Tree.openIcon");
      }

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Nodes with no children get the leaf icon; a selected branch gets the open icon and other
        // branches the closed icon.
        int numChildren = model.getChildCount(value);
        if (numChildren <= 0)
          setIcon(mLeafIcon);
        else if (isSelected)
          setIcon(mOpenIcon);
        else
          setIcon(mClosedIcon);
        return this;
      }
    }
  }

}
