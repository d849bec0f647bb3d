package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.prism.ISelection;
import gov.va.med.hds.cd.prism.ISelectionListener;
import gov.va.med.hds.cd.prism.SelectionEvent;

/**
 * <p>
 * <b>Purpose:</b> 
 * This class keeps track of changes in selection sources and provides
 * a single place for querying the current selection.
 * </p>
 * <p>
 * <b>Description:</b> 
 * Components can register with the tracker for selection
 *  change events.
 * </p>
 */
public class SelectionTracker
    extends SelectionSource
    implements ISelectionListener {

    private ISelection selection;
    
    
    
    public ISelection getSelection() {
        return selection;
    }

    
    /**
     * Repeats of an equal selection are dropped. The first event always passes because selection
     * starts null. The event is forwarded unchanged, so its original source is the one excluded
     * downstream.
     */
    public void selectionChanged(SelectionEvent event) {
        // If the previous selection and the new selection are the same,
        // do not notify the listeners
        if (selection != null && selection.equals(event.getSelection()))
            return;
        // Set the current selection
        this.selection = event.getSelection();
        // Notify the listeners
        fireSelectionChanged(event);
    }
    
    

}
