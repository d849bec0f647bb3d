/*
 * Holds a request for list data: a starting key, a direction, an item count and a search flag. The
 * one-argument constructor keeps the field defaults; the other two set every field, and setters
 * can change them later.
 */
package gov.va.med.hds.cd.spectrum.longlist;

import java.util.EventObject;

public class DataNeededEvent extends EventObject  implements IDataNeededEvent {
  private int direction = 1;
  private Object startingAt = new String();
  private int length = 1;
  private boolean dataSearch = false;

  public DataNeededEvent(Object source) {
    super(source);
  }
  /**
   * Chains to this(source) first so EventObject records the source; EventObject throws
   * IllegalArgumentException on a null source.
   */
  public DataNeededEvent(Object source, Object startingAt, int direction, int length, boolean isDataSearch) {
    this(source);
    this.startingAt = startingAt;
    this.direction = direction;
    this.length = length;
    this.dataSearch = isDataSearch;
  }
  /**
   * Delegates with the search flag false, so the event is a plain fetch.
   */
  public DataNeededEvent(Object source, Object startingAt, int direction, int length) {
    this(source,startingAt,direction,length,false);
  }

  public int getDirection() {
    return direction;
  }

  public int getLength() {
    return length;
  }

  public Object getStartingAt() {
    return startingAt;
  }

  public void setDirection(int direction) {
    this.direction = direction;
  }

  public void setLength(int length) {
    this.length = length;
  }

  public void setStartingAt(Object startingAt) {
    this.startingAt = startingAt;
  }

  public boolean isDataSearch() {
    return this.dataSearch;
  }

  public void setDataSearch(boolean dataSearch) {
    this.dataSearch = dataSearch;
  }
}
