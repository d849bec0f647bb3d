/*
 * An event carrying its source and the selection it reports, both fixed at construction.
 */
package gov.va.med.hds.cd.prism;

import java.util.EventObject;

public class SelectionEvent extends EventObject
{
	private final ISelection selection;

	public SelectionEvent (Object source, ISelection selection)
	{
		super(source);
		this.selection = selection;
	}

	public ISelection getSelection ()
	{
		return selection;
	}
}
