/*
 * Adds and removes selection listeners and returns the source's current selection.
 */
package gov.va.med.hds.cd.prism;

public interface ISelectionSource
{
	public void addSelectionListener (ISelectionListener listener);

	public void removeSelectionListener (ISelectionListener listener);

	public ISelection getSelection ();
}
