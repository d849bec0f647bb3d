package gov.va.med.hds.dashboard;

import gov.va.med.hds.dashboard.items.IDashItemMessageListener;

/**
 * A source of messages about dashboard items for the user.
 */
public interface IDashboardItemMessageSource {

    void addDashItemMessageListener(IDashItemMessageListener l);

    void removeDashItemMessageListener(IDashItemMessageListener l);

    void fireMessageGenerated(String message);
}
