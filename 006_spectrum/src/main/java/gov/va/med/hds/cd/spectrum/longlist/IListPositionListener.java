package gov.va.med.hds.cd.spectrum.longlist;

import javax.swing.event.ListDataListener;

/**
 * Told of list changes and of the row a search moved to.
 */
public interface IListPositionListener extends ListDataListener {

  /** The found row is the event's index0. */
  void positionUpdated(BufferListDataEvent e);
}
