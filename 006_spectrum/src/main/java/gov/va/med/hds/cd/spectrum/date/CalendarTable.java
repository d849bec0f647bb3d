/*
 * Shows one month as a six-by-seven grid of dates backed by CalendarTableModel, lets the user
 * select a single cell, and maps between the selected cell and a Calendar. setSelectedDate moves
 * the model's anchor month when the date lies in another month, then searches the grid for the
 * matching cell. getSelectedDate reads the Calendar back from the selected cell. A nested renderer
 * draws each Calendar as its day number, highlighting today and greying days outside the anchor
 * month. The today field is captured once at construction.
 */
package gov.va.med.hds.cd.spectrum.date;

import gov.va.med.hds.util.CalendarMath;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class CalendarTable extends JTable {
    //--------------------------------------------------------------------------------
    private Calendar today = Calendar.getInstance();

    //--------------------------------------------------------------------------------
    public CalendarTable() {
        this(Calendar.getInstance());
    } // CalendarTable

    //--------------------------------------------------------------------------------
    public CalendarTable(Calendar initialDate) {
        // The model supplies the column headers, so configureColumnSizes can only measure them
        // after super has installed it.
        super(new CalendarTableModel(initialDate));

        getTableHeader().setReorderingAllowed(false);
        // Auto resize is off so the fixed widths from configureColumnSizes hold instead of being
        // stretched to fill the viewport.
        setAutoResizeMode(AUTO_RESIZE_OFF);
        configureColumnSizes();
        // Row and column selection models each allow one index, so at most one date cell is
        // selected.
        setCellSelectionEnabled(true);
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Keyed on Calendar.class to match the model's getColumnClass, so every cell goes through
        // this renderer.
        setDefaultRenderer(Calendar.class,
                new CalendarTableCellRenderer(this));
    } // CalendarTable

    //--------------------------------------------------------------------------------
    public void setAnchorDate(Calendar anchorDate) {
        ((CalendarTableModel) getModel()).setAnchorDate(anchorDate);
    } // setAnchorDate

    //--------------------------------------------------------------------------------
    public Calendar getAnchorDate() {
        return ((CalendarTableModel) getModel()).getAnchorDate();
    } // getAnchorDate

    //--------------------------------------------------------------------------------
    public Calendar getSelectedDate() {
        int row = getSelectedRow();
        int col = getSelectedColumn();
        // -1 on either axis means nothing is selected, reported as null.
        if (row == -1 || col == -1) return null;
        return (Calendar) getValueAt(row, col);
    } // getSelectedDate

    //--------------------------------------------------------------------------------
    public void setSelectedDate(Calendar date) {
        if (date == null) {
            clearSelection();
            return;
        } // if

        Calendar first = (Calendar) getValueAt(0, 0);
        Calendar last = (Calendar) getValueAt(getRowCount() - 1, getColumnCount() - 1);
        // After this the date lies in the displayed month, so the cell search below finds it.
        if (!CalendarMath.isSameMonth(getAnchorDate(), date)) setAnchorDate(date);

        int[] indices = getSelectionIndices(date);
        // Selecting the same one-element interval on rows and columns picks out the single cell.
        setRowSelectionInterval(indices[0], indices[0]);
        setColumnSelectionInterval(indices[1], indices[1]);
    } // setSelectedDate

    //--------------------------------------------------------------------------------
    private int[] getSelectionIndices(Calendar date) {
        int rowCount = getRowCount();
        int columnCount = getColumnCount();

        // Row-major scan where the first match wins; {-1, -1} comes back when no cell holds the
        // date.
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                if (CalendarMath.isSameDate((Calendar) getValueAt(i, j), date)) {
                    return new int[]{i, j};
                } // if
            } // for
        } // for

        return new int[]{-1, -1};
    } // getSelectionIndices

    //--------------------------------------------------------------------------------
    protected void configureColumnSizes() {
        // Get max width of all column headers
        TableColumn column = null;
        // Every column gets the width of the widest header plus 8 pixels, e.g. headers 20, 24 and
        // 22 pixels wide give 32 for all seven.
        int maxHeaderWidth = 0;
        for (int i = 0; i < getColumnCount(); i++) {
            column = getColumnModel().getColumn(i);
            maxHeaderWidth = Math.max(maxHeaderWidth,
                    getFontMetrics(getFont()).stringWidth((String) column.getHeaderValue()));
        } // for

        for (int i = 0; i < getColumnCount(); i++) {
            column = getColumnModel().getColumn(i);
            column.setMinWidth(maxHeaderWidth + 8);
            column.setPreferredWidth(maxHeaderWidth + 8);
        } // for
    } // configureColumnSizes

    //--------------------------------------------------------------------------------
    private Calendar getToday() {
        // Holds the moment the table was created, so the highlighted day does not move past
        // midnight.
        return today;
    }  // getToday

    //--------------------------------------------------------------------------------
    private static class CalendarTableCellRenderer extends DefaultTableCellRenderer {
        //--------------------------------------------------------------------------------
        private final CalendarTable owner;

        //--------------------------------------------------------------------------------
        public CalendarTableCellRenderer(CalendarTable owner) {
            this.owner = owner;
            setHorizontalAlignment(CENTER);
        } // CalendarTableCellRenderer

        //--------------------------------------------------------------------------------
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            Calendar c = (Calendar) value;
            // The label shows only the day of the month, e.g. 17 for the 17th, not the full date.
            JLabel label = (JLabel) super.getTableCellRendererComponent(table,
                    new Integer(c.get(Calendar.DATE)), isSelected, hasFocus, row, column);

            // Today's cell: when selected, yellow text on the selection background; otherwise
            // normal text on yellow; bold either way.
            if (CalendarMath.isSameDate(owner.getToday(), c)) {
                if (isSelected) {
                    label.setForeground(getTodayColor());
                    label.setBackground(table.getSelectionBackground());
                } else {
                    label.setForeground(table.getForeground());
                    label.setBackground(getTodayColor());
                } // if

                label.setFont(label.getFont().deriveFont(Font.BOLD));
            } else if (isSelected) {
                label.setForeground(table.getSelectionForeground());
                label.setBackground(table.getSelectionBackground());
            } else {
                label.setForeground(table.getForeground());
                // Unselected days from the neighbouring months get light grey, days of the anchor
                // month white.
                if (!CalendarMath.isSameMonth(owner.getAnchorDate(), c)) {
                    label.setBackground(Color.LIGHT_GRAY);
                } else {
                    label.setBackground(Color.WHITE);
                } // if
            } // if

            // The focus border is always replaced with the plain one, so the focused cell looks
            // like the rest.
            label.setBorder(noFocusBorder);

            return label;
        } // getTableCellRendererComponent

        //--------------------------------------------------------------------------------
        private Color getTodayColor() {
            return Color.YELLOW;
        }  // getTodayColor
        //--------------------------------------------------------------------------------
    } // class CalendarTableCellRenderer
}
