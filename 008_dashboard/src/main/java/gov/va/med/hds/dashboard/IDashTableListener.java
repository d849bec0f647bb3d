package gov.va.med.hds.dashboard;

import java.util.EventListener;

/**
 * Listener of the dashboard patient table: its data and its selected cell.
 */
public interface IDashTableListener extends EventListener {

    void tableChanged(DashTableEvent e);

    void valueChanged(DashTableEvent e);
}
