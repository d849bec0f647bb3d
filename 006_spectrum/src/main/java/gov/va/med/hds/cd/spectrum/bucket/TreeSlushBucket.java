package gov.va.med.hds.cd.spectrum.bucket;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.MutableComboBoxModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This bucket will use a JTree as the in bucket which can be configured to support either single
 * or multiple selection modes.  The user objects of the selected tree nodes are added to the out bucket.
 *<P>
 * <B>Coding Sample:</B><BR>
 * <pre>
 *    TreeSlushBucket treeBucket = new TreeSlushBucket();
 *    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
 *    DefaultMutableTreeNode node1 = new DefaultMutableTreeNode("Node 1");
 *    DefaultMutableTreeNode node2 = new DefaultMutableTreeNode("Node 2");
 *
 *    root.add(node1);
 *    node1.add(node2);
 *
 *    treeBucket.setInBucketModel(new DefaultTreeModel(root));
 *    treeBucket.setOutBucketModel(new DefaultComboBoxModel());
 * </pre>
 */

public class TreeSlushBucket extends AbstractListBucket {
    /**
     * Sets the in bucket selection mode to a single selection.
     */
    public static final int SINGLE_SELECTION_MODE = 0;
    /**
     * Sets the in bucket selection mode to a multiple selection.
     */
    public static final int MULTIPLE_SELECTION_MODE = 1;

    /**
     * The scroll pane is what gets laid out. Selection is always read from inBucketTree inside it.
     */
    private JScrollPane inBucket;
    private JTree inBucketTree = new JTree();
/**
 * Instantiates a TreeSlushBucket with a default tree.
 */
public TreeSlushBucket() {
    init();
}
private void init() {
    inBucket = new JScrollPane(inBucketTree);
    super.setInBucket(inBucket);
}
public void fireSelect() {

	Object item = null;
	DefaultMutableTreeNode mItem = null;

	MutableComboBoxModel model = (MutableComboBoxModel)super.getOutBucketModel();

	// Null when nothing is selected.
	TreePath[] paths = inBucketTree.getSelectionModel().getSelectionPaths();

	if (paths != null) {
		for (int i=0; i < paths.length; i++) {
			Object[] items = paths[i].getPath();
			// The last element of the path is the selected node. Nodes must be
			// DefaultMutableTreeNode, or this cast throws ClassCastException.
			mItem = (DefaultMutableTreeNode)items[items.length-1];
			// The node's user object is converted and added, not the node itself.
			item = convert(mItem.getUserObject());

			if (modelContains(model,item) == false) {
				model.addElement(item);
			}
		}
	}
}
/**
 * Applies the converter, if any, to the item.
 */
private Object convert(Object item) {

	Object newItem = item;

	if (super.getConverter() != null) {
		newItem = super.getConverter().convert(item);
	}

	return newItem;
}
private boolean modelContains(MutableComboBoxModel model, Object item) {

	boolean result = false;

	for (int i=0; i < model.getSize(); i++) {
		if (model.getElementAt(i).equals(item)) {
			result = true;
			break;
		}
	}

	return result;
}
/**
 * Clears the out bucket, then adds every node's user object from the root down, unconverted and
 * without a duplicate check. For example, Root with child Node 1, which has child Node 2, gives
 * Root, Node 1, Node 2.
 */
public void fireSelectAll() {
	MutableComboBoxModel model = (MutableComboBoxModel)super.getOutBucketModel();
	while (model.getSize() > 0) {
		model.removeElementAt(0);
	}
	addElement(inBucketTree.getModel().getRoot(),model);
}
/**
 * Pre-order: each node is added before its children. Recursion depth equals the tree depth.
 */
private void addElement(Object nodeObject, MutableComboBoxModel outBucketModel) {
	DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodeObject;
	outBucketModel.addElement(node.getUserObject());
	for (int i=0; i < node.getChildCount(); i++) {
		addElement(node.getChildAt(i),outBucketModel);
	}
}
/**
 * Returns the model that contains the source of all the values.
 * @return java.lang.Object
 */
public Object getInBucketModel() {
    return inBucketTree.getModel();
}
/**
 * Not supported; always returns null.
 * @return java.lang.Object[]
 */
public Object[] getInBucketSelectedValues() {
    return null;
}
/**
 * Sets the model for the container that shows all of the values and is the source of all the items displayed
 * in the bucket.
 * @param model java.lang.Object
 */
public void setInBucketModel(Object model) {
    // A model that is not a TreeModel throws ClassCastException.
    inBucketTree.setModel((TreeModel)model);
}
/**
 * Used to set the tree selection mode to either a single selection or multiple selection.
 * @param selectionMode int
 *
 * Action Types:
 *
 * <dl>
 *  <dt>TreeSlushBucket.SINGLE_SELECTION_MODE
 *  <dd>Sets the selection mode to a single selection
 *  <dt>TreeSlushBucket.MULTIPLE_SELECTION_MODE
 *  <dd>Sets the selection mode to multiple selection
 * </dl>
 */
public void setInBucketSelectionMode(int selectionMode) {
    // Any value other than MULTIPLE_SELECTION_MODE selects single mode. The select all button is
    // enabled only in multiple mode.
    if (selectionMode == MULTIPLE_SELECTION_MODE) {
        inBucketTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        setSelectAllButtonState(true);
    }
    else {
        inBucketTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setSelectAllButtonState(false);
    }
}
}
