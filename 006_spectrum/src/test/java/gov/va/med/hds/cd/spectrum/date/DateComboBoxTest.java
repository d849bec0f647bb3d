/*
 * Drives DateComboBox through its formatted editor and its popup DateChooser, making edits on the
 * event thread. Typed text is parsed by commitEdit, and the combo's date is then set on commit or
 * on focus loss; a date set in the popup chooser also becomes the selection. An action listener
 * records the selected date at each event, so the order of typed and picked dates can be checked.
 */
package gov.va.med.hds.cd.spectrum.date;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * A date typed in the combo's editor and a date picked in its popup chooser both become the
 * combo's date and reach its action listeners.
 */
public class DateComboBoxTest extends TestCase {

  public void testTypedAndPickedDatesBecomeTheSelection() throws Exception {
    final DateComboBox combo = new DateComboBox();
    final List heard = new ArrayList();
    combo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Reading the selection inside the listener records what the combo held at each event.
        heard.add(combo.getSelectedDate());
      }
    });
    JFrame frame = new JFrame();
    frame.getContentPane().add(combo);
    frame.setSize(300, 300);
    frame.setVisible(true);
    try {
      // typed dates are taken when the editor loses the focus
      type(combo, "12/31/04");
      type(combo, "1/2/05");

      combo.showPopup();
      assertTrue(combo.isPopupVisible());
      DateChooser chooser = null;
      Window[] windows = Window.getWindows();
      // Searches every open window, the frame included, since the chooser may be shown in the
      // frame or in a window of its own.
      for (int i = 0; chooser == null && i < windows.length; i++) {
        chooser = (DateChooser) find(windows[i], DateChooser.class);
      }
      Calendar picked = new GregorianCalendar(2005, Calendar.MARCH, 7);
      chooser.setDate(picked);
      assertEquals(picked.getTime(), combo.getSelectedDate());
      // Each typed date and the picked one fire exactly one event, in the order made; 12/31/04
      // reads as the last day of 2004.
      assertEquals(Arrays.asList(new Object[] {
          new GregorianCalendar(2004, Calendar.DECEMBER, 31).getTime(),
          new GregorianCalendar(2005, Calendar.JANUARY, 2).getTime(), picked.getTime()}), heard);
    }
    finally {
      frame.dispose();
    }
  }

  public void testDateCommittedWithEnterIsSelectedAtOnce() throws Exception {
    DateComboBox combo = new DateComboBox();
    final JFormattedTextField editor =
        (JFormattedTextField) combo.getEditor().getEditorComponent();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        editor.setText("3/7/05");
        // what Enter does in the editor
        try {
          editor.commitEdit();
        }
        catch (ParseException e) {
          throw new RuntimeException(e);
        }
      }
    });
    // The date is selected by the commit alone, with no focus loss.
    assertEquals(new GregorianCalendar(2005, Calendar.MARCH, 7).getTime(), combo.getSelectedDate());
  }

  public void testEditorShowsAgainWhenEditingIsTurnedBackOn() {
    DateComboBox combo = new DateComboBox();
    combo.setEditable(false);
    combo.setEditable(true);
    // A JLabel still inside the combo after editing is turned back on would mean the editor did
    // not return.
    assertNull(find(combo, JLabel.class));
  }

  /**
   * Types text as a user would: sets and commits it, then calls each focus listener's focusLost
   * directly so focus-lost handling runs without real focus moving; the second, empty
   * invokeAndWait waits for whatever those handlers posted to the event queue.
   */
  private static void type(DateComboBox combo, final String text) throws Exception {
    final JFormattedTextField editor =
        (JFormattedTextField) combo.getEditor().getEditorComponent();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        editor.setText(text);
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
  }

  /**
   * Depth-first search returning the first component of the type, a child before its own children,
   * or null.
   */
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
