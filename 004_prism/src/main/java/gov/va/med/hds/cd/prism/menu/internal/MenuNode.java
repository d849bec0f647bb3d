/*
 * Menu tree node that is either described by a display name and an optional mnemonic, or backed by
 * a configuration element that supplies its own JMenu class.
 */
package gov.va.med.hds.cd.prism.menu.internal;

import gov.va.med.hds.cd.runtime.IConfigurationElement;

import javax.swing.JMenu;

public class MenuNode extends ParentNode {

	private String name;
  private Character mnemonic;
  private IConfigurationElement element;

	public MenuNode(String id, String name, Character mnemonic) {
		super(id);
		this.name = name;
    this.mnemonic = mnemonic;
	}

  /**
   * Leaves the name null; CreateMenuBarVisitor checks hasCustomMenuClass first and does not read
   * it for such nodes.
   */
  public MenuNode(String id, IConfigurationElement element, Character mnemonic) {
    super(id);
    this.mnemonic = mnemonic;
    this.element = element;
  }

	public void accept(IMenuTreeNodeVisitor visitor) {
		visitor.visit(this);
	}

	public String getName() {
		return name;
	}

  public boolean hasCustomMenuClass() {
    return element != null;
  }

  public JMenu createMenu() throws Exception {
    // Instantiates the element's class attribute; an object that is not a JMenu fails the cast,
    // and CreateMenuBarVisitor catches that exception.
    return (JMenu)element.createExecutableExtension("class");
  }

  public Character getMnemonic() {
    return mnemonic;
  }
}
