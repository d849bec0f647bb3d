package gov.va.med.hds.cd.spectrum.longlist;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * <p> You should go through the javadoc in javax.swing.BoundedRangeModel for all
 * methods below</p>
 * <p>Maps changes of the scroll value to ILongListEvent ids sent to the
 * ILongListComponentListener listeners.</p>
 */
public class ScrollBarModel implements IScrollBarModel {

  private EventListenerList listenerList = new EventListenerList();
  /////////////
  // java scroll implementation
  /////////////

  private int value = 50;
  /**
   * The setters for minimum, maximum and extent ignore their input, so the range stays 0 to 100
   * with extent 10 and the highest value is 90.
   */
  private boolean adjusting = false;
  private int maxValue = 100;
  private int minValue = 0;
  private int extent = 10;
  private int tempNewValue = -1;

  public ScrollBarModel() {

  }

  public int getMinimum() {
    return minValue;
  }

  public void setMinimum(int newMinimum) {

  }

  public int getMaximum() {
    return maxValue;
  }

  public void setMaximum(int newMaximum) {

  }

  public int getValue() {
    return value;
  }

  /**
   * The new value is never stored here. It is compared with the current value and turned into a
   * list event, and only setNewValue changes value. Starting from 50: 49 gives 1, 51 gives 2, 90
   * gives 6, 0 gives 5, 30 gives 3, 70 gives 4, and 50 gives nothing. The end and top checks come
   * before the page checks, so 90 means bottom, not page down.
   */
  public void setValue(int newValue) {
    // While adjusting, only the last value is kept. It is processed when adjusting ends. -1 means
    // nothing is pending, so -1 itself is never replayed.
    if (adjusting) {
      tempNewValue = newValue;
      return;
    }

    if ( (newValue + 1) == value) {
      //one step up
      fireListEvent(1);
    }
    else if ( (newValue - 1) == value) {
      //one step down
      fireListEvent(2);
    }
    else if (newValue == (this.maxValue - this.extent)) {
      //indicates the end

      fireListEvent(6);
    }
    else if (newValue == this.minValue) {
      //indicates the top

      fireListEvent(5);
    }
    else if (newValue < (this.value - 1)) {
      //skipped an element
      fireListEvent(3);
    }
    else if (newValue > (this.value + 1)) {
      //skipped an element
      fireListEvent(4);
    }
  }

  public void setValueIsAdjusting(boolean b) {
    adjusting = b;

    // Adjusting is false by now, so the replayed value fires its event at once.
    if (adjusting == false && tempNewValue != -1) {
      setValue(tempNewValue);

      tempNewValue = -1;
    }

  }

  public boolean getValueIsAdjusting() {
    return adjusting;
  }

  public int getExtent() {
    return extent;
  }

  public void setExtent(int newExtent) {

  }

  /**
   * The extent, min and max arguments are ignored. Only adjusting and value are used, in that
   * order, so a value passed with adjusting true is held back.
   */
  public void setRangeProperties(int value, int extent, int min, int max,
                                 boolean adjusting) {
    setValueIsAdjusting(adjusting);
    setValue(value);
  }

  public void addChangeListener(ChangeListener x) {
    listenerList.add(
        ChangeListener.class, x);
  }

  public void removeChangeListener(ChangeListener x) {
    listenerList.remove(
        ChangeListener.class, x);
  }

  ////////////////////
  //custom get and sets for the IScrollBar Interface
  ////////////////////

  /**
   * adds the listener to the component
   * @param l
   */
  public void addLongListListener(ILongListComponentListener l) {
    listenerList.add(
        ILongListComponentListener.class, l);
  }

  /**
   * Removes the listener from the component
   * @param l
   */
  public void removeLongListListener(ILongListComponentListener l) {
    listenerList.remove(
        ILongListComponentListener.class, l);
  }

  /**
   * Scroll events carry no parameter.
   */
  private void fireListEvent(int eventID) {
    if (listenerList.getListenerCount(ILongListComponentListener.class) > 0) {
      //build the event
      ILongListEvent event = new LongListEvent(this);
      event.setID(eventID);

      //there is no actual parameter with a scroll bar

      //get listeners
      ILongListComponentListener[] listeners = (ILongListComponentListener[])
          listenerList.getListeners(ILongListComponentListener.class);

      for (int i = 0; i < listeners.length; i++) {
        listeners[i].actionPerformed(event);
      }
    }
  }

  /**
   * Only setNewValue calls this, so ChangeListeners hear about values set from code and not about
   * user moves.
   */
  private void fireChangeEvent() {
    if (listenerList.getListenerCount(ChangeListener.class) > 0) {
      //build the event
      ChangeEvent event = new ChangeEvent(this);

      //get listeners
      ChangeListener[] listeners = (ChangeListener[]) listenerList.
          getListeners(ChangeListener.class);

      for (int i = 0; i < listeners.length; i++) {
        //inform the listener
        listeners[i].stateChanged(event);
      }
    }
  }

  /**
   * Set the value to the ISearchScrollBar Component
   * @param newValue
   */
  public void setNewValue(int newValue) {
    // The value is stored without a list event, so moving the thumb from code does not come back
    // as navigation.
    this.value = newValue;
    fireChangeEvent();
  }
}
