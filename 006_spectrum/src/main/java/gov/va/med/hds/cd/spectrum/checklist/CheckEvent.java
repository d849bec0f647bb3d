/*
 * Carries a check-state change: the EventObject source plus the array of items whose checked state
 * changed, which listeners read back through getChangedItems. The array is kept as passed, not
 * copied.
 */
package gov.va.med.hds.cd.spectrum.checklist;

import java.util.EventObject;

public class CheckEvent extends EventObject implements ICheckEvent {
    //--------------------------------------------------------------
    private ICheckable[] changedItems;

    //--------------------------------------------------------------
    public CheckEvent(Object source) {
        // Leaves changedItems null, so getChangedItems returns null for events built this way.
        super(source);
    } // CheckEvent

    //--------------------------------------------------------------
    public CheckEvent(Object source, ICheckable[] changedItems) {
        super(source);
        this.changedItems = changedItems;
    } // CheckEvent

    //--------------------------------------------------------------
    public ICheckable[] getChangedItems() {
        return changedItems;
    } // getChangedItems
    //--------------------------------------------------------------
}
