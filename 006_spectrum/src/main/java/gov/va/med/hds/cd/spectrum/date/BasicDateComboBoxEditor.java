package gov.va.med.hds.cd.spectrum.date;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Action;
import javax.swing.JFormattedTextField;
import javax.swing.border.Border;
import javax.swing.text.DateFormatter;

/**
 * Date editor built on a formatted text field that holds a Date value. Every change of that value
 * is passed on to the action listeners as an ActionEvent.
 */
public class BasicDateComboBoxEditor implements IDateComboBoxEditor {
    //--------------------------------------------------------------------------------
    /**
     * The default format used by instances of this class.
     */
    public static final DateFormat DEFAULT_FORMAT = new SimpleDateFormat("MMM dd, yyyy");

    //--------------------------------------------------------------------------------
    /**
     * The DateFormat used to convert values to and from string format.
     * This must be kept in step with the editor's formatter.
     */
    private DateFormat dateFormat = DEFAULT_FORMAT;

    /**
     * The editing component, which actually provides for the selection
     * and display of date information.
     */
    protected BorderlessFormattedTextField editor;

    //--------------------------------------------------------------------------------
    public BasicDateComboBoxEditor() {
        this(DEFAULT_FORMAT);
    }

    //--------------------------------------------------------------------------------

    public BasicDateComboBoxEditor(DateFormat format) {
        dateFormat = format;
        editor = new BorderlessFormattedTextField(format);

        // Listen for changes in editor's "value" property so we can
        // fire an ActionEvent in response.

        editor.addPropertyChangeListener(new EditorPropertyChangeListener());
    } // BasicDateComboBoxEditor

    //--------------------------------------------------------------------------------
    public Component getEditorComponent() {
        return editor;
    } // getEditorComponent

    //--------------------------------------------------------------------------------
    public void setDate(Calendar date) {
        // A null date clears the field. Like any other value change, this reaches the action
        // listeners through the property listener.
        if (date == null) {
            editor.setValue(null);
            return;
        } // if

        // Note that we set the value of the editor to a Date rather than
        // a Calendar. DateFormatter.stringToValue(), which is used by
        // JFormattedTextField, returns Date values even though you set
        // it with a Calendar value.

        editor.setValue(date.getTime());
        // With all text selected, the next keystroke replaces the whole date.
        editor.selectAll();
    } // setDate

    //--------------------------------------------------------------------------------
    public Calendar getDate() {
        // The value is null until a date is set or a typed date is committed.
        Date value = (Date) editor.getValue();
        if (value == null) return null;
        // A new Calendar each call, so the combo's model never shares one with the editor.
        Calendar date = Calendar.getInstance();
        date.setTime(value);
        return date;
    } // getDate

    //--------------------------------------------------------------------------------
    public DateFormat getDateFormat() {
        return dateFormat;
    } // getDateFormat

    //--------------------------------------------------------------------------------
    public void setDateFormat(DateFormat format) {
        this.dateFormat = format;
        // The field gets a new formatter, which redisplays the current value in the new format.
        editor.setFormat(format);
    } // setDateFormat

    //--------------------------------------------------------------------------------
    public void selectAll() {
        editor.selectAll();
        // Focus is requested after selecting, so the user can type over the date at once.
        editor.requestFocus();
    } // selectAll

    //--------------------------------------------------------------------------------
    public void addActionListener(ActionListener l) {
        editor.addActionListener(l);
    } // addActionListener

    //--------------------------------------------------------------------------------
    public void removeActionListener(ActionListener l) {
        editor.removeActionListener(l);
    } // removeActionListener

    //--------------------------------------------------------------------------------
    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.
     *
     * @param e the action event
     */
    protected void fireActionEvent(ActionEvent e) {
        // The listeners are stored on the text field, so add/removeActionListener and this loop
        // work on the same list.
        ActionListener[] listeners = editor.getActionListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].actionPerformed(e);
        } // for
    } // fireActionEvent

    //--------------------------------------------------------------------------------
    /**
     * A private subclass of JFormattedTextField whose borders are always empty.
     * <p/>
     * Also sets the minimum size of the component to the preferred size.
     */
    private static class BorderlessFormattedTextField extends JFormattedTextField {
        //--------------------------------------------------------------------------------
        public BorderlessFormattedTextField(DateFormat format) {
            super(new InadjustableDateFormatter(format));
            // setBorder is overridden as a no-op, so this call and any border installed later by
            // the look and feel are ignored.
            setBorder(null);

            // Clears the keyboard actions registered on this component.

            resetKeyboardActions();
        } // BorderlessFormattedTextField

        //--------------------------------------------------------------------------------
        // Override setBorder() to do nothing.

        public void setBorder(javax.swing.border.Border b) {
        }

        //--------------------------------------------------------------------------------
        // Override getMinimumSize() to return the preferred size.

        public Dimension getMinimumSize() {
            // Stops layouts from shrinking the field below the width of a full date.
            return getPreferredSize();
        }

        //--------------------------------------------------------------------------------
        public void setFormat(DateFormat format) {
            // Each format change builds a new InadjustableDateFormatter, so the arrow-key adjust
            // actions stay disabled.
            setFormatter(new InadjustableDateFormatter(format));
        } // setFormat
        //--------------------------------------------------------------------------------
    }  // class BorderlessFormattedTextField

    //--------------------------------------------------------------------------------
    // Overrides getActions() to return no actions so that pressing
    // the up/down keys while the editor is focused doesn't update the
    // fields in the date.

    //--------------------------------------------------------------------------------
    static class InadjustableDateFormatter extends DateFormatter {
        //--------------------------------------------------------------------------------
        public InadjustableDateFormatter(DateFormat dateFormat) {
            super(dateFormat);
        } // InadjustableDateFormatter

        protected Action[] getActions() {
            return null;
        } // getActions
        //--------------------------------------------------------------------------------
    } // class InadjustableDateFormatter


    //--------------------------------------------------------------------------------
    /**
     * Fires an ActionEvent in response to a PropertyChangeEvent on the
     * "value" property of the JFormattedTextField.
     */
    private class EditorPropertyChangeListener implements PropertyChangeListener {
        //--------------------------------------------------------------------------------
        public void propertyChange(PropertyChangeEvent evt) {
            // Other properties, such as text or focus changes, are ignored; only a new committed
            // value is reported.
            if (!"value".equals(evt.getPropertyName())) return;
            // Create an action event with this editor as its source.

            ActionEvent e = new ActionEvent(BasicDateComboBoxEditor.this, 0, "");
            // Id 0 and an empty command string: listeners can only recognise the event by its
            // source being this editor.
            fireActionEvent(e);
        } // propertyChange
        //--------------------------------------------------------------------------------
    } // class EditorPropertyChangeListener
    //--------------------------------------------------------------------------------
}
