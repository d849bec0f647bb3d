/*
 * Handles mouse events for two kinds of source: the header and the editor components placed on it.
 * Entering the header over a column makes that column's editor visible, and entering an editor
 * requests focus for it. Leaving an editor copies its toString into its column's header value
 * through the client property set by setHeaderEditor.
 */
package gov.va.med.hds.cd.spectrum;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.table.TableColumn;

class EditableTableHeaderMouseAdapter extends MouseAdapter {
  public void mouseEntered(MouseEvent e) {
    super.mouseEntered(e);
    if (e.getSource() instanceof EditableTableHeader) {
      EditableTableHeader source = (EditableTableHeader)e.getSource();
      // getColumnIndexAtX returns -1 past the last column, hence the guard.
      int colIndex = source.getColumnModel().getColumnIndexAtX(e.getX());
      JComponent editor = colIndex < 0 ? null : source.getHeaderEditor(colIndex);
      if (null != editor) {
        editor.setVisible(true);
      }
    }
    else if (e.getSource() instanceof JComponent) {
      JComponent source = (JComponent)e.getSource();
      source.requestFocusInWindow();
    }
  } 
  
	public void mouseExited(MouseEvent e) {
    super.mouseExited(e);
    // Only editor components are handled here, since only they carry the column as a client
    // property.
    if (e.getSource() instanceof JComponent && !(e.getSource() instanceof EditableTableHeader)) {
      JComponent source = (JComponent)e.getSource();
      TableColumn tc = (TableColumn)source.getClientProperty(EditableTableHeader.CELL_EDITOR_KEY);
      if (null != tc) {
        tc.setHeaderValue(source.toString()); 
      }
    }
	}
}
