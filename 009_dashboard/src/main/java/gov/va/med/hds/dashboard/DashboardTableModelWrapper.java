package gov.va.med.hds.dashboard;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table model that acts as a wrapper to wrap the rows of
 * an underlying model into several side-by-side groups of
 * columns, so a long list fills the table's width instead of
 * running down a single set of columns. This is a specialized
 * class to support the needs of the dashboard.
 *
 */
public class DashboardTableModelWrapper
extends AbstractTableModel
{
	private int numWrapperCols;
	private TableModel model;
	
	/**
	 * wrapperColumns must be positive, because zero makes getRowCount divide by zero.
	 */
	public DashboardTableModelWrapper(TableModel model, int wrapperColumns)
	{
		this.model = model;
		numWrapperCols = wrapperColumns;
		model.addTableModelListener(new ListenerAdapter());
	}
	
	/**
	 * Gets the visual row count. Not the same as the table model
	 * (really visually fewer) since we wrap the underlying data.
	 * @return the number of visual rows in the wrapper
	 */
	public int getRowCount()
	{
		//Divide the model rows among the wrapper groups,
		//rounding up as needed.
		//In integer math there is no rounding.
		return (model.getRowCount() + numWrapperCols - 1) / numWrapperCols;
	}
	
	/**
	 * Gets the visual column count. Not the same as the table model
	 * (really visually more) since we wrap the underlying data.
	 * @return the number of visual columns in the wrapper
	 */
	public int getColumnCount()
	{
		//The model's columns repeated numWrapperCols times
		return model.getColumnCount() * numWrapperCols;
	}
	
	/**
	 * Gets the logical column name. This means we have to translate from
	 * wrapper column to table model column.
	 * @param columnIndex - the wrapper's column index 
	 * @return - the table model's column name 
	 */
	public String getColumnName(int columnIndex)
	{
		// A wrapper column maps back to a model column by modulo. With 3 model columns, wrapper
		// column 7 names model column 1.
		return model.getColumnName(columnIndex % model.getColumnCount());
	}
	
	/**
	 * Gets the logical column's class. This means we have to translate from
	 * wrapper column to table model column.
	 * @param columnIndex - the wrapper's column index 
	 * @return - the table model's column class 
	 */
	public Class getColumnClass(int columnIndex)
	{
		return model.getColumnClass(columnIndex % model.getColumnCount());
	}
	
	/**
	 * Not much to do here. Every cell in the wrapper is not editable.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}
	
	/**
	 * Gets the actual value corresponding to the passed in coordinates.
	 * We have to convert from our specific row and column into the correct
	 * underlying table model row and column offsets. If we go off the end
	 * then the cell simply does not contain a value.
	 * @param rowIndex - row on wrapper
	 * @param columnIndex - column on wrapper
	 * @return - value of table model cell at specified location
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		int numCols = model.getColumnCount();
		// Rows fill down each group before moving right. With 10 model rows, 3 groups and 2
		// columns there are 4 visual rows. Wrapper cell (1, 4) is group 2, column 0, which is
		// model row 1 + 4*2 = 9.
		int multiCol = columnIndex / numCols;
		int realColumn = columnIndex % numCols;
		int numRows = getRowCount();
		int realRow = rowIndex + (numRows * multiCol);
		
		// The last group can be short. Cell (3, 4) maps to model row 11, which is past the 10
		// rows, so it shows empty.
		if (realRow >= model.getRowCount())
			return null;
		
		return model.getValueAt(realRow, realColumn);
	}
	
	/**
	 * Since we should not be editing this table, this implementation does
	 * absolutely nothing.
	 * @param aValue - discarded
	 * @param rowIndex - discarded
	 * @param columnIndex - discarded
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		// Since we're not editable, we will not need to
		// write a meaningful version of this method.
	}
	
	/**
	 * Convenience method so the inner listener can name this wrapper
	 * as the source of the events it forwards.
	 * @return Reference to source class.
	 */
	public TableModel getThis()
	{
		return this;
	}

	/**
	 * Listens for changes on the model itself and forwards them to
	 * our listeners. Events from the wrapped model are forwarded with a
	 * translated row and column; any other event is forwarded unchanged.
	 */
	private class ListenerAdapter
	implements TableModelListener
	{
		public void tableChanged(TableModelEvent e)
		{
			int firstRow = e.getFirstRow();
			int lastRow = e.getLastRow();
			int col = e.getColumn();
			
			// Only events from the wrapped model are translated, and only while the wrapper has
			// rows. Events from other sources, and those of an emptied model, pass through
			// unchanged.
			if(e.getSource().equals(model) && 0 < getRowCount())
			{
				// Now we translate. Otherwise, it's a wrapper and all is correct
				if (TableModelEvent.HEADER_ROW != firstRow && Integer.MAX_VALUE != lastRow)
				{
					// getRowCount is read after the model has changed, so it reflects the new row
					// count. With 4 visual rows, model row 9 becomes visual row 1 in group 2.
					// Rows that run into another group touch every visual row.
					// Header events and to-end events keep their rows.
					boolean oneGroup = e.getFirstRow() / getRowCount() == e.getLastRow() / getRowCount();
					lastRow = oneGroup ? e.getLastRow() % getRowCount() : getRowCount() - 1;
					firstRow = oneGroup ? e.getFirstRow() % getRowCount() : 0;
				}
				
				if (TableModelEvent.ALL_COLUMNS != e.getColumn())
				{
					// The column is shifted into the group that holds firstRow. In group 2 with 2
					// model columns, column 1 becomes 5.
					int multiCol = e.getFirstRow() / getRowCount();
					col = (multiCol * model.getColumnCount()) + col;
				}
			}

			// Events are reissued with this wrapper as the source, so table listeners see wrapper
			// coordinates.
			fireTableChanged(new TableModelEvent(getThis(), firstRow, lastRow, col, e.getType()));
		}
	}
}
