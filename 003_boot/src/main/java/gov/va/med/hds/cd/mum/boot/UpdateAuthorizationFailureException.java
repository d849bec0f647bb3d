package gov.va.med.hds.cd.mum.boot;

/**
 * The user is not authorized to update the desktop.
 */
public class UpdateAuthorizationFailureException extends Exception {
  public UpdateAuthorizationFailureException(String message) {
    super(message);
  }
}
