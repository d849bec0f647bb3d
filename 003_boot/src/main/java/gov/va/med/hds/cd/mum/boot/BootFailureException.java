package gov.va.med.hds.cd.mum.boot;

/**
 * Boot could not start the desktop.
 */
public class BootFailureException extends RuntimeException {
  public BootFailureException(String message) {
    super(message);
  }

  public BootFailureException(String message, Throwable cause) {
    super(message, cause);
  }
}
