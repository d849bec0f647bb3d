package gov.va.med.hds.cd.spectrum.longlist;

/**
 * A request to a buffer model: its kind, how many items (0 for the model's default) and the item
 * a search starts at. Made by DataRequestFactory.
 */
public class DataRequest {
  private int requestID;
  private int size;
  private Object startAt;

  DataRequest(int requestID, int size, Object startAt) {
    this.requestID = requestID;
    this.size = size;
    this.startAt = startAt;
  }

  public int getRequestID() {
    return requestID;
  }

  public int getSize() {
    return size;
  }

  public void setSize(int size) {
    this.size = size;
  }

  public Object getStartAt() {
    return startAt;
  }
}
