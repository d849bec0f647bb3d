package gov.va.med.hds.dashboard.items;

import java.util.EventObject;

/**
 * A dashboard item added (0), changed (1), deleted (2), or changed in signature status (3, 4).
 * The source is the item, or the object (a task) the item stands for.
 */
public class DashItemChangeEvent extends EventObject {
    private Object itemType;
    private int eventType;

    public DashItemChangeEvent(IDashboardItem item, int eventType) {
        this(item, item.getTypeID(), eventType);
    }

    public DashItemChangeEvent(Object source, String itemType, int eventType) {
        super(source);
        this.itemType = itemType;
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    public Object getItemType() {
        return itemType;
    }
}
