package gov.va.med.hds.cd.spectrum.date;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Calendar;

/**
 * DateTracker and is a wrapper class which obtains the date selected
 * when a date is selected in a DateChooser.  This class is initialized
 * with a DateChooser and it then listens for ActionEvent's and capture
 * the selected date.  The DateTracker listens for events only; it does
 * not need to know when the dialog has been closed or canceled.
 */
class DateTracker implements ActionListener, Serializable {

    private DateChooser c;
    private Calendar date;

    public DateTracker(DateChooser c) {
        this.c = c;
    }

    /**
     * Called by the dialog's OK action and records the chooser's date at that moment. Until OK
     * fires, getDate() returns null.
     */
    public void actionPerformed(ActionEvent e) {
        date = c.getDate();
    }

    public Calendar getDate() {
        return date;
    }
}
