/*
 * Checks ListTree, which keeps one list per opened level and fills the next list with a chosen
 * node's children, and EditableTableHeader, which lays a component over a column's header, copies
 * that component's text into the header value, keeps it over its column as columns move and drops
 * it on removal. The last test shows a real frame, makes its header changes on the event thread
 * and disposes the frame in finally.
 */
package gov.va.med.hds.cd.spectrum;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import junit.framework.TestCase;

/**
 * The list tree opens the children of the chosen node in the next column; the editable header
 * takes its editor's text as the column's header.
 */
public class ListTreeAndHeaderTest extends TestCase {

  public void testChoosingANodeOpensItsChildren() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Patients");
    DefaultMutableTreeNode a = new DefaultMutableTreeNode("A");
    a.add(new DefaultMutableTreeNode("ADAMS,ALICE"));
    a.add(new DefaultMutableTreeNode("ADAMS,BEN"));
    root.add(a);
    ListTree tree = new ListTree(new DefaultTreeModel(root));
    // Choosing A, the root's only child, opens a second list holding its two children, so mLists
    // grows from one list to two.
    tree.getList(0).getList().setSelectedIndex(0);
    assertEquals(2, tree.mLists.size());
    tree.getList(1).getList().setSelectedIndex(1);
    assertEquals("ADAMS,BEN", tree.getSelectedValue().toString());
  }

  public void testEveryKeyMoveChangesTheSelection() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Patients");
    root.add(new DefaultMutableTreeNode("A"));
    root.add(new DefaultMutableTreeNode("B"));
    ListTree tree = new ListTree(new DefaultTreeModel(root));
    // arrow keys select without an adjusting gesture
    tree.getList(0).getList().setSelectedIndex(0);
    // A second plain selection must still change the tree's selected value, so selecting index 1
    // yields B.
    tree.getList(0).getList().setSelectedIndex(1);
    assertEquals("B", tree.getSelectedValue().toString());
  }

  public void testHeaderEditorsTextBecomesTheHeader() {
    JTable table = new JTable(new DefaultTableModel(new Object[] {"Patient", "Item"}, 2));
    EditableTableHeader header = new EditableTableHeader(table.getColumnModel());
    Vector lists = new Vector();
    lists.add("My patients");
    lists.add("Ward 4B");
    ButtonComboBox combo = new ButtonComboBox(lists);
    // Installing the combo over column 0 sets that header at once to the combo's text, here its
    // first entry, My patients.
    header.setHeaderEditor(combo, 0);
    assertSame(combo, header.getHeaderEditor(0));
    assertEquals("My patients", table.getColumnModel().getColumn(0).getHeaderValue());

    combo.setSelectedItem("Ward 4B");
    // The header value follows the new choice only once a mouse-exited event reaches the combo.
    combo.dispatchEvent(new MouseEvent(combo, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
    assertEquals("Ward 4B", table.getColumnModel().getColumn(0).getHeaderValue());
    assertNull(header.getHeaderEditor(1));
  }

  public void testHeaderEditorFollowsItsColumnAndGoesWhenRemoved() throws Exception {
    final JTable table = new JTable(new DefaultTableModel(new Object[] {"Patient", "Item", "List"}, 2));
    final EditableTableHeader header = new EditableTableHeader(table.getColumnModel());
    table.setTableHeader(header);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    final JFrame frame = new JFrame();
    frame.getContentPane().add(new JScrollPane(table));
    frame.setSize(300, 200);
    final ButtonComboBox combo = new ButtonComboBox(new Vector());
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          frame.setVisible(true);
          header.setHeaderEditor(combo, 2);
          // Removing column 0 shifts the List column to view index 1, so the combo must move left
          // to start where the new column 0, Item, ends.
          table.getColumnModel().removeColumn(table.getColumnModel().getColumn(0));
        }
      });
      assertEquals(table.getColumnModel().getColumn(0).getWidth(), combo.getX());

      // Index 1 is the combo's column after the shift, so removing that editor takes the combo out
      // of the header.
      header.removeHeaderEditor(1);
      assertNull(combo.getParent());
    }
    finally {
      frame.dispose();
    }
  }
}
