package gov.va.med.hds.cd.mum.boot;

/**
 * Start-up ends without telling the user.
 */
public class SilentAbortException extends Exception {
  public SilentAbortException(String message) {
    super(message);
  }
}
