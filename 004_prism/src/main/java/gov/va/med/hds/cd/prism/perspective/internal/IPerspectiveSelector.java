package gov.va.med.hds.cd.prism.perspective.internal;

/**
 * The component in which the user picks the active perspective of a window.
 */
public interface IPerspectiveSelector
{
	public IActivePerspectiveModel getModel ();

	public void setModel (IActivePerspectiveModel model);
}
