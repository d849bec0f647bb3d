package gov.va.med.hds.cd.spectrum.longlist;

/**
 * A buffer model failed to serve a request.
 */
public class BufferModelException extends Exception {

  public BufferModelException(String message) {
    super(message);
  }

  public BufferModelException(Throwable cause) {
    super(cause);
  }
}
