package gov.va.med.hds.dashboard;

import java.util.EventObject;

import javax.swing.JTable;

/**
 * Event of the dashboard patient table. Row and column are the table's selected cell when the
 * event is made, -1 when the source is not a table or nothing is selected.
 */
public class DashTableEvent extends EventObject {
    private int row = -1;
    private int column = -1;

    public DashTableEvent(Object sourceTable) {
        super(sourceTable);
        if (sourceTable instanceof JTable) {
            row = ((JTable) sourceTable).getSelectedRow();
            column = ((JTable) sourceTable).getSelectedColumn();
        }
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
