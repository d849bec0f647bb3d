package gov.va.med.hds.cd.mum.boot.utils;

/**
 * Thrown when tree data can't be created, read or parsed.
 */
public class TreeDataException extends Exception {
  public TreeDataException() {
    super();
  }

  public TreeDataException(String message) {
    super(message);
  }

  public TreeDataException(Throwable cause) {
    super(cause);
  }
}
