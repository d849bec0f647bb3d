package gov.va.med.hds.cd.spectrum.date;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;

/**
 * The editor in which a date combo's date is typed; it fires an action when an edit is committed.
 */
public interface IDateComboBoxEditor {

    Component getEditorComponent();

    void setDate(Calendar date);

    /** The date typed, or null when the text is no date. */
    Calendar getDate();

    DateFormat getDateFormat();

    void setDateFormat(DateFormat format);

    void selectAll();

    void addActionListener(ActionListener l);

    void removeActionListener(ActionListener l);
}
