package gov.va.med.hds.cd.prism.action;

import gov.va.med.hds.cd.prism.IDesktop;
import gov.va.med.hds.cd.prism.PrismUtilities;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IExecutableExtension;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

/**
 * Base of the actions contributed to the desktop. The runtime is set before the action is used.
 */
public abstract class AbstractAction extends javax.swing.AbstractAction
	implements IExecutableExtension
{
	protected IRuntimeContext runtime;

	public IDesktop getDesktop ()
	{
		return PrismUtilities.getDesktop(runtime);
	}

	public void setInitializationData (IRuntimeContext runtime, IConfigurationElement config,
		String propertyName, Object data) throws Exception
	{
		this.runtime = runtime;
	}
}
