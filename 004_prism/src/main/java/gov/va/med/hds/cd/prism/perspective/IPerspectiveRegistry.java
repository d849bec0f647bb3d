/*
 * Gives the known perspective descriptors as one array.
 */
package gov.va.med.hds.cd.prism.perspective;

public interface IPerspectiveRegistry
{
	public IPerspectiveDescriptor[] getPerspectiveDescriptors ();
}
