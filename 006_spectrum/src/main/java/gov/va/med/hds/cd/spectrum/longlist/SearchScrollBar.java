/*
 * A scroll bar that turns mouse wheel movement into long-list events and shares its listeners with
 * its scroll bar model. Each wheel event becomes an event with ID 2 for downward rotation or 1 for
 * upward rotation, sent to every listener registered here. Adding or removing a listener updates
 * both this component's listener list and the model, and setNewValue is passed straight to the
 * model.
 */
package gov.va.med.hds.cd.spectrum.longlist;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JFrame;
import javax.swing.JScrollBar;

/**
 * This class provides a <code>JScrollBar</code> implementation that
 * implements the <code>ISearchScrollBar</code> interface.
 */
public class SearchScrollBar extends JScrollBar implements ISearchScrollBar {
  /**
   * Field initializers run after the superclass constructor but before init(), so this model
   * exists by the time every constructor calls setModel.
   */
  private IScrollBarModel scrollBarModel = new ScrollBarModel();

  public SearchScrollBar(int orientation,
                         int value,
                         int extent,
                         int min,
                         int max) {
    super(orientation, value, extent, min, max);
    init();
  }


  public SearchScrollBar(int orientation) {
    super(orientation);
    init();
  }


  public SearchScrollBar() {
    init();
  }


  private void init() {
    // Replaces the model that the superclass constructor created with the shared model.
    setModel(scrollBarModel);
    super.addMouseWheelListener(new MouseWheelListener() {
      public void mouseWheelMoved(MouseWheelEvent e) {

        // Wheel events that are already consumed are ignored. Positive rotation (down) fires 2
        // and negative fires 1, as in the list and the text box. Zero rotation fires nothing.
        if (!e.isConsumed()) {
          if (e.getWheelRotation() > 0) {
            fireEvent(2);
          }else if(e.getWheelRotation() < 0) {
            fireEvent(1);
          }

        }
      }
    });
  }


  private void fireEvent(int eventID) {
    ILongListEvent event = new LongListEvent(this);
    event.setID(eventID);
    // All listeners receive the same event object, in array order.
    if (listenerList.getListenerCount(ILongListComponentListener.class)>0){
      ILongListComponentListener[] listeners = listenerList.getListeners(ILongListComponentListener.class);
      for (int i = 0; i < listeners.length; i++) {
        listeners[i].actionPerformed(event);
      }
    }
  }


  public void addLongListListener(ILongListComponentListener l) {
    listenerList.add(ILongListComponentListener.class, l);
    // The model gets the same listener; removeLongListListener undoes both registrations so the
    // two lists stay matched.
    scrollBarModel.addLongListListener(l);
  }


  public void removeLongListListener(ILongListComponentListener l) {
    listenerList.remove(ILongListComponentListener.class, l);
    scrollBarModel.removeLongListListener(l);
  }


  /**
   * Demo that prints the ID and parameter of each event received.
   */
  static public void main(String args[]) {

    JFrame frame = new JFrame("SearchScrollBar");
    SearchScrollBar searchScrollBar = new SearchScrollBar();
    searchScrollBar.addLongListListener(new ILongListComponentListener() {
      public void actionPerformed(ILongListEvent e) {
        System.out.println(e.getID());
        System.out.println(e.getParameter());
      }
    });
    frame.getContentPane().add(searchScrollBar);
    frame.pack();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.show();
  }


  public void setNewValue(int newValue) {
    scrollBarModel.setNewValue(newValue);
  }
}
