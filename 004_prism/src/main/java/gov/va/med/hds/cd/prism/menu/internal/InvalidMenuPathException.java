/*
 * Checked exception for a bad menu path; the one-argument form quotes the path, and the
 * two-argument form appends the path directly to the message.
 */
package gov.va.med.hds.cd.prism.menu.internal;

public class InvalidMenuPathException extends Exception {

  public InvalidMenuPathException(String path) {
    super(new StringBuffer().append("The specified menu path is invalid: \"").append(path).append("\"").toString());
  }

  public InvalidMenuPathException(String message, String path) {
    super(new StringBuffer().append(message).append(path).toString());
  }

}
