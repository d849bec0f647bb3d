package gov.va.med.hds.cd.spectrum.longlist;

import javax.swing.event.ListDataEvent;

/**
 * A list data event of a buffer model that also tells which request caused it.
 */
public class BufferListDataEvent extends ListDataEvent {
  private int updateType;

  /**
   * The model's window size, the last argument, is not kept: no listener reads it.
   */
  public BufferListDataEvent(Object source, int type, int index0, int index1, int updateType,
                             int size) {
    this(source, type, index0, index1, updateType);
  }

  public BufferListDataEvent(Object source, int type, int index0, int index1, int updateType) {
    super(source, type, index0, index1);
    this.updateType = updateType;
  }

  /**
   * The id of the request that caused the change (see DataRequestFactory).
   */
  public int getUpdateType() {
    return updateType;
  }
}
