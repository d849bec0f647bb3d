/*
 * Callback told of each dashboard item change through a DashItemChangeEvent.
 */
package gov.va.med.hds.dashboard.items;

import java.util.EventListener;

public interface IDashItemChangeListener extends EventListener {

    void itemUpdated(DashItemChangeEvent e);
}
