/*
 * Lays Swing components over single column headers of a table header so they act as header
 * editors. setHeaderEditor stores the component as the column's identifier and tags the component
 * with its column through a client property. It then adds the component as a child of the header
 * and positions it. Column-model and component events re-run that layout so each editor follows
 * its column's offset and width. The hasEditors counter gates those passes and only
 * setHeaderEditor changes it. Reordering is forced off in both constructors and in
 * setReorderingAllowed.
 */
package gov.va.med.hds.cd.spectrum;

import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
* Table header whose columns can carry a component as header editor.
**/
public class EditableTableHeader extends JTableHeader implements ComponentListener {
  public static final String CELL_EDITOR_KEY = "gov.va.med.hds.TableHeaderEditor";
  /**
   * Count of setHeaderEditor calls; while it is zero, the layout and show/hide passes skip walking
   * the columns.
   */
  protected int hasEditors = 0;
    
  public EditableTableHeader() {
    super();
    // Editor placement sums column widths by view index, so reordering is kept off from
    // construction on.
    super.setReorderingAllowed(false);
    addComponentListener(this);
    addMouseListener(new EditableTableHeaderMouseAdapter());
  }

  public EditableTableHeader(TableColumnModel cm) {
    super(cm);
    super.setReorderingAllowed(false);
    addComponentListener(this);
    addMouseListener(new EditableTableHeaderMouseAdapter());
  }

  public void setHeaderEditor(JComponent editor, int column) {
    TableColumn tc = getColumnModel().getColumn(column);
    // The identifier holds the editor; getHeaderEditor treats any identifier that is not a
    // JComponent as no editor.
    tc.setIdentifier(editor);
    // The header text is the editor's toString, which the mouse adapter refreshes when the pointer
    // leaves the editor.
    tc.setHeaderValue(editor.toString());
    // Lets the mouse adapter go from the editor component back to its TableColumn.
    editor.putClientProperty(CELL_EDITOR_KEY, tc);
    add(editor);
    editor.addMouseListener(new EditableTableHeaderMouseAdapter());
    // Does nothing until the header is showing; later resize, move or column events place the
    // editor.
    refactorEditor(editor, column);
    hasEditors++;
  }

  public void removeHeaderEditor(int column) {
    JComponent editor = getHeaderEditor(column);
    if (null != editor) {
      getColumnModel().getColumn(column).setIdentifier(null);
      editor.putClientProperty(CELL_EDITOR_KEY, null);
      remove(editor);
      repaint();
    }
  }

  public JComponent getHeaderEditor(int column) {
    return getHeaderEditor(getColumnModel().getColumn(column));
  }
  
  private JComponent getHeaderEditor(TableColumn tc) {
    Object editor = tc.getIdentifier();
    return (JComponent)(editor instanceof JComponent ? editor : null);
  }
  
  private void refactorEditors() {
    if (0 < hasEditors) {
      Enumeration tableColumns = getColumnModel().getColumns();
      while (tableColumns.hasMoreElements()) {
        TableColumn tc = (TableColumn)tableColumns.nextElement();
        JComponent editor = getHeaderEditor(tc);
        if (null != editor) {
          // getColumnIndex matches identifiers by equality, so passing the editor yields its
          // column's current view index.
          refactorEditor(editor, getColumnModel().getColumnIndex(editor));
        }
      }
    }
  }
  
  private void refactorEditor(JComponent editor, int column) {
    // Bounds depend on the laid-out header, so nothing is placed while it is not on screen.
    if (isShowing()) {
      TableColumnModel tcm = getColumnModel();
      Rectangle headerBounds = getBounds();

      int top = (int)headerBounds.getY();
      int height = (int)headerBounds.getHeight();
      int width = tcm.getColumn(column).getWidth() - 2;
      int left = 0;

      // The left edge is the sum of the widths of all earlier columns; with widths 80 and 120
      // before column 2, left is 200 and width is column 2's width minus 2.
      int i = -1;
      while (++i < column) {
        left += tcm.getColumn(i).getWidth();
      }

      Rectangle editorBounds = new Rectangle(left, top, width, height);
      editor.setBounds(editorBounds);
      editor.repaint(editorBounds);
    }
  }

  /**
   * Hides every editor that is currently showing when the header itself is hidden.
   */
  public void componentHidden(ComponentEvent e) {
    if (0 < hasEditors) {
      Enumeration tableColumns = getColumnModel().getColumns();
      while (tableColumns.hasMoreElements()) {
        TableColumn tc = (TableColumn)tableColumns.nextElement();
        JComponent editor = getHeaderEditor(tc);
        if (null != editor && editor.isShowing()) {
          editor.setVisible(false);
        }
      }
    }
  }
  
  public void componentMoved(ComponentEvent e) {
    refactorEditors();
  }
  
  public void componentResized(ComponentEvent e) {
    refactorEditors();
  }
  
  public void componentShown(ComponentEvent e) {
    if (0 < hasEditors) {
      Enumeration tableColumns = getColumnModel().getColumns();
      while (tableColumns.hasMoreElements()) {
        TableColumn tc = (TableColumn)tableColumns.nextElement();
        JComponent editor = getHeaderEditor(tc);
        if (null != editor && editor.isVisible()) {
          editor.setVisible(true);
        }
      }
    }
  }

  public void columnAdded(TableColumnModelEvent e) {
    // The superclass call keeps the header's own state current before editors are moved to the new
    // column positions.
    super.columnAdded(e);
    refactorEditors();
  }

	public void columnMarginChanged(ChangeEvent e) {
    super.columnMarginChanged(e);
    refactorEditors();
  }

	public void columnMoved(TableColumnModelEvent e) {
    super.columnMoved(e);
    refactorEditors();
  }

  public void columnRemoved(TableColumnModelEvent e) {
    super.columnRemoved(e);
    refactorEditors();
  }

	/**
	 * Any argument is ignored so editor positions by index stay valid.
	 */
	public void setReorderingAllowed(boolean reorderingAllowed) {
		// ignore input
    super.setReorderingAllowed(false);
  }
}
