package gov.va.med.hds.cd.spectrum.sorttable;

import javax.swing.table.TableModel;

/**
 * Extends <code>TableModel</code> with methods necessary to support sortable columns.
 */
public interface SortTableModel extends TableModel
{

   /**
    * Determine if a column can be sorted.
    * @param column the column to verify
    */
   public boolean isSortable(int column);


   /**
    * Sort the contents of a column.
    * @param column the column to sort
    * @param ascending true to sort in ascending order (A-Z,0-9,earliest date first)
    */
   public void sortColumn(int column, boolean ascending);

}
