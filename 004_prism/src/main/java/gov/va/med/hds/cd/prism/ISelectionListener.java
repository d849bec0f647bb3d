/*
 * A callback that receives a SelectionEvent each time a source reports a selection change.
 */
package gov.va.med.hds.cd.prism;

import java.util.EventListener;

public interface ISelectionListener extends EventListener
{
	public void selectionChanged (SelectionEvent event);
}
