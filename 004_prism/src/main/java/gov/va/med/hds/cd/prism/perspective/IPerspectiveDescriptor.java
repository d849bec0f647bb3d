package gov.va.med.hds.cd.prism.perspective;

public interface IPerspectiveDescriptor
{
	public String getId ();

	public String getName ();

	/**
	 * The top container of the perspective's layout.
	 */
	public IContainerNode getLayout ();
}
