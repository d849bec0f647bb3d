package gov.va.med.hds.signature;

import java.util.EventObject;

/**
 * The signature status of the source item changed; the event type is the status code (0, 1, 2).
 */
public class SignatureStatusChangeEvent extends EventObject {
    private int eventType;

    public SignatureStatusChangeEvent(Object source, int eventType) {
        super(source);
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
