/*
 * Declares a node of the parameter tree: a named category holding parameters by full key, with
 * child categories and a link to its configuration. Because it extends MutableTreeNode, a Swing
 * tree model can show it directly. On top of that it adds typed insert and remove, and child
 * lookup by full name.
 */
package gov.va.med.hds.cd.config;

import java.awt.datatransfer.DataFlavor;
import java.util.List;
import java.util.Map;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A category of parameters, a node of the parameter tree. Its parameters are keyed by full key.
 */
public interface IParameterCategory extends MutableTreeNode {

	/**
	 * Flavor for moving a category through the AWT data transfer API; its representation class is
	 * this interface.
	 */
	public static final DataFlavor CATEGORY_FLAVOR =
		new DataFlavor(IParameterCategory.class, "Parameter Category");

	public String getName();

	public void setName(String name);

	public String getFullName();

	public void setFullName(String fullName);

	public long getId();

	public long getParentId();

	public String getPluginId();

	public void setPluginId(String pluginId);

	public String getPreferencePage();

	public IConfiguration getConfiguration();

	public void insert(IParameterCategory category);

	public void insert(IParameterCategory category, int index);

	public void remove(IParameterCategory category);

	public IParameterCategory getChild(String fullName);

	/**
	 * Narrows TreeNode.children(). The ParameterCategoryList it returns is both the Enumeration a
	 * Swing tree walks and the List that Configuration.buildProjection iterates. Its enumeration
	 * cursor is used up once nextElement has passed the last child.
	 */
	public ParameterCategoryList children();

	public TreeNode[] getPath();

	public void setLeaf(boolean leaf);

	public boolean isPackageRoot();

	public boolean isPersistent();

	public void persist() throws ConfigDAOException;

	public boolean isMarkedForRemoval();

	public void setMarkedForRemoval(boolean marked);

	public void markToRemove(int index);

	public void markToRemove(IParameterCategory category);

	/**
	 * Keyed by full key; Configuration.buildProjection reads only this key set to index each
	 * parameter by short key.
	 */
	public Map parameters();

	public List parametersAsArrayList();

	/**
	 * These lookups take a full key, not a short key; Configuration first converts short keys
	 * through its index.
	 */
	public IParameter getParameter(String key);

	public String getParameterValue(String key);

	public void putParameter(String key, String value);

	public void putParameter(IParameter parameter);

	public void addParameter(IParameter parameter);

	public void addParameter(String key, IParameter parameter);

	public void removeParameter(String key);

	public void updateParameter(String oldKey, String newKey, String value);

	public int compareTo(Object o);
}
