/*
 * Leaf menu tree node naming an action by id; accept dispatches to the visitor.
 */
package gov.va.med.hds.cd.prism.menu.internal;

public class ActionNode extends MenuTreeNode {

  public ActionNode(String id) {
    super(id);
  }

  public void accept(IMenuTreeNodeVisitor visitor) {
    visitor.visit(this);
  }
}
