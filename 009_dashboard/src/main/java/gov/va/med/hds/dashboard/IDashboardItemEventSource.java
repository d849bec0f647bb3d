/*
 * Declares the session's dispatcher of dashboard item changes: listeners are added and removed,
 * and fireDashItemChange reports an item together with an event type code.
 */
package gov.va.med.hds.dashboard;

import gov.va.med.hds.cd.runtime.IExecutableExtension;
import gov.va.med.hds.dashboard.items.IDashItemChangeListener;
import gov.va.med.hds.dashboard.items.IDashboardItem;

/**
 * The session's dispatcher of dashboard item changes.
 */
public interface IDashboardItemEventSource extends IExecutableExtension {

    void addDashItemChangeListener(IDashItemChangeListener l);

    void removeDashItemChangeListener(IDashItemChangeListener l);

    void fireDashItemChange(IDashboardItem item, int eventType);
}
