/*
 * Checked exception whose message quotes the id of the action that was not found.
 */
package gov.va.med.hds.cd.prism.menu.internal;

public class ActionNotFoundException extends Exception {

  public ActionNotFoundException(String actionId) {
    super(new StringBuffer().append("unable to find action \"").append(actionId).append("\"").toString());
  }

}
