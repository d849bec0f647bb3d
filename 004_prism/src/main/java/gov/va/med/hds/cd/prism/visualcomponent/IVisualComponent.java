package gov.va.med.hds.cd.prism.visualcomponent;

import gov.va.med.hds.cd.runtime.IExecutableExtension;

import javax.swing.JComponent;

/**
 * A component shown in perspectives. It is created from its plugin's "class" attribute and gets
 * its IVisualComponentDescriptor as the initialization data.
 */
public interface IVisualComponent extends IExecutableExtension
{
	public JComponent getComponent ();
}
