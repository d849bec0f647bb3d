package gov.va.med.hds.cd.spectrum.date;

import java.util.Calendar;

import javax.swing.event.ChangeListener;

/**
 * The selected date of a date chooser or date combo; listeners hear of each change.
 */
public interface IDateSelectionModel {

    void addChangeListener(ChangeListener l);

    void removeChangeListener(ChangeListener l);

    Calendar getSelectedDate();

    void setSelectedDate(Calendar date);
}
