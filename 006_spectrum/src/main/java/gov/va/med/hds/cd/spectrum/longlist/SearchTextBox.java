package gov.va.med.hds.cd.spectrum.longlist;

import gov.va.med.hds.cd.spectrum.text.GenericDocumentFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.text.PlainDocument;

/**
 * This class represents a longlist left hand side text field that is
 * used to provide search functionality. Certain keys are used to
 * navigate within the long list (e.g., the UP key moves the selection
 * of the list up one position). This class provides such functionality. The
 * backend over the longlist will need to implement a listener in order
 * to visibly see such behavior.
 */
public class SearchTextBox extends JTextField implements ISearchTextBox {
  /**
   * Non-repeating timer: each ordinary keystroke restarts it, and one search event fires once 500
   * ms pass without another restart.
   */
  private Timer timer;
  private int timerTime;
  private ActionListener timerListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
        fireSearchEvent(e);
    }
  };


  public SearchTextBox() {
    super();
    init();
  }


  public SearchTextBox(String text) {
    super(text);
    init();
  }


  static public void main(String args[]) {
    JFrame frame = new JFrame("SearchTextBox");
    SearchTextBox searchTextBox = new SearchTextBox();
    searchTextBox.setText("test...");
    searchTextBox.addLongListListener(new ILongListComponentListener() {
      public void actionPerformed(ILongListEvent e) {
        System.out.println(e.getID());
        System.out.println(e.getParameter());
      }
    });
    frame.getContentPane().add(searchTextBox);
    frame.pack();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.show();
  }


  private void init() {
    PlainDocument doc = new PlainDocument();
    doc.setDocumentFilter(new GenericDocumentFilter(80));
    setDocument(doc);
    // The timer is created stopped and with a fixed 500 ms delay. Only restart() in
    // processKeyEvent starts it.
    timer = new Timer(500, timerListener);
    timer.stop();
    timer.setRepeats(false);
    super.addMouseWheelListener(new MouseWheelListener() {
      public void mouseWheelMoved(MouseWheelEvent e) {

        // Positive rotation fires 2; negative rotation fires 1; zero rotation fires nothing.
        if (!e.isConsumed()) {
          if (e.getWheelRotation() > 0) {
            fireEvent(2, null);
          }else if (e.getWheelRotation() < 0) {
            fireEvent(1, null);
          }
        }
      }
    });

  }


  /**
   * This method looks for special keystrokes that will be used to
   * navigate within a long list. For instance, the UP key cause the
   * current selection to move the item above the current selection. An
   * ILongListEvent will be fired into the appropriate listeners to inform
   * them of such change.
   * A timer is started after each generic key is pressed. If the timer
   * times out before another key is pressed, then the text in this textfield
   * is sent along to the backend for data search.
   */
  protected void processKeyEvent(KeyEvent e) {
    // Only unconsumed KEY_PRESSED events without Alt are examined. KEY_TYPED, KEY_RELEASED and Alt
    // combinations go straight to the text field.
    if (e.getID() == KeyEvent.KEY_PRESSED && !e.isConsumed() && !e.isAltDown()) {
      switch(e.getKeyCode()){
        case KeyEvent.VK_PAGE_DOWN:
          // Navigation keys are consumed so the field's own key bindings skip them. The timer is
          // stopped so a pending search does not fire after navigating.
          e.consume();
          timer.stop();
          fireEvent(4, null);
          break;
        case KeyEvent.VK_PAGE_UP:
          e.consume();
          timer.stop();
          fireEvent(3, null);
          break;
        case KeyEvent.VK_HOME:
          // Exact match: Ctrl+Home only, not Ctrl+Shift+Home. Any other Home press is left to the
          // field and does not touch the timer.
          if(e.getModifiers() == KeyEvent.CTRL_MASK) {
            e.consume();
            timer.stop();
            fireEvent(5, null);
          }
          break;
        case KeyEvent.VK_END:
          if(e.getModifiers() == KeyEvent.CTRL_MASK) {
            e.consume();
            timer.stop();
            fireEvent(6, null);
          }
          break;
        case KeyEvent.VK_DOWN:
          e.consume();
          timer.stop();
          fireEvent(2, null);
          break;
        case KeyEvent.VK_UP:
          e.consume();
          timer.stop();
          fireEvent(1, null);
          break;
        // Tab is not consumed and does not stop the timer, so a pending search still fires after
        // focus has left.
        case KeyEvent.VK_TAB:
          if(e.isShiftDown()) {
            transferFocusBackward();
          }else{
            transferFocus();
          }
          break;
        case KeyEvent.VK_ENTER:
          e.consume();
          timer.stop();
          fireEvent(8, null);
          break;
        // Left and Right cancel a pending search but stay unconsumed, so the caret still moves.
        case KeyEvent.VK_LEFT :
        case KeyEvent.VK_RIGHT :
          timer.stop();
          break;
        // Shift alone leaves the timer as is. Every other key, including Backspace and Delete,
        // restarts it.
        case KeyEvent.VK_SHIFT:
          break;
        default :
          timer.restart();
      }
    }
    // Always called, so unconsumed key presses and all KEY_TYPED events still edit the text.
    super.processKeyEvent(e);
  }


  private void fireSearchEvent(ActionEvent e) {
    // Only the search event carries a parameter, the text at the moment the timer fires. All other
    // events pass null.
    fireEvent(7, getText());
  }


  private void fireEvent(int eventID, Object parameter) {
    // A single event object is passed to every listener.
    ILongListEvent event = new LongListEvent(this);
    event.setID(eventID);
    event.setParameter(parameter);
    if (listenerList.getListenerCount(ILongListComponentListener.class)>0){
      ILongListComponentListener[] listeners = listenerList.getListeners(ILongListComponentListener.class);
      for (int i = 0; i < listeners.length; i++) {
        listeners[i].actionPerformed(event);
      }
    }
  }


  /**
   * This method adds the passed in listener to the list of
   * listeners supported by this class.
   *
   * @param l an ILongListComponentListener.
   */
  public void addLongListListener(ILongListComponentListener l) {
    listenerList.add(ILongListComponentListener.class, l);
  }


  /**
   * This method removes the passed in listener from the list of
   * listeners supported by this class.
   *
   * @param l an ILongListComponentListener.
   */
  public void removeLongListListener(ILongListComponentListener l) {
    listenerList.remove(ILongListComponentListener.class, l);
  }


  /**
   * This method returns the stored timer interval value.
   */
  public int getTimerTime() {
    // Defaults to 0 until setTimerTime is called.
    return timerTime;
  }


  /**
   * This method assigns the int value passed in to the instance
   * variable that stores the timer interval value.
   * @param timerTime int.
   */
  public void setTimerTime(int timerTime) {
    this.timerTime = timerTime;
  }
}
