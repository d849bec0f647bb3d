package gov.va.med.hds.cd.config.internal;

import gov.va.med.hds.cd.config.IParameterCategory;
import gov.va.med.hds.cd.config.IParameterTree;

import javax.swing.tree.DefaultTreeModel;

/**
 * The tree model of a configuration's parameter categories; the root may be null.
 */
public class ParameterTree extends DefaultTreeModel implements IParameterTree {

	public ParameterTree(IParameterCategory root) {
		super(root);
	}
}
