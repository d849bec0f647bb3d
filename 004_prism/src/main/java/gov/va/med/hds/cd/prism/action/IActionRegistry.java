package gov.va.med.hds.cd.prism.action;

/**
 * The actions contributed to gov.va.med.hds.cd.prism.action, by id.
 */
public interface IActionRegistry
{
	public boolean contains (String id);

	public IActionDescriptor get (String id);

	public IActionDescriptor[] getActionDescriptors ();
}
