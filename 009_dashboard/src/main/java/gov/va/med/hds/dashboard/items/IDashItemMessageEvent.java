/*
 * A message event that carries only its text for the user.
 */
package gov.va.med.hds.dashboard.items;

public interface IDashItemMessageEvent {

    String getMessage();
}
