package gov.va.med.hds.cd.spectrum.longlist;

/**
 * Makes the requests a buffer model serves. The ids are the ones BufferModel switches on.
 */
public class DataRequestFactory {
  private static final int BOTTOM_REQUEST = 0;
  private static final int SEARCH_REQUEST = 1;
  private static final int TOP_REQUEST = 2;
  private static final int NEXT_REQUEST = 3;
  private static final int PREVIOUS_REQUEST = 4;
  private static final int WIPE_REQUEST = 5;

  private DataRequestFactory() {
  }

  /** Empties the buffer. */
  public static DataRequest reset() {
    return new DataRequest(WIPE_REQUEST, 0, null);
  }

  public static DataRequest getTop() {
    return getTop(0);
  }

  public static DataRequest getTop(int size) {
    return new DataRequest(TOP_REQUEST, size, null);
  }

  public static DataRequest getBottom() {
    return getBottom(0);
  }

  public static DataRequest getBottom(int size) {
    return new DataRequest(BOTTOM_REQUEST, size, null);
  }

  public static DataRequest getNext(int size) {
    return new DataRequest(NEXT_REQUEST, size, null);
  }

  public static DataRequest getPrev(int size) {
    return new DataRequest(PREVIOUS_REQUEST, size, null);
  }

  /** Moves the window to the item closest to startAt. */
  public static DataRequest getSearch(Object startAt) {
    return new DataRequest(SEARCH_REQUEST, 0, startAt);
  }
}
