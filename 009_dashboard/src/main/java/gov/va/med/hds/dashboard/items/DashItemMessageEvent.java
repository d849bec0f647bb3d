package gov.va.med.hds.dashboard.items;

import java.util.EventObject;

/**
 * A message for the user about the dashboard items, such as excluded patients.
 */
public class DashItemMessageEvent extends EventObject implements IDashItemMessageEvent {
    private String message;

    public DashItemMessageEvent(Object source, String message) {
        super(source);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
