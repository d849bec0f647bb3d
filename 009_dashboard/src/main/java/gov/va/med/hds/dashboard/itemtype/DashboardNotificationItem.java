package gov.va.med.hds.dashboard.itemtype;

/**
 * Notification item dashboard data type.
 *
 * @see AbstractDashboardItem
 */
public class DashboardNotificationItem extends AbstractDashboardItem {
    public static final String ITEM_TYPE_ID = "dashboard.notification";

    /**
     * Sole constructor
     */
    public DashboardNotificationItem() {
        super();
        itemTypeID = ITEM_TYPE_ID;
    }
}
