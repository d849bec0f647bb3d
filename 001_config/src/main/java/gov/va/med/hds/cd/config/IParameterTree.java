package gov.va.med.hds.cd.config;

import javax.swing.tree.TreeModel;

/**
 * The tree of parameter categories of one configuration.
 */
public interface IParameterTree extends TreeModel {
}
