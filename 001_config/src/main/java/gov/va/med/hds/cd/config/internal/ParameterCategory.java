/*
 * Models a configuration's categories as Swing tree nodes, each holding its parameters in an
 * insertion-ordered map. A node is built from the server's XML reply, copied from another
 * category, or created new, and the persistent flag separates categories already on the server
 * from new ones. Structural changes stay local until persist walks the subtree and calls the
 * configuration to remove marked categories and insert new inner ones; parameter values are saved
 * separately by the DAO. A node also serves as its own drag-and-drop payload and sorts by name.
 */
package gov.va.med.hds.cd.config.internal;

import gov.va.med.hds.cd.config.ConfigDAOException;
import gov.va.med.hds.cd.config.ConfigurationException;
import gov.va.med.hds.cd.config.IConfiguration;
import gov.va.med.hds.cd.config.IParameter;
import gov.va.med.hds.cd.config.IParameterCategory;
import gov.va.med.hds.cd.config.ParameterCategoryException;
import gov.va.med.hds.cd.config.ParameterCategoryList;
import gov.va.med.hds.util.mumps.StringUtil;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import org.dom4j.Element;
import org.dom4j.Node;

/**
 * A parameter category. Read from a pluginParameterCategory element of the server's reply:
 * attributes id, parentId, name, fullName, pluginId, preferencePage and leaf; parameter children
 * (attributes key, fullName, value, defaultValue) in server order; nested pluginParameterCategory
 * children become child categories.
 */
public class ParameterCategory extends DefaultMutableTreeNode
	implements IParameterCategory, Transferable, Comparable {

	public static final String CATEGORY_ELEMENT = "pluginParameterCategory";
	public static final String PARAMETER_ELEMENT = "parameter";

	private String name;
	private String fullName;
	private long id;
	private long parentId;
	private String pluginId;
	private String preferencePage;
	private boolean leaf;
	/**
	 * True only for the top category built by the root-reading constructor; copies and nested
	 * children keep false.
	 */
	private boolean packageRoot;
	/**
	 * True once the category exists on the server: set when it is read from a reply or when
	 * persist inserts it, and cleared when persist removes it.
	 */
	private boolean persistent;
	/**
	 * Acted on only at the next persist.
	 */
	private boolean markedForRemoval;
	private IConfiguration configuration;
	/**
	 * Keyed by parameter key in insertion order, so the server's order is kept; a repeated key
	 * replaces the earlier parameter in its first position.
	 */
	private Map parameters = new LinkedHashMap();

	/**
	 * A new category, not yet on the server.
	 */
	public ParameterCategory(String name, IConfiguration configuration) {
		// Id and parent id stay 0 and persistent stays false, so the first persist inserts this
		// category unless it is a leaf.
		this.name = name;
		this.configuration = configuration;
	}

	/**
	 * A copy of a category's own fields and parameters, without its children.
	 */
	public ParameterCategory(IParameterCategory copy) {
		this.name = copy.getName();
		this.fullName = copy.getFullName();
		this.id = copy.getId();
		this.parentId = copy.getParentId();
		this.pluginId = copy.getPluginId();
		this.preferencePage = copy.getPreferencePage();
		this.configuration = copy.getConfiguration();
		// Copying the persistent flag keeps a copy of a saved category from being inserted again;
		// the removal mark and the root flag are not copied.
		this.persistent = copy.isPersistent();
		setLeaf(copy.isLeaf());
		// The map is new but holds the same parameter objects, so value changes made through
		// either category show in both.
		this.parameters.putAll(copy.parameters());
	}

	/**
	 * The root category of a plug-in, read from the server's reply.
	 */
	public ParameterCategory(Node node, IConfiguration configuration)
		throws ParameterCategoryException {
		this(node, null, configuration);
		// Set after the shared constructor returns, so only this top node, not its nested
		// children, is marked as the package root.
		this.packageRoot = true;
	}

	/**
	 * A category read from the server's reply, below the given parent.
	 */
	public ParameterCategory(Node node, IParameterCategory parent, IConfiguration configuration)
		throws ParameterCategoryException {
		if (!(node instanceof Element))
			throw new ParameterCategoryException("not a category element: " + node, null);
		Element element = (Element) node;
		this.configuration = configuration;
		this.persistent = true;
		try {
			// A missing id reads as 0; a non-numeric id or parentId stops the whole read with
			// ParameterCategoryException.
			this.id = Long.parseLong(element.attributeValue("id", "0"));
			// Below a parent, the parent's id is used in place of the element's parentId
			// attribute.
			this.parentId = parent == null
				? Long.parseLong(element.attributeValue("parentId", "0"))
				: parent.getId();
		} catch (NumberFormatException e) {
			throw new ParameterCategoryException("bad category id in " + element.asXML(), e);
		}
		this.name = element.attributeValue("name");
		this.fullName = element.attributeValue("fullName");
		this.pluginId = element.attributeValue("pluginId");
		this.preferencePage = element.attributeValue("preferencePage");
		// Only the text true, in any letter case, makes a leaf; "1" or a missing attribute gives
		// false. A leaf allows no children, so nested category elements under a leaf make the
		// insert below throw IllegalStateException.
		setLeaf(Boolean.valueOf(element.attributeValue("leaf")).booleanValue());
		for (Iterator it = element.elementIterator(PARAMETER_ELEMENT); it.hasNext();) {
			Element p = (Element) it.next();
			String key = p.attributeValue("key");
			// The parameter's name is piece 1 of its key at '^', while the whole key stays the map
			// key.
			IParameter parameter = new Parameter(StringUtil.piece(key, '^', 1), configuration, this);
			parameter.setKey(key);
			parameter.setFullName(p.attributeValue("fullName"));
			parameter.setValue(p.attributeValue("value"));
			parameter.setDefaultValue(p.attributeValue("defaultValue"));
			addParameter(parameter);
		}
		for (Iterator it = element.elementIterator(CATEGORY_ELEMENT); it.hasNext();) {
			// The recursion builds the whole subtree, and insert sets each child's parentId to
			// this id.
			insert(new ParameterCategory((Node) it.next(), this, configuration));
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public long getId() {
		return id;
	}

	/**
	 * Set by the DAO from the id the server gives a new category.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public long getParentId() {
		return parentId;
	}

	public String getPluginId() {
		return pluginId;
	}

	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}

	public String getPreferencePage() {
		return preferencePage;
	}

	public IConfiguration getConfiguration() {
		return configuration;
	}

	public void insert(IParameterCategory category) {
		insert(category, getChildCount());
	}

	public void insert(IParameterCategory category, int index) {
		super.insert((MutableTreeNode) category, index);
		if (category instanceof ParameterCategory)
			((ParameterCategory) category).parentId = id;
	}

	public void remove(IParameterCategory category) {
		super.remove((MutableTreeNode) category);
	}

	public IParameterCategory getChild(String fullName) {
		for (Iterator it = children().iterator(); it.hasNext();) {
			IParameterCategory child = (IParameterCategory) it.next();
			// fullName must not be null; the first child with an equal full name is returned, or
			// null if none matches.
			if (fullName.equals(child.getFullName()))
				return child;
		}
		return null;
	}

	public ParameterCategoryList children() {
		// The inherited children vector is null until the first insert, so the empty list is
		// wrapped instead.
		return new ParameterCategoryList(children == null ? Collections.EMPTY_LIST : children);
	}

	public boolean isLeaf() {
		return leaf;
	}

	/**
	 * A leaf category takes no child categories.
	 */
	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
		// setAllowsChildren(false) also removes any children the node already has.
		setAllowsChildren(!leaf);
	}

	public boolean isPackageRoot() {
		return packageRoot;
	}

	public boolean isPersistent() {
		return persistent;
	}

	/**
	 * Saves this category and the categories below it through the configuration: one marked for
	 * removal is removed from the server and the tree, a new inner category is inserted. Leaf
	 * categories are not saved.
	 */
	public void persist() throws ConfigDAOException {
		// Example: a saved category marked for removal is deleted on the server, stops being
		// persistent and leaves the tree, while an unsaved one only leaves the tree. Either way
		// its children are not visited.
		if (markedForRemoval) {
			if (persistent) {
				try {
					configuration.removeParameterCategory(this);
				} catch (ConfigurationException e) {
					// Rewrapped because persist declares only ConfigDAOException.
					throw new ConfigDAOException(e.getMessage(), e);
				}
				persistent = false;
			}
			if (getParent() != null)
				removeFromParent();
			return;
		}
		// Leaf categories are never inserted, so a new leaf stays unsaved.
		if (leaf)
			return;
		if (!persistent) {
			configuration.insertParameterCategory(this, (IParameterCategory) getParent());
			persistent = true;
		}
		// Children are visited after this category is inserted, so an unsaved child is stored
		// under this category's new server id.
		for (Iterator it = children().iterator(); it.hasNext();) {
			((IParameterCategory) it.next()).persist();
		}
	}

	public boolean isMarkedForRemoval() {
		return markedForRemoval;
	}

	public void setMarkedForRemoval(boolean marked) {
		this.markedForRemoval = marked;
	}

	public void markToRemove(int index) {
		// An index outside the children throws from getChildAt; the child is only marked here, not
		// removed.
		markToRemove((IParameterCategory) getChildAt(index));
	}

	public void markToRemove(IParameterCategory category) {
		category.setMarkedForRemoval(true);
	}

	public Map parameters() {
		// Returns the live map, so changes made through it bypass the methods below.
		return parameters;
	}

	public List parametersAsArrayList() {
		// A new list in map order; changing it leaves the category unchanged.
		return new ArrayList(parameters.values());
	}

	public IParameter getParameter(String key) {
		return (IParameter) parameters.get(key);
	}

	public String getParameterValue(String key) {
		IParameter parameter = getParameter(key);
		return parameter == null ? null : parameter.getValue();
	}

	public void putParameter(String key, String value) {
		IParameter parameter = getParameter(key);
		// An unknown key is ignored; no parameter is created.
		if (parameter != null)
			parameter.setValue(value);
	}

	public void putParameter(IParameter parameter) {
		// Behaves like addParameter: the parameter is filed under its own key, replacing any entry
		// with that key.
		parameters.put(parameter.getKey(), parameter);
	}

	public void addParameter(IParameter parameter) {
		parameters.put(parameter.getKey(), parameter);
	}

	public void addParameter(String key, IParameter parameter) {
		// The map key may differ from the parameter's own key, and getParameter then finds the
		// parameter only by the key given here.
		parameters.put(key, parameter);
	}

	public void removeParameter(String key) {
		parameters.remove(key);
	}

	public void updateParameter(String oldKey, String newKey, String value) {
		// Removing and then putting moves the parameter to the end of the order. Example: with
		// keys A, B, C, renaming A to D gives B, C, D. An unknown old key changes nothing.
		IParameter parameter = (IParameter) parameters.remove(oldKey);
		if (parameter == null)
			return;
		parameter.setKey(newKey);
		parameter.setValue(value);
		parameters.put(newKey, parameter);
	}

	public int compareTo(Object o) {
		// String.valueOf turns a null name into the text null, so null names sort as that word
		// instead of throwing; a non-category argument throws ClassCastException.
		return String.valueOf(name).compareTo(String.valueOf(((IParameterCategory) o).getName()));
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		// Hands over this node itself, not a copy, so a drop receives the live category.
		return this;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { CATEGORY_FLAVOR };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return CATEGORY_FLAVOR.equals(flavor);
	}

	public String toString() {
		return name;
	}
}
