package gov.va.med.hds.cd.spectrum.date;

import gov.va.med.hds.util.CalendarMath;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A Swing JComponent that displays a calendar layout for a month,
 * from which a single date can be selected.
 */
public class DateChooser extends JPanel {

    private static final String NEXT_MONTH =
            "forward.gif";

    private static final String PREVIOUS_MONTH =
            "backward.gif";

    private static final String NONE_SELECTED =
            "No date selected";

    /**
     * Identifies a change in the state of the selection, specifically
     * when one selection model is replaced with another.
     */
    public static final String SELECTION_MODEL_PROPERTY = "selectionModel";

    /**
     * Shows a dialog which a DateChooser that can be used to select
     * a single date.
     *
     * @param parent the Component to use as the parent.
     * @param title the String to use to set the dialog's title.
     * @param initialDate initialize the DateChooser to display
     *        the month containing this date.
     * @return the date selected by the user, or <code>null</code>
     *         if <code>Cancel</code> was selected.
     * @throws HeadlessException if GraphicsEnvironment.isHeadless()
     *         returns true.
     */
    public static Calendar showDialog(
            Component parent, String title, Calendar initialDate)
            throws HeadlessException {

        // A null initial date falls back to the current date and time.
        DateChooser chooser = new DateChooser(initialDate != null ? initialDate : Calendar.getInstance());
        // The tracker is wired only as the OK listener and cancel gets null, so the result stays
        // null unless OK fires.
        DateTracker ok = new DateTracker(chooser);
        JDialog dialog = DateChooser.createDialog(parent, title, true, chooser, ok, null);
        dialog.addWindowListener(new DateChooserDialog.Closer());
        dialog.addComponentListener(new DateChooserDialog.DisposeOnClose());
        // The dialog is modal, so show() blocks until it closes and the date is read only after
        // that.
        dialog.show();

        return ok.getDate();
    }

    /**
     * Displays a dialog with a DateChooser.
     * For information about the parameters, see the
     * <code>showDialog</code> method and
     * <code>JOptionPane</code>'s <code>createDialog</code> method.
     *
     * @throws HeadlessException if GraphicsEnvironment.isHeadless()
     *         returns true.
     */
    public static JDialog createDialog(Component c, String title,
            boolean modal, DateChooser chooserPane, ActionListener okListener,
                    ActionListener cancelListener) throws HeadlessException {
        return new DateChooserDialog(c, title, modal, chooserPane, okListener, cancelListener);
    }

    private IDateSelectionModel selectionModel;
    private JButton previousMonthButton;
    private JButton nextMonthButton;
    private JLabel monthLabel;
    private CalendarTable calendarTable;
    /**
     * Steps by month once configured. Its value follows the selected date, and the arrow buttons
     * move it one step.
     */
    private SpinnerDateModel monthSpinner = new SpinnerDateModel();
    /**
     * Non-null only while a selection update is running. It holds the component that started the
     * update, so that component's own listener skips echoing the change back.
     */
    private Object selectionUpdateSource = null;
    /**
     * Month name, two-digit day and four-digit year, used for the label text.
     */
    private SimpleDateFormat monthFormat =
            new SimpleDateFormat("MMMM dd, yyyy");

    /**
     * Creates a DateChooser that displays the current date on the calendar
     * and allows selection based on days, months, and year.
     */
    public DateChooser() {
        this(Calendar.getInstance());
    }

    /**
     * Initializes the DateChooser selection model to display the
     * month containing the given date.
     *
     * @param initialDate the date to display in the DateChooser.
     */
    public DateChooser(Calendar initialDate) {
        this(new DefaultDateSelectionModel(initialDate));
    }

    /**
     * Initializes this DateChooser with a specific selection model.
     *
     * @param model the IDateSelectionModel to use with this DateChooser.
     */
    public DateChooser(IDateSelectionModel model) {
        this.selectionModel = model;
        configure();
    }

    /**
     * Returns the date currently selected by this DateChooser.
     *
     * @return the selected date.
     * @see #setDate(Calendar)
     */
    public Calendar getDate() {
        return getSelectionModel().getSelectedDate();
    }

    /**
     * Sets the selected date on this DateChooser.
     *
     * @param date the date to select.
     * @see #getDate()
     */
    public void setDate(Date date) {
        // Converts using the default time zone and locale. A null date fails here, so use
        // clearSelection() to select nothing.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        setDate(c);
    }

    /**
     * Sets the selected date on this DateChooser.
     *
     * @param date the date to select.
     * @see #getDate()
     */
    public void setDate(Calendar date) {
        // With DefaultDateSelectionModel, a date equal to the current one fires no change.
        getSelectionModel().setSelectedDate(date);
    }

    /**
     * Returns the selection model used by this DateChooser.
     *
     * @return the IDateSelectionModel in use.
     * @see #setSelectionModel(IDateSelectionModel)
     */
    public IDateSelectionModel getSelectionModel() {
        return selectionModel;
    }

    /**
     * Sets the selection model used by this DateChooser.  Registered
     * listeners will receive a DateChooser.SELECTION_MODEL_PROPERTY
     * "property changed" event when this method is called.
     *
     * @param model the IDateSelectionModel to use.
     * @see #getSelectionModel()
     */
    public void setSelectionModel(IDateSelectionModel model) {
        IDateSelectionModel oldModel = selectionModel;
        selectionModel = model;
        firePropertyChange(SELECTION_MODEL_PROPERTY, oldModel, model);
    }

    private int locationToIndex(Point p) {
        Point tablePoint = SwingUtilities.convertPoint(this, p, calendarTable);
        int row = calendarTable.rowAtPoint(tablePoint);
        int col = calendarTable.columnAtPoint(tablePoint);

        if ((row != -1) & (col != -1)) {
            return -1;
        }

        return -1;
    }

    /**
     * Order matters. The main panel creates the buttons, label and table that the sizing and table
     * steps use, and the model listeners touch all of them, so they are added last.
     */
    private void configure() {
        configureMonthSpinner();
        configureMainPanel();
        configureButtonSizes();
        configureTableSelection();
        configureSelectionModel();
    }

    private void configureTableSelection() {
        // The initial date is shown before the table listener is attached, so this first selection
        // is not fed back into the model.
        calendarTable.setSelectedDate(getDate());
        ListSelectionListener l = new TableSelectionListener();
        calendarTable.getSelectionModel().addListSelectionListener(l);
        // Both row and column selection are watched, because moving within one week row changes
        // only the column selection.
        calendarTable.getColumnModel().getSelectionModel().addListSelectionListener(l);
    }

    private void configureSelectionModel() {
        // DefaultDateSelectionModel notifies in reverse order of registration, so the spinner is
        // updated first and the label last.
        getSelectionModel().addChangeListener(new SelectionListenerLabel());
        getSelectionModel().addChangeListener(new SelectionListenerButtons());
        getSelectionModel().addChangeListener(new SelectionListenerTable());
        getSelectionModel().addChangeListener(new SelectionListenerSpinner());
    }

    private void configureMainPanel() {
        setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        setLayout(new BorderLayout());
        add(createNorthPane(), BorderLayout.NORTH);
        add(createCenterPane(), BorderLayout.CENTER);
    }

    private void configureButtonSizes() {
        // Each arrow button is narrower than a day column by its left and right insets plus 2. For
        // example, a 30-pixel column with 5-pixel insets gives 18.
        int columnWidth = calendarTable.getColumnModel().getColumn(0).getMinWidth();
        columnWidth = columnWidth - nextMonthButton.getInsets().left - nextMonthButton.getInsets().right - 2;
        Dimension preferredSize = nextMonthButton.getPreferredSize();
        preferredSize.width = columnWidth;
        previousMonthButton.setMinimumSize(preferredSize);
        nextMonthButton.setMinimumSize(preferredSize);
        nextMonthButton.setPreferredSize(preferredSize);
        previousMonthButton.setPreferredSize(preferredSize);
    }

    private JComponent createNorthPane() {
        previousMonthButton = new JButton();
        previousMonthButton.setAction(new PreviousMonthAction(this));

        nextMonthButton = new JButton();
        nextMonthButton.setAction(new NextMonthAction(this));

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;

        JPanel p = new JPanel();
        p.setLayout(layout);

        // Seven grid columns: a button at 0, the label spanning 1 to 5, and a button at 6.
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        layout.setConstraints(previousMonthButton, c);
        p.add(previousMonthButton);

        monthLabel = createDateLabel();
        c.gridx = 1;
        c.gridwidth = 5;
        c.weightx = 5;
        layout.setConstraints(monthLabel, c);
        p.add(monthLabel);

        c.gridx = 6;
        c.gridwidth = 1;
        c.weightx = 1.03;
        layout.setConstraints(nextMonthButton, c);
        p.add(nextMonthButton);
        return p;
    }

    private JComponent createCenterPane() {
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        calendarTable = new CalendarTable(getDate());
        calendarTable.addMouseListener(new CalendarTableMouseListener());
        calendarTable.addMouseMotionListener(new CalendarTableMouseMotionListener());
        p.add(calendarTable.getTableHeader(), BorderLayout.NORTH);
        p.add(calendarTable, BorderLayout.CENTER);
        return p;
    }

    private void configureMonthSpinner() {
        // The model must already hold a non-null date, since its time is read here during
        // construction.
        monthSpinner.setValue(getSelectionModel().getSelectedDate().getTime());
        // Next and previous values add or subtract one month.
        monthSpinner.setCalendarField(Calendar.MONTH);
        monthSpinner.addChangeListener(new MonthSpinnerListener());
    }

    private JLabel createDateLabel() {
        JLabel l = new JLabel();
        l.setOpaque(true);
        // Bold version of this panel's own font.
        l.setFont(getFont().deriveFont(Font.BOLD));
        l.setHorizontalAlignment(SwingConstants.CENTER);
        l.setText(getDateText(getDate()));
        return l;
    }

    /**
     * Set this to the starting component before setDate and to null afterward. Any non-null value
     * makes the spinner and table listeners ignore the change.
     */
    private void setSelectionUpdateSource(Object source) {
        selectionUpdateSource = source;
    }

    private boolean isUpdatingSelection() {
        return (selectionUpdateSource != null);
    }

    private Object getSelectionUpdateSource() {
        return selectionUpdateSource;
    }

    public void clearSelection() {
        // With no selection, the label shows the none-selected text and both month buttons are
        // disabled. The spinner keeps its month.
        getSelectionModel().setSelectedDate(null);
    }

    private String getDateText(Calendar date) {
        // A null date shows NONE_SELECTED instead of formatting.
        if (date == null) {
            return NONE_SELECTED;
        }
        return monthFormat.format(date.getTime());
    }

    /**
     * Re-dispatches table mouse events to this panel in panel coordinates, so mouse listeners
     * added to the DateChooser also see clicks on the calendar.
     */
    private class CalendarTableMouseListener implements MouseListener {

        public void mouseClicked(MouseEvent e) {
            processMouseEvent(SwingUtilities.convertMouseEvent(calendarTable, e, DateChooser.this));
        }

        public void mousePressed(MouseEvent e) {
            processMouseEvent(SwingUtilities.convertMouseEvent(calendarTable, e, DateChooser.this));
        }

        public void mouseReleased(MouseEvent e) {
            processMouseEvent(SwingUtilities.convertMouseEvent(calendarTable, e, DateChooser.this));
        }

        public void mouseEntered(MouseEvent e) {
            processMouseEvent(SwingUtilities.convertMouseEvent(calendarTable, e, DateChooser.this));
        }

        public void mouseExited(MouseEvent e) {
            processMouseEvent(SwingUtilities.convertMouseEvent(calendarTable, e, DateChooser.this));
        }
    }

    private class CalendarTableMouseMotionListener implements MouseMotionListener {

        public void mouseDragged(MouseEvent e) {
            processMouseMotionEvent(SwingUtilities.convertMouseEvent(calendarTable, e, DateChooser.this));
        }

        public void mouseMoved(MouseEvent e) {
            processMouseMotionEvent(SwingUtilities.convertMouseEvent(calendarTable, e, DateChooser.this));
        }
    }

    /**
     * Moves the display one month forward through the spinner, whose listener then changes the
     * selected date.
     */
    private static class NextMonthAction
            extends AbstractAction
            implements ListSelectionListener {

        private final DateChooser chooser;

        public NextMonthAction(DateChooser chooser) {
            this.chooser = chooser;
            // The icon is loaded relative to this class's package.
            putValue(Action.SMALL_ICON, new ImageIcon(NextMonthAction.class.getResource(NEXT_MONTH)));
        }

        public void actionPerformed(ActionEvent e) {
            this.chooser.monthSpinner.setValue(this.chooser.monthSpinner.getNextValue());
        }

        public void valueChanged(ListSelectionEvent e) {
            if (e.getValueIsAdjusting()) {
                return;
            }
            // Adjusting events are ignored. The action is enabled only while a date is selected.
            setEnabled(this.chooser.getDate() != null);
        }
    }

    /**
     * Mirror of NextMonthAction that steps one month back.
     */
    private static class PreviousMonthAction
            extends AbstractAction
            implements ListSelectionListener {

        private final DateChooser chooser;

        public PreviousMonthAction(DateChooser chooser) {
            this.chooser = chooser;
            putValue(Action.SMALL_ICON, new ImageIcon(PreviousMonthAction.class.getResource(PREVIOUS_MONTH)));
        }

        public void actionPerformed(ActionEvent e) {
            this.chooser.monthSpinner.setValue(this.chooser.monthSpinner.getPreviousValue());
        }

        public void valueChanged(ListSelectionEvent e) {
            if (e.getValueIsAdjusting()) {
                return;
            }
            setEnabled(this.chooser.getDate() != null);
        }
    }

    private class SelectionListenerTable implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            // Skipped when the table started the update, because it already shows that date.
            if (calendarTable.equals(getSelectionUpdateSource())) {
                return;
            }
            // Row and column are selected one after the other; marking the update keeps the table
            // listener from writing the half-moved selection (or none) back into the model.
            Object source = getSelectionUpdateSource();
            setSelectionUpdateSource(calendarTable);
            calendarTable.setSelectedDate(getDate());
            setSelectionUpdateSource(source);
        }
    }

    private class SelectionListenerSpinner implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            // Skipped when the spinner started the update, so its value is not set back into
            // itself.
            if (monthSpinner.equals(getSelectionUpdateSource())) {
                return;
            }

            Calendar selection = getDate();
            // With no selection, the spinner stays on its current month.
            if (selection != null) {
                monthSpinner.setValue(selection.getTime());
            }
        }
    }

    private class SelectionListenerLabel implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            monthLabel.setText(getDateText(getDate()));
        }
    }

    private class SelectionListenerButtons implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            nextMonthButton.setEnabled(getDate() != null);
            previousMonthButton.setEnabled(getDate() != null);
        }
    }

    private class MonthSpinnerListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            // Ignores spinner changes made by the other selection listeners, so a selection change
            // does not loop back through setDate.
            if (isUpdatingSelection()) {
                return;
            }

            setSelectionUpdateSource(monthSpinner);

            Calendar newMonth = Calendar.getInstance();
            newMonth.setTime(monthSpinner.getDate());

            // The spinner's date and time become the new selection, not just its month.
            setDate(newMonth);
            setSelectionUpdateSource(null);
        }
    }

    private class TableSelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            if (e.getValueIsAdjusting()) {
                return;
            }

            // An emptied table selection does not clear the model, and table changes caused by
            // another update are ignored.
            if (((ListSelectionModel) e.getSource()).isSelectionEmpty() ||
                    isUpdatingSelection()) {
                return;
            }

            Calendar date = calendarTable.getSelectedDate();
            setSelectionUpdateSource(calendarTable);

            // A date outside the table's anchor month clears the source first, so
            // SelectionListenerTable also reloads the table for that month. Otherwise the source
            // is kept and the table, which already shows the day, is left alone.
            if ((date != null) &&
                    !CalendarMath.isSameMonth(calendarTable.getAnchorDate(), date)) {
                setSelectionUpdateSource(null);

                setDate(date);
            } else {
                setDate(date);
                setSelectionUpdateSource(null);
            }
        }
    }
}
