package gov.va.med.hds.cd.spectrum.longlist;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * <p>This is a Java Bean Component, implements ILongListLookup the Facade to the Lookup component</p>
 */

public class LongListLookup extends JPanel implements ILongListLookup {

  //And actual reference to the Buffer model that is maintaining the data
  private IBufferModel bufferModel;

  private ISearchScrollBar scrollBar = new SearchScrollBar();
  private ISearchList list = new SearchList();
  /**
   * Events from the text box, scroll bar and list all reach fireComponentEvent, so one switch
   * handles every child.
   */
  private ILongListComponentListener componentListener =
      new ILongListComponentListener() {
    public void actionPerformed(ILongListEvent e) {
      fireComponentEvent(e);
    }
  };
  private boolean isSearch = false;
  /**
   * Any change in the buffer model refreshes the text and the scroll thumb.
   */
  private ListDataListener listDataListener =
      new ListDataListener() {
    public void intervalAdded(ListDataEvent e) {
      updateThis();
    }
    public void intervalRemoved(ListDataEvent e) {
      updateThis();
    }
    public void contentsChanged(ListDataEvent e) {
      updateThis();
    }
  };
  /**
   * Only position updates matter here. The model reports the new row in getIndex0, and that row is
   * selected before the refresh.
   */
  private IListPositionListener positionListener =
      new IListPositionListener() {
    public void intervalAdded(ListDataEvent e) {
    }
    public void intervalRemoved(ListDataEvent e) {
    }
    public void contentsChanged(ListDataEvent e) {
    }
    public void positionUpdated(BufferListDataEvent e) {
      list.setSelectedRow(e.getIndex0());
      updateThis();
    }
  };

  public LongListLookup() {
    init();
  }

  //Main is provided for simple testing of the component.
  public static void main(String[] args) {
    //create a test frame
    JFrame frame = new JFrame("LongListLookup");
    //construct the component
    LongListLookup lookup = new LongListLookup();
    //add to the frame
    frame.getContentPane().add(lookup);
    frame.pack();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.show();

  }

  /**
   * Returns the selected object from the list
   * @return
   */
  public Object getSelectedValue() {
    // No selected row gives null without asking the list for a value.
    if (this.list.getSelectedRow() > -1) {
      return this.list.getSelectedValue();
    }
    else {
      return null;
    }
  }

  /**
   * Returns the model the Component is currently using
   * @return
   */
  public IBufferModel getModel() {
    return bufferModel;
  }

  /**
   * Set the model for the component.
   * @param bufferModel
   */
  public void setModel(IBufferModel bufferModel) {
    //remove listeners from old model
    if (this.bufferModel != null) {
      this.bufferModel.removeListDataListener(listDataListener);
      this.bufferModel.removeListPositionListener(positionListener);
      this.list.setModel(new DefaultListModel());
    }

    //assign new model
    this.bufferModel = bufferModel;

    //hook up the new model
    if (bufferModel != null) {
      list.setModel(bufferModel);
      // The model's default call size follows the number of rows that fit in the list.
      bufferModel.setDefaultCallSize(list.getVisibleRowSize());
      bufferModel.addListDataListener(listDataListener);
      bufferModel.addListPositionListener(positionListener);
      // Each request is repeated until the model returns true. The reset must be accepted before
      // the top is requested.
      while (!bufferModel.getDataRequest(DataRequestFactory.reset())) {
      }
      while (!bufferModel.getDataRequest(DataRequestFactory.getTop())) {
      }
    }
  }

  /**
   * Adds the listener to the component
   * @param l
   */
  public void addLongListListener(ILongListComponentListener l) {
    this.listenerList.add(
        ILongListComponentListener.class, l);
  }

  /**
   * Removes the listener from the component
   * @param l
   */
  public void removeLongListListener(ILongListComponentListener l) {
    this.listenerList.remove(
        ILongListComponentListener.class, l);
  }

  /**
   * This method updates the text from the highlight string starting at 0
   */
  private void updateText() {

    //if the list has data
    if (list.getSelectedRow() > -1) {

      //set the text from the list

      //Note the string representation of the object is used
      //because it is a more generic Component
      //To utilize more complex objects that don't have a string
      //representation override the toString method of the
      //objects

      String bufferText = this.bufferModel.getElementAt(this.list.
          getSelectedRow()).
          toString();
      String boxText = this.textBox.getText();

      //if this is a search and the text is similar to search
      if (isSearch) {
        // In search mode the entry replaces the typed text only when the text is a non-empty,
        // case-insensitive prefix of it. The added tail is left selected, so further typing
        // overwrites it. For example, typed "ab" and entry "Abcde" give "Abcde" with "cde"
        // selected (positions 2 to 5).
        if (bufferText.toLowerCase().startsWith(boxText.toLowerCase()) &&
            boxText.length() > 0) {
          this.textBox.setText(bufferText);
          this.textBox.getCaret().setDot(this.textBox.getText().length());
          this.textBox.getCaret().moveDot(boxText.length());
        }
      }
      else {
        this.textBox.setText(bufferText);
        //the text associated with this model is highlighted
        selectText();
      }
    }
  }

  /**
   * The dot is placed at the end and moved to 0, which selects the whole text.
   */
  private void selectText() {
    //the text associated with this model is highlighted
    textBox.getCaret().setDot(textBox.getText().length());
    textBox.getCaret().moveDot(0);
  }

  private void fireComponentEvent(ILongListEvent e) {

    // Any event clears search mode. Only case 7 sets it again, and only after the search request
    // has been made.
    isSearch = false;

    //each event causes the text box to be in focus
    if (textBox.isFocusOwner() == false) {
      textBox.requestFocusInWindow();
    }

    //no event should happen if no list data exists.
    if (bufferModel.getSize() < 1) {
      return;
    }

    // Event IDs: 1 up one row, 2 down one row, 3 page up, 4 page down, 5 top, 6 bottom, 7 search,
    // 8 choose, 9 refresh.
    switch (e.getID()) {
      case 1:
        // ensureSelectedRow returns the row from before the call. A list with no selection only
        // gets row 0 selected and refreshed on this first move.
        if (ensureSelectedRow() < 0) {
          this.updateThis();
          break;
        }

        // At the first visible row the selection stays put, and one earlier item is asked for
        // instead.
        if (list.getSelectedRow() == 0) {
          //Note: getPrev sets the request direction
          this.bufferModel.getDataRequest(DataRequestFactory.getPrev(1));
          //the message will come back from the model automatically
        }
        else {
          this.list.setSelectedRow(this.list.getSelectedRow() - 1);
          this.updateThis();
        }

        break;

      case 2:
        if (ensureSelectedRow() < 0) {
          this.updateThis();
          break;
        }

        // At the last visible row one more item is asked for. Otherwise the row moves down only
        // while it is below the model's last index. For example, 3 items in 10 rows stop at row 2.
        if (list.getSelectedRow() == list.getVisibleRowSize() - 1) {
          //Note: getNext sets the request direction
          this.bufferModel.getDataRequest(DataRequestFactory.getNext(1));
          //the message will come back from the model automatically
        }
        else {
          //note: double check to be sure the row is not the last one
          if (this.list.getSelectedRow() < this.bufferModel.getSize() - 1) {
            this.list.setSelectedRow(this.list.getSelectedRow() + 1);
          }
          this.updateThis();
        }
        break;

      case 3:
        if (ensureSelectedRow() < 0) {
          this.updateThis();
          break;

        }

        // A page up from row 0 asks for one full visible page of earlier items. From any other row
        // it only jumps to row 0.
        if (list.getSelectedRow() == 0) {
          this.bufferModel.
              getDataRequest(DataRequestFactory.getPrev(list.getVisibleRowSize()));
        }

        this.list.setSelectedRow(0);
        this.updateThis();
        break;
      case 4:
        if (ensureSelectedRow() < 0) {
          this.updateThis();

          break;
        }

        // A page down from the model's last row asks for one visible page of later items.
        // Otherwise it only jumps to that last row.
        if (this.list.getSelectedRow() == this.bufferModel.getSize() - 1) {
          this.bufferModel.
              getDataRequest(DataRequestFactory.getNext(list.getVisibleRowSize()));
        }

        this.list.setSelectedRow(this.bufferModel.getSize() - 1);
        this.updateThis();
        break;
      case 5:
        // The selection is set before the request. The text is refreshed by the events the model
        // sends back.
        this.list.setSelectedRow(0);
        this.bufferModel.getDataRequest(DataRequestFactory.getTop());
        //all trigger events come from the model
        break;
      case 6:
        this.list.setSelectedRow(this.bufferModel.getSize() - 1);
        this.bufferModel.getDataRequest(DataRequestFactory.getBottom());
        //all trigger events come from the model
        break;
      case 7:
        this.list.setSelectedRow(0);
        this.bufferModel.
            getDataRequest(DataRequestFactory.getSearch(textBox.getText()));

        //all trigger events come from the model

        isSearch = true;
        break;
      case 8:
        this.updateThis();
        // Listeners of this component receive ID 8 with the list's selected value as the
        // parameter.
        fireEvent(8, list.getSelectedValue());
        break;
      case 9:
        this.updateThis();
        break;
    }

  }

  private void fireEvent(int eventID, Object parameter) {
    // Listeners are called in the order of the array returned by EventListenerList. Nothing is
    // built when no listener is registered.
    if (this.listenerList.getListenerCount(ILongListComponentListener.class) > 0) {
      //build the event
      ILongListEvent e = new LongListEvent(this);
      e.setID(eventID);
      e.setParameter(parameter);

      //get listeners
      ILongListComponentListener[] list = (ILongListComponentListener[]) this.
          listenerList.getListeners(ILongListComponentListener.class);

      for (int i = 0; i < list.length; i++) {
        list[i].actionPerformed(e);
      }
    }
  }

  /**
   * A result of -1 means there was no selection and row 0 is now selected.
   */
  private int ensureSelectedRow() {
    int result = list.getSelectedRow();
    if (result < 0) {
      list.setSelectedRow(0);
    }
    return result;
  }


  /**
   * The field initializer runs before the constructor body, so init can already use textBox.
   */
  private ISearchTextBox textBox = new SearchTextBox();

  //Component initialization
  private void init() {

    // Focus given to the panel is passed on to the text box.
    this.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
        textBox.requestFocusInWindow();
      }

      public void focusLost(FocusEvent e) {

      }
    });

    this.setLayout(new BorderLayout());

    this.add( (Component) textBox, BorderLayout.NORTH);
    this.add( (Component) scrollBar, BorderLayout.EAST);
    this.add( (Component) list, BorderLayout.CENTER);

    textBox.addLongListListener(componentListener);
    scrollBar.addLongListListener(componentListener);
    list.addLongListListener(componentListener);


    ( (JComponent) list).setBorder(new BevelBorder(
                                   BevelBorder.
                                   LOWERED));
    // The list and scroll bar never take focus, so keys always go to the text box.
    list.setFocusable(false);
    scrollBar.setFocusable(false);
    this.addComponentListener(new ListComponentListener(this));
  }

  private static class ListComponentListener extends ComponentAdapter {
    private final LongListLookup lookup;
    private ListComponentListener(LongListLookup lookup) {
      this.lookup = lookup;
    }

    /**
     * A resize can change the number of rows that fit. The call size and visible row count are
     * updated, and the data is reloaded from the top.
     */
    public void componentResized(ComponentEvent e) {
      //The desired number of rows determines the buffer size
      if (lookup.bufferModel != null) {
        lookup.bufferModel.setDefaultCallSize(lookup.list.getVisibleRowSize());

        ( (JList) lookup.list).setVisibleRowCount(lookup.list.getVisibleRowSize());

        while (!lookup.bufferModel.getDataRequest(DataRequestFactory.reset())) {
        }
        while (!lookup.bufferModel.getDataRequest(DataRequestFactory.getTop())) {
        }
      }
    }
  }

  private void updateThis() {
    this.updateText();
    this.updateThumb();
  }

  private void updateThumb() {
    // The thumb shows only three states: 0 at the top of the data, 90 at the bottom, and 50
    // anywhere else.
    if (list.getSelectedRow() == 0 && this.bufferModel.isAtTop()) {
      this.scrollBar.setNewValue(0);
    }
    else if (list.getSelectedRow() == (this.bufferModel.getSize() - 1) &&
             this.bufferModel.isAtBottom()) {
      //set value to make the thumb be at the bottom
      this.scrollBar.setNewValue(
          90 //(the largest possible value)
          );
    }
    else {
      this.scrollBar.setNewValue(50);
    }
  }

  /**
   * Set different cell height
   * @param height
   */
  public void setFixedCellHeight(int height) {
    this.list.setFixedCellHeight(height);
  }

  /**
   * Set the width of the list
   * @param width
   */
  public void setFixedCellWidth(int width) {
    this.list.setFixedCellWidth(width);
  }

  /**
   * Get the height of the list
   * @return
   */
  public int getFixedCellHeight() {
    return this.list.getFixedCellHeight();
  }
  /**
   * Get the width of the List
   * @return
   */
  public int getFixedCellWidth() {
    return this.list.getFixedCellWidth();
  }
  /**
   * Set the size the list to what the component would look like using this object
   * @param value
   */
  public void setPrototypeCellValue(Object value) {
    this.list.setPrototypeCellValue(value);
  }
}
