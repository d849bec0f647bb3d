/*
 * Adapts a JTable's row selection into selection events. A list-selection listener on the table's
 * selection model rebuilds the selection from the current cell whenever a change settles and
 * passes it to fireSelectionChanged.
 */
package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.prism.ISelection;
import gov.va.med.hds.cd.prism.SelectionEvent;

import javax.swing.JTable;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TableSelectionSource extends SelectionSource {

    private EventListenerList listeners = new EventListenerList();
    private JTable table;
    
    
    public TableSelectionSource(JTable table) {
        this.table = table;
        // The listener is registered on the table's own selection model, so only row selection
        // changes trigger events.
        table.getSelectionModel().addListSelectionListener(new SelectionListener());
    }


    public ISelection getSelection() {
        // Reads the cell at the first selected row and the selected column.
        // With no row selected the selection carries no value.
        int row = table.getSelectedRow();
        if (row < 0)
            return new Selection(null);
        return new Selection(table.getValueAt(row, table.getSelectedColumn()));
    }

    
    
    
    
    protected class SelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            // Intermediate events are skipped while the value is adjusting, so dragging across
            // rows produces one event when the drag ends.
            if (e.getValueIsAdjusting())
                return;
            // The event names this source and carries a fresh selection read from the table at the
            // moment it fires.
            fireSelectionChanged(new SelectionEvent(TableSelectionSource.this, getSelection()));
        }
       
       
    }

}
