package gov.va.med.hds.cd.spectrum;

import javax.swing.AbstractListModel;
import javax.swing.tree.TreeModel;

/**
 * ListTreeModelAdapter is called by ListTree. 
 * This class presents the children of a tree node as a ListModel.
 */
class ListTreeModelAdapter extends AbstractListModel {

  private TreeModel model;
  private Object mNode;

  /**
   * Fires no list data events; children are read from the tree model on every call.
   */
  public ListTreeModelAdapter(TreeModel model, Object node) {
    super();
    this.model = model;
    mNode = node;
  }

  public Object getElementAt(int index) {       
    return model.getChild(mNode, index); 
  }

  public int getSize() {
    return model.getChildCount(mNode);
  }
}
