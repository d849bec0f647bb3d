package gov.va.med.hds.cd.spectrum.text;

import gov.va.med.hds.cd.spectrum.longlist.LongListLookup;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * Panel combining a StringField with a button and event necessary to access a
 * LongListLookup to select Strings for this field.
 */
public class LongListField
   extends JPanel
{
       private Toolkit toolkit;
       private int maxLength;
       private int minLength;
       private StringField stringField;
       private JButton button;
       private String title;
       private Object initialValue;
       private LongListLookup lookupBox;
       private EventListenerList listeners;

       /**
        * Instantiate.
        * @param minLength minimum length of text allowed
        * @param maxLength maximum length of text allowed
        * @param columns number of chars before scrolling in the editor occurs
        * @param title the title to display above the LongListLookup list
        * @param lookupBox the LongListLookup component
        * @param initialValue initial value to use in the LongListLookup
        */
       public LongListField(int minLength, int maxLength, int columns,
           String title, LongListLookup lookupBox, Object initialValue)
       {
           listeners = new EventListenerList();
           // The field must exist before initGUI, which sets its text and adds it to the panel.
           stringField = new StringField(minLength, maxLength, columns);
           this.toolkit = Toolkit.getDefaultToolkit();
           this.minLength = minLength;
           this.maxLength = maxLength;
           this.title = title;
           this.lookupBox = lookupBox;
           this.initialValue = initialValue;
           initGUI();
       }

       /**
        * Add the user componets (text field, button) to this display panel.
        */
       private void initGUI()
       {
           setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
           button = new JButton("Browse...");
           button.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {doShowList();}
           });
           // initialValue must be non-null, since toString is called on it while building the
           // panel.
           stringField.setValue(initialValue.toString());
           add(stringField);
           add(Box.createRigidArea(new Dimension(5, button.getHeight())));
           add(button);
       }

       /**
        * Set the component's max, min and preferred size to the dimension given.
        */
       private void setComponentSize(JComponent component, Dimension dimension)
       {
           component.setMaximumSize(dimension);
           component.setMinimumSize(dimension);
           component.setPreferredSize(dimension);
       }

       /**
        * Pops up the LongListLookup.
        */
       private void doShowList()
       {
           int result;
           // The dialog is modal; this call blocks until the user closes it.
           result = JOptionPane.showOptionDialog(getRootPane(), lookupBox,
               "Choose an Item", JOptionPane.OK_CANCEL_OPTION,
               JOptionPane.PLAIN_MESSAGE, null, null, initialValue);
           // Cancel or closing the window leaves both the text and the listeners untouched.
           if (result == JOptionPane.OK_OPTION) {
               // The text is set before listeners are told, so a listener calling getValue sees
               // the new selection. Listeners receive the object itself, not its string.
               setValue(lookupBox.getSelectedValue().toString());
               fireItemSelected(lookupBox.getSelectedValue());
           }
       }

    /**
     * Return the value currently represented by the editor in the StringField.
     */
    public String getValue()
    {
        return stringField.getValue();
    }

    /**
     * Set the value for the editor in the StringField.
     * @param value the value to represent in the StringField
     */
    public void setValue(String value)
    {
        stringField.setValue(value);
    }

    /**
     * Notify registrants a different option was selected.
     */
    private void fireItemSelected(Object selectedItem)
    {
        EventListener[] sl;

        // getListeners returns only the selection listeners, in the order they were added, as a
        // fresh array. Adding or removing listeners during dispatch does not change this pass.
        sl = listeners.getListeners(ILongListFieldSelectionListener.class);
        if (sl.length == 0) return;
        for (int i=0; i<sl.length; i++) {
            ILongListFieldSelectionListener listener =
                (ILongListFieldSelectionListener) sl[i];
            listener.itemSelected(selectedItem);
        }
    }

    /**
     * Registers your interest in selection changes in the LongListLookup box.
     */
    public void addSelectionListener(ILongListFieldSelectionListener ll)
    {
        // A listener added twice is notified twice per selection; remove drops one registration at
        // a time.
        listeners.add(ILongListFieldSelectionListener.class, ll);
    }

    /**
     * Removes your interest in selection changes in the LongListLookup box.
     */
    public void removeSelectionListener(ILongListFieldSelectionListener ll)
    {
        listeners.remove(ILongListFieldSelectionListener.class, ll);
    }

    /**
     * Registers an ActionListener for <CR> in the StringField editor.
     */
    public void addStringFieldActionListener(ActionListener al)
    {
        // These listeners go straight to the inner StringField and are not tracked by this panel.
        stringField.addActionListener(al);
    }

    /**
     * Removes an ActionListener from the StringField editor.
     */
    public void removeStringFieldActionListener(ActionListener al)
    {
        stringField.removeActionListener(al);
    }
}
