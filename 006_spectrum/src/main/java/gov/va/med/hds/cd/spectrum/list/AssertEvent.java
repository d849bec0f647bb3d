package gov.va.med.hds.cd.spectrum.list;

import javax.swing.event.ListSelectionEvent;

/**
 * An AssertList's rows were asserted: chosen by key (event id 1) or by mouse (event id 2).
 */
public class AssertEvent extends ListSelectionEvent {
  private int eventID;

  public AssertEvent(Object source, int firstIndex, int lastIndex, boolean isAdjusting,
                     int eventID) {
    super(source, firstIndex, lastIndex, isAdjusting);
    this.eventID = eventID;
  }

  public int getEventID() {
    return eventID;
  }
}
