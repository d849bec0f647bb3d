package gov.va.med.hds.cd.spectrum.date;

import gov.va.med.hds.util.CalendarMath;

import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractListModel;

/**
 * MonthListModel is a simple ListModel.  It manages an array of Calendar
 * objects, where each Calendar represents a day in a month.  The start
 * date passed in determines the month currently managed by the ListModel.
 *
 */
public class MonthListModel extends AbstractListModel {

    private Calendar startDate;
    private Calendar[] days;

    /**
     * Creates a model initialized to the current month.
     */
    public MonthListModel() {
        this(Calendar.getInstance());
    }

    /**
     * Initialize the model to display the month containing startDate.
     */
    public MonthListModel(Date startDate) {
        setStartDate(startDate);
    }

    /**
     * Initialize the model to display the month containing startDate.
     */
    public MonthListModel(Calendar startDate) {
        setStartDate(startDate);
    }

    /**
     * Initialize this model to display a specific month.
     */
    public void setStartDate(Date startDate) {
        Calendar d = Calendar.getInstance();
        d.setTime(startDate);
        setStartDate(d);
    }

    /**
     * Initialize this model to display a specific month.
     */
    public void setStartDate(Calendar startDate) {
        // A date within the current month changes nothing, and the earlier start date is kept.
        if ((this.startDate != null) && isInMonth(startDate)) {
            return;
        }

        this.startDate = startDate;
        refreshDays();
    }

    /**
     * Returns the date that determines the month managed by this model.
     *
     * @return the start date of this ListModel
     */
    public Calendar getStartDate() {
        return startDate;
    }

    public Object getElementAt(int index) {
        // Valid indices run from 0 to the number of days in the month minus one.
        if ((index >= 0) && (index < days.length)) {
            return days[index];
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    public int getSize() {
        if (days == null) {
            return 0;
        } else {
            return days.length;
        }
    }

    private void refreshDays() {
        // skip when the current days already belong to the start date's month
        if ((days != null) && (days.length > 0) && isInMonth(days[0])) {
            return;
        }

        int oldSize = getSize();
        // Listeners first get the size change. For example, going from 31 days to 28 removes
        // indices 28 to 30, and then all indices 0 to 27 are reported changed.
        days = new Calendar[getDaysInMonth()];

        if (oldSize < getSize()) {
            fireIntervalAdded(this, oldSize, getSize() - 1);
        } else if (oldSize > getSize()) {
            fireIntervalRemoved(this, getSize(), oldSize - 1);
        }

        for (int day = 1; day <= getDaysInMonth(); day++) {
            // Each day is a copy of the start date, keeping its time of day and zone, with only
            // the day of month changed.
            Calendar c = (Calendar)startDate.clone();
            c.set(Calendar.DAY_OF_MONTH, day);
            days[day - 1] = c;
        }

        fireContentsChanged(this, 0, getSize() - 1);
    }

    private int getDaysInMonth() {
        // The actual length of the start date's month, such as 29 for a leap-year February.
        return startDate.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private boolean isInMonth(Calendar c) {
        return CalendarMath.isSameMonth(startDate, c);
    }
}
