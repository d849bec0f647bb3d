package gov.va.med.hds.cd.spectrum.date;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * A date typed in the combo's editor and a date picked in its popup chooser both become the
 * combo's date.
 */
public class DateComboBoxTest extends TestCase {

  public void testTypedAndPickedDatesBecomeTheSelection() throws Exception {
    DateComboBox combo = new DateComboBox();
    JFrame frame = new JFrame();
    frame.getContentPane().add(combo);
    frame.setSize(300, 300);
    frame.setVisible(true);
    try {
      // a typed date is taken when the editor loses the focus
      final JFormattedTextField editor =
          (JFormattedTextField) combo.getEditor().getEditorComponent();
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          editor.setText("12/31/04");
          try {
            editor.commitEdit();
          }
          catch (ParseException e) {
            throw new RuntimeException(e);
          }
          FocusListener[] listeners = editor.getFocusListeners();
          for (int i = 0; i < listeners.length; i++) {
            listeners[i].focusLost(new FocusEvent(editor, FocusEvent.FOCUS_LOST));
          }
        }
      });
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
        }
      });
      assertEquals(new GregorianCalendar(2004, Calendar.DECEMBER, 31).getTime(),
          combo.getSelectedDate());

      combo.showPopup();
      assertTrue(combo.isPopupVisible());
      DateChooser chooser = null;
      Window[] windows = Window.getWindows();
      for (int i = 0; chooser == null && i < windows.length; i++) {
        chooser = (DateChooser) find(windows[i], DateChooser.class);
      }
      Calendar picked = new GregorianCalendar(2005, Calendar.MARCH, 7);
      chooser.setDate(picked);
      assertEquals(picked.getTime(), combo.getSelectedDate());
    }
    finally {
      frame.dispose();
    }
  }

  private static Component find(Container c, Class type) {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      Component found = type.isInstance(children[i]) ? children[i]
          : children[i] instanceof Container ? find((Container) children[i], type) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
