/*
 * Lays a month out as a fixed 42-cell grid, six rows of seven columns, whose leading and trailing
 * cells come from the previous and next months. setAnchorDate keeps a clone of the date and, when
 * the month changes, installs a MonthListModel for it; setMonthModel then builds the neighbouring
 * month models and the weekday headers and fires a table change. getValueAt turns a row and column
 * into a flat index and picks which of the three list models supplies the Calendar. Changes
 * reported by the current month model refresh the whole table.
 */
package gov.va.med.hds.cd.spectrum.date;

import gov.va.med.hds.util.CalendarMath;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;

public class CalendarTableModel extends AbstractTableModel {
    // Constants
    //--------------------------------------------------------------------------------
    private static final int CALENDAR_ROWS = 6;

    /**
     * Six rows suffice: the latest start column, index 6, plus 31 days ends before index 37,
     * inside the 42 cells.
     */
    private static final int CALENDAR_COLUMNS = 7;    // A week has 7 days
    /**
     * Shared by every instance and filled once, from the default locale, on the first
     * configureColumnHeaders call.
     */
    private static String[] columnHeaders;
    // Instance vars
    private Calendar anchorDate;
    /**
     * getFirstDayOfMonth and getLastDayOfMonth read this model's first and last elements as the
     * month's first and last days; the two neighbour models only fill the cells before and after
     * them.
     */
    private ListModel monthModel;
    private ListModel previousMonthModel;
    private ListModel nextMonthModel;

    /**
     * One listener object, so setMonthModel can remove it from the old model before adding it to
     * the new one.
     */
    private ListDataListener monthChangeListener = new MonthChangeListener();

    //--------------------------------------------------------------------------------
    public CalendarTableModel(Calendar anchorDate) {
        setAnchorDate(anchorDate);
    } // CalendarTableModel

    //--------------------------------------------------------------------------------


    public void setAnchorDate(Calendar anchorDate) {
        // Saved so the new date's month can be compared with the old one after the field is
        // replaced.
        Calendar oldAnchor = this.anchorDate;

        // Clone the anchorDate to prevent the weird side-effects that can occur
        // when two different components have the same Calendar object and one
        // of them tries to update it.

        this.anchorDate = (Calendar) anchorDate.clone();

        // Only a change of month rebuilds the models and fires a table change; a new day in the
        // same month just updates the anchor without notifying anyone.
        if (!CalendarMath.isSameMonth(oldAnchor, anchorDate)) {
            setMonthModel(new MonthListModel(anchorDate));
        } // if
    } // setAnchorDate

    //--------------------------------------------------------------------------------

    public Calendar getAnchorDate() {
        return anchorDate;
    } // getAnchorDate

    //--------------------------------------------------------------------------------
    private void configureNextMonthModel() {
        // Get first day of next month
        Calendar firstDayOfNextMonth = getLastDayOfMonth();
        // Adding one day to the month's last day carries into the next month, e.g. Jan 31 becomes
        // Feb 1.
        firstDayOfNextMonth.add(Calendar.DATE, 1);
        nextMonthModel = new MonthListModel(firstDayOfNextMonth);
    } // configureNextMonthModel

    //--------------------------------------------------------------------------------
    private void configurePreviousMonthModel() {
        // Get last day of previous month
        Calendar lastDayOfPreviousMonth = getFirstDayOfMonth();
        // Subtracting a day from the 1st gives the previous month's last day, e.g. Mar 1 becomes
        // Feb 28 or 29.
        lastDayOfPreviousMonth.add(Calendar.DATE, -1);
        previousMonthModel = new MonthListModel(lastDayOfPreviousMonth);
    } // configurePreviousMonthModel

    //--------------------------------------------------------------------------------

    private void setMonthModel(ListModel monthModel) {
        // Detach from the old model first so its later changes no longer refresh this table.
        if (this.monthModel != null) this.monthModel.removeListDataListener(monthChangeListener);

        this.monthModel = monthModel;
        this.monthModel.addListDataListener(monthChangeListener);

        // The neighbour models are derived from the new month model's first and last days, so they
        // must be built after the field is assigned.
        configurePreviousMonthModel();
        configureNextMonthModel();
        configureColumnHeaders();

        // Fired only once all three models are in place, since listeners call getValueAt right
        // away.
        fireTableDataChanged();
    } // setMonthModel

    //--------------------------------------------------------------------------------
    private ListModel getMonthModel() {
        return monthModel;
    } // getMonthModel

    //--------------------------------------------------------------------------------
    public int getRowCount() {
        return CALENDAR_ROWS;
    } // getRowCount

    //--------------------------------------------------------------------------------

    public int getColumnCount() {
        return CALENDAR_COLUMNS;
    } // getColumnCount

    //--------------------------------------------------------------------------------
    public String getColumnName(int columnIndex) {
        // Filled only after configureColumnHeaders has run, which setMonthModel does.
        return columnHeaders[columnIndex];
    } // getColumnName
    //--------------------------------------------------------------------------------

    public Class getColumnClass(int columnIndex) {
        // Every column reports Calendar, which is how the table picks its Calendar renderer.
        return Calendar.class;
    } // getColumnClass
    //--------------------------------------------------------------------------------

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    } // isCellEditable

    //--------------------------------------------------------------------------------
    //  This is the most interesting method in the class. For a given row/column,
    // we need to return a Calendar from the right model. This method should always
    // return a valid Calendar for the 42 cells of the table.
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Index is row * 7 + column. With the month starting at index 3 and 30 days: cell (0,1) is
        // index 1, previous month; (2,4) is 18, current-month element 15, the 16th; (5,6) is 41,
        // next-month element 41 - 33 = 8, the 9th. Indices outside 0..41 fall through to the
        // exception.
        int index = getArrayIndex(rowIndex, columnIndex);
        if (isInCurrentMonth(index))
            return monthModel.getElementAt(getModelIndex(index));
        else if (isInPreviousMonth(index))
            return previousMonthModel.getElementAt(getPreviousMonthIndex(index));
        else if (isInNextMonth(index))
            return nextMonthModel.getElementAt(getNextMonthIndex(index));
        else
            throw new ArrayIndexOutOfBoundsException();
    } // getValueAt

    //--------------------------------------------------------------------------------
    private int getRowIndex(int modelIndex) {
        // Inverse of getArrayIndex for a day of the month: with the month starting at index 3,
        // element 15 sits at index 18, giving row 2 and column 4.
        int arrayIndex = modelIndex + getMonthStartIndex();
        return arrayIndex / CALENDAR_COLUMNS;
    } // getRowIndex

    //--------------------------------------------------------------------------------
    private int getColumnIndex(int modelIndex) {
        int arrayIndex = modelIndex + getMonthStartIndex();
        return arrayIndex % CALENDAR_COLUMNS;
    } // getColumnIndex

    //--------------------------------------------------------------------------------
    // Returns true only if the date in the given cell is today.

    private boolean isToday(int rowIndex, int columnIndex) {
        // Compares with a fresh Calendar.getInstance(), so it follows the clock rather than a
        // stored date.
        return CalendarMath.isSameDate(Calendar.getInstance(), (Calendar)getValueAt(rowIndex, columnIndex));
    } // isToday

    //--------------------------------------------------------------------------------
    private boolean isInCurrentMonth(int rowIndex, int columnIndex) {
        return isInCurrentMonth(getArrayIndex(rowIndex, columnIndex));
    } // isInCurrentMonth

    //--------------------------------------------------------------------------------
    private boolean isInPreviousMonth(int rowIndex, int columnIndex) {
        return isInPreviousMonth(getArrayIndex(rowIndex, columnIndex));
    } // isInPreviousMonth

    //--------------------------------------------------------------------------------
    private boolean isInNextMonth(int rowIndex, int columnIndex) {
        return isInNextMonth(getArrayIndex(rowIndex, columnIndex));
    } // isInNextMonth

    //--------------------------------------------------------------------------------
    private boolean isInCurrentMonth(int arrayIndex) {
        // Current-month cells are [start, start + days), e.g. [3, 33) for a 30-day month starting
        // at index 3.
        return (arrayIndex >= getMonthStartIndex())
                && (arrayIndex < getMonthStartIndex() + getDaysInMonth());
    } // isInCurrentMonth

    //--------------------------------------------------------------------------------
    private boolean isInPreviousMonth(int arrayIndex) {
        // Previous-month cells are [0, start), empty when the 1st falls in the first column.
        return (arrayIndex >= 0) && (arrayIndex < getMonthStartIndex());
    } // isInPreviousMonth

    //--------------------------------------------------------------------------------
    private boolean isInNextMonth(int arrayIndex) {
        // Next-month cells run from the month's end to 41, e.g. [33, 42) in the example above.
        int monthEndIndex = getMonthStartIndex() + getDaysInMonth();
        return (arrayIndex >= monthEndIndex)
                && (arrayIndex < CALENDAR_ROWS * CALENDAR_COLUMNS);
    } // isInNextMonth

    //--------------------------------------------------------------------------------
    //  We need to get the specific names for each column header, a la Sun, Mon, Tue etc. We generate the
    // column headers based on the default locale.
    private void configureColumnHeaders() {
        // The null check makes every later call, from any instance, a no-op.
        if (columnHeaders == null) {
            columnHeaders = new String[CALENDAR_COLUMNS];
            //  Create a calendar we don't really want to return to anyone:
            Calendar c = Calendar.getInstance();
            // Find first date with same DAY_OF_WEEK value as the FIRST_DAY_OF_WEEK field.
            int firstDayOfWeek = c.getFirstDayOfWeek();
            // Starting from the 1st and rolling forward reaches the locale's first day of week
            // within the first seven days, since every weekday occurs there.
            c.set(Calendar.DATE, 1);
            while (c.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) c.roll(Calendar.DATE, 1);
            // Loop through subsequent columns, adding a day each time
            SimpleDateFormat formatter = new SimpleDateFormat("EEE");
            for (int i = 0; i < CALENDAR_COLUMNS; i++) {
                columnHeaders[i] = formatter.format(c.getTime());
                // The loop starts no later than the 7th, so seven steps end by the 14th and roll
                // never wraps within the month.
                c.roll(Calendar.DATE, 1);
            } // for
        } // if
    } // configureColumnHeaders

    //--------------------------------------------------------------------------------
    private int getArrayIndex(int rowIndex, int columnIndex) {
        return (rowIndex * CALENDAR_COLUMNS) + columnIndex;
    } // getArrayIndex

    //--------------------------------------------------------------------------------

    private int getModelIndex(int row, int col) {
        return getModelIndex(getArrayIndex(row, col));
    } // getModelIndex

    //--------------------------------------------------------------------------------
    private int getModelIndex(int arrayIndex) {
        int modelIndex = arrayIndex - getMonthStartIndex();
        // -1 marks cells outside the month; getValueAt never sees it because it checks
        // isInCurrentMonth first.
        if (modelIndex < 0) return -1;
        if (modelIndex >= getMonthModel().getSize()) return -1;
        return modelIndex;
    } // getModelIndex

    //--------------------------------------------------------------------------------
    private int getNextMonthIndex(int index) {
        // Offset past the month's end: with the end at index 33, index 33 is element 0 of the next
        // month.
        return index - (getMonthStartIndex() + getDaysInMonth());
    } // getNextMonthIndex

    //--------------------------------------------------------------------------------
    private int getPreviousMonthIndex(int index) {
        // Counts back from the end of the previous month: with 31 days there and start 3, index 0
        // gives element 28, the 29th, and index 2 gives element 30, the 31st, right before the
        // 1st.
        return previousMonthModel.getSize() - getMonthStartIndex() + index;
    } // getPreviousMonthIndex

    //--------------------------------------------------------------------------------
    private int getMonthStartIndex() {
        // The month's first day lands in the column of its weekday, so the weekday offset is also
        // its flat index in row 0.
        return getFirstWeekDayOfMonth();
    } // getMonthStartIndex

    //--------------------------------------------------------------------------------
    private int getDaysInMonth() {
        return monthModel.getSize();
    } // getDaysInMonth

    //--------------------------------------------------------------------------------
    // Returns a number between zero and six that corresponds to
    // the first day of the month.  Zero equals first day of week,
    // six equals last day of week.

    private int getFirstWeekDayOfMonth() {
        Calendar firstDayOfMonth = getFirstDayOfMonth();

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting the first day of week and
        // wrapping negatives gives the column. Example: a Monday-first locale (2) and a month
        // starting on Sunday (1) gives -1, wrapped to 6, the last column.
        int firstWeekDayOfMonth = firstDayOfMonth.get(Calendar.DAY_OF_WEEK) - firstDayOfMonth.getFirstDayOfWeek();
        if (firstWeekDayOfMonth < 0) firstWeekDayOfMonth += 7;
        return firstWeekDayOfMonth;
    } // getFirstWeekDayOfMonth

    //--------------------------------------------------------------------------------

    private Calendar getFirstDayOfMonth() {
        // Cloned so configurePreviousMonthModel can call add without altering the month model's
        // own Calendar.
        return (Calendar) ((Calendar) monthModel.getElementAt(0)).clone();
    } // getFirstDayOfMonth

    //--------------------------------------------------------------------------------
    private Calendar getLastDayOfMonth() {
        // Cloned for the same reason, for configureNextMonthModel.
        return (Calendar) ((Calendar) monthModel.getElementAt(monthModel.getSize() - 1)).clone();
    } // getLastDayOfMonth

    //--------------------------------------------------------------------------------
    private class MonthChangeListener implements ListDataListener {
        //--------------------------------------------------------------------------------
        public void intervalAdded(ListDataEvent e) {
            // Any change in the month list redraws the whole grid, since one added or removed day
            // shifts every later cell.
            fireTableDataChanged();
        } // intervalAdded

        //--------------------------------------------------------------------------------

        public void intervalRemoved(ListDataEvent e) {
            fireTableDataChanged();
        } // intervalRemoved

        //--------------------------------------------------------------------------------
        public void contentsChanged(ListDataEvent e) {
            fireTableDataChanged();
        } // contentsChanged
        //--------------------------------------------------------------------------------
    } // class MonthChangeListener
    //--------------------------------------------------------------------------------
}
