/*
 * Checks the tree and short-list buckets through their own child components: find locates the
 * tree, lookup box and buttons by type and label, a select button is clicked, and the out model
 * and the recorded event ids are compared. Each test builds its own bucket and models, and ids
 * starts empty in each because JUnit 3 makes a fresh test object per test method.
 */
package gov.va.med.hds.cd.spectrum.bucket;

import gov.va.med.hds.cd.spectrum.DoubleLookupListBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import junit.framework.TestCase;

/**
 * The select buttons move items into the out bucket and tell the listeners once per press.
 */
public class SlushBucketTest extends TestCase {

  /**
   * IDs of the action events the buckets fire, in arrival order.
   */
  private List ids = new ArrayList();

  private ActionListener recorder = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      ids.add(new Integer(e.getID()));
    }
  };

  public void testTreeBucketSelectsTheChosenNodesObject() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Orders");
    DefaultMutableTreeNode cbc = new DefaultMutableTreeNode("CBC");
    root.add(cbc);
    TreeSlushBucket bucket = new TreeSlushBucket();
    bucket.setInBucketModel(new DefaultTreeModel(root));
    DefaultComboBoxModel out = new DefaultComboBoxModel();
    bucket.setOutBucketModel(out);
    bucket.addActionListener(recorder);

    JTree tree = (JTree) find(bucket, JTree.class, null);
    tree.setSelectionPath(new TreePath(cbc.getPath()));
    ((AbstractButton) find(bucket, AbstractButton.class, ">")).doClick();
    assertEquals(1, out.getSize());
    assertEquals("CBC", out.getElementAt(0));
    assertEquals("[0]", ids.toString());
  }

  public void testShortListBucketSelectsAllAndRemoves() {
    ShortListBucket bucket = new ShortListBucket();
    DefaultListModel in = new DefaultListModel();
    in.addElement("BMP");
    in.addElement("CBC");
    bucket.setInBucketModel(in);
    DefaultComboBoxModel out = new DefaultComboBoxModel();
    bucket.setOutBucketModel(out);
    bucket.addActionListener(recorder);

    ((AbstractButton) find(bucket, AbstractButton.class, ">>")).doClick();
    assertEquals(2, out.getSize());
    ((AbstractButton) find(bucket, AbstractButton.class, "<<")).doClick();
    assertEquals(0, out.getSize());
    // Each of the two presses fired exactly one event, with ids 1 and 3 in that order.
    assertEquals("[1, 3]", ids.toString());
  }

  public void testTypingIntoAnEmptyShortListIsHarmless() {
    ShortListBucket bucket = new ShortListBucket();
    DoubleLookupListBox box = (DoubleLookupListBox) find(bucket, DoubleLookupListBox.class, null);
    ((JTextField) find(box, JTextField.class, null)).setText("CB");
    // With no items in the lookup's list, autocompletion must keep the typed text rather than
    // fail.
    box.autoCompleteCurrentText(false);
    assertEquals("CB", box.getCurrentItem());
  }

  /**
   * Depth-first search for the first component of the given type, checking a child before its own
   * children; a non-null text also requires that label, and the cast means text may only be given
   * for AbstractButton types. Returns null when nothing matches.
   */
  static Component find(Container c, Class type, String text) {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i])
          && (text == null || text.equals(((AbstractButton) children[i]).getText()))) {
        return children[i];
      }
      if (children[i] instanceof Container) {
        Component found = find((Container) children[i], type, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
