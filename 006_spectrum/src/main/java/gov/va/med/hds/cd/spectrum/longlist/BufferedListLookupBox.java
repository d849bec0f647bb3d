/*
 * Combines a type-ahead text field, a list backed by an IBufferModel that holds only a window of a
 * larger data set, and a scroll bar whose thumb rests mid-track and reaches an end only when the
 * buffer is at the top or bottom. Keys, the wheel and thumb moves become data requests to the
 * buffer model (top, bottom, previous, next, search), each paired with a pendingPosition. When the
 * model reports new data through ListPositionListener, fireDataUpdated selects that pending row
 * and syncs the text field. Typing restarts a 250 ms one-shot timer that then searches on the
 * field's text, and a double click or Enter re-sends the selection to registered
 * ListSelectionListeners.
 */
package gov.va.med.hds.cd.spectrum.longlist;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.EventListener;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * BufferedListLookupBox.
 *
 * A list control to handle a large data set requiring a buffering implementation.  It
 * supports type ahead searching within represented data.
 */
public class BufferedListLookupBox extends JPanel
{
  //<editor-fold defaultstate="collapsed" desc=" Constants ">
  public static int MIN_HEIGHT = 77;
  public static int MIN_WIDTH = 80;
  /**
   * TOP and BOTTOM are sentinel values for pendingPosition that make fireDataUpdated pick the
   * first or last row of whatever the buffer then holds.
   */
  public static int TOP = Integer.MIN_VALUE;
  public static int BOTTOM = Integer.MAX_VALUE;
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc=" Attributes ">

  /** Lookup for "type-ahead" query string execution */
  private JTextField textField = new JTextField();
  /** Virtual list */
  private JList    itemList = new JList();
  /** Scroll bar for virtual list */
  private JScrollBar scrollBar = new JScrollBar();
  /** Paging storage model that buffers data around call requests */
  private IBufferModel bufferModel;
  /** Position within list for focus following */
  private int position = -1;
  /**
   * Row to select once the buffer model next reports data; each move or search method sets it
   * right after issuing its request. It starts as TOP so the first load selects row 0.
   */
  private int pendingPosition = BufferedListLookupBox.TOP;
  private KeyInputListener keyInputListener = new KeyInputListener(this);
  private EventListenerList eventListeners = new EventListenerList();
  private DefaultBoundedRangeModel rangeModel;
  /**
   * True while code sets the range model itself, so the change listener skips userThumbChange;
   * init clears it only after the initial setup.
   */
  private boolean programChangingThumb = true;
  /**
   * Thumb value after the last programmatic or user change; userThumbChange subtracts it from the
   * new value to get the direction and size of a user move.
   */
  private int oldThumbValue = 0;
  /**
   * Where the thumb rests when the buffer is at neither end: 300 / 2 = 150.
   */
  private int rangeModelMidValue;
  // true after we process a forced selection of the same list item.
  private boolean falseSelection;
  /**
   * Rows that fit in the list, recomputed on each resize; used as the page size and as the request
   * size for top and bottom.
   */
  private int visibleRowCount;
  //</editor-fold>

  public BufferedListLookupBox()
  {
    init();
  }

  /**
   * BufferedListLookupBox constructor.  Allocates a new BufferedListLookupBox with
   * the input BufferModel.
   *
   * @param bufferModel IBufferModel
   */
  public BufferedListLookupBox(IBufferModel bufferModel)
  {
    this();
    try
    {
      setBufferModel(bufferModel);
    }
    catch (BufferModelException e)
    {
      // Wraps the checked BufferModelException so the constructor declares none.
      throw new RuntimeException(e);
    }
  }

  private void init()
  {
    itemList.addComponentListener(new ListComponentListener(this));
    this.setLayout(new BorderLayout());
    scrollBar.setFocusable(false);
    itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    itemList.setPrototypeCellValue("1");
    itemList.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        // position holds a row saved when a key reached the list directly; the selection the list
        // itself made from that key is undone by reselecting the saved row, and falseSelection
        // makes the event caused by that reselect be skipped once.
        if (position != -1) // we are in type ahead mode
        {
          int x = position;
          position = -1;
          falseSelection = true;
          itemList.setSelectedIndex(x);
        }
        else if (!falseSelection)
        {
          // A real selection change copies the item text into the field with all of it selected
          // and repositions the thumb.
          syncText(true);
          int i;
          if ((i = itemList.getSelectedIndex()) > -1) setThumb(i);
        }
        else falseSelection = false;
      }
    });

    // The range 0..300 with extent 10 is not an item position; thumb values only signal direction
    // and distance of a user move.
    rangeModel = new DefaultBoundedRangeModel(0, 10, 0, 300);
    oldThumbValue = 0;
    rangeModelMidValue = rangeModel.getMaximum() / 2;
    rangeModel.addChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
          // only process changes from the user!
          if (!programChangingThumb) userThumbChange();
        }
      }
    );
    rangeModel.setValueIsAdjusting(false);
    programChangingThumb = false;
    scrollBar.setModel(rangeModel);
    itemList.addKeyListener(keyInputListener);
    textField.addKeyListener(keyInputListener);
    itemList.addMouseWheelListener(new MouseWheelListener()
      {
        public void mouseWheelMoved(MouseWheelEvent e)
        {
          fireMouseScroll(e);
        }
      }
    );
    itemList.addMouseListener(new MouseInputListener(this));

    Dimension textDim = new Dimension(200, 21);
    textField.setPreferredSize(textDim);
    textField.setMaximumSize(new Dimension(10000, 21));
    textField.setMinimumSize(new Dimension(40, 21));

    add(textField, BorderLayout.NORTH);
    add(scrollBar, BorderLayout.EAST);
    add(itemList, BorderLayout.CENTER);

    super.setMinimumSize(new Dimension(MIN_WIDTH, MIN_HEIGHT));
    super.setPreferredSize(new Dimension(MIN_WIDTH, MIN_HEIGHT));
    itemList.setLayoutOrientation(JList.VERTICAL);
  }

  /**
   * Acts only once the user stops adjusting. Value 0 goes to the top, a value at or past maximum
   * minus extent (290) goes to the bottom; otherwise a one-step move (old 150, new 151) moves one
   * row and a larger jump (old 150, new 160) pages. thumbValue and diff are read before setThumb
   * recentres the thumb, and oldThumbValue then records the recentred value.
   */
  private void userThumbChange()
  {
    setTextFocus();
    int thumbValue = rangeModel.getValue();
    if (!rangeModel.getValueIsAdjusting())
    {
      int diff = thumbValue - oldThumbValue;
      setThumb(itemList.getSelectedIndex());
      oldThumbValue = rangeModel.getValue();
      // go to top, need some special handling
      if (thumbValue == 0) moveTop();
      // go to bottom
      else if (thumbValue >= rangeModel.getMaximum() - rangeModel.getExtent())
        moveBottom();
      else if (diff > 0)
      {
        if (diff > 1) movePageDown();
        else movePosition(diff);
      }
      else if (diff < 0)
      {
        if (diff < -1) movePageUp();
        else movePosition(diff);
      }
    }
  }

  /**
   * By request will change focus from the list to the text box if
   * not in focus already.  Should be done with user initiated actions,
   * not programmed actions.
   */
  private void setTextFocus()
  {
    // changing focus back to the text...
    if (!textField.isFocusOwner()) textField.requestFocus();
  }


  private void fireMouseScroll(MouseWheelEvent e)
  {
    setTextFocus();
    movePosition(e.getWheelRotation());
  }

  /**
   * Add an observer on list selection changes.
   *
   * @param listener ListSelectionListener
   */
  public void addListSelectionListener(ListSelectionListener listener)
  {
    eventListeners.add(ListSelectionListener.class, listener);
  }

  public void removeListSelectionListener(ListSelectionListener listener)
  {
    eventListeners.remove(ListSelectionListener.class, listener);
  }

  /**
   * Re-requests data starting at the current first item so the buffer refills with the new call
   * size, retrying at once until the model accepts the request, then pends row 0.
   */
  private void resizeSmallList()
  {
    itemList.setVisibleRowCount(visibleRowCount);

    while(! bufferModel.getDataRequest(
      DataRequestFactory.getSearch(bufferModel.getElementAt(0)))) { }
    pendingPosition = 0;
  }

  private void moveBottom()
  {
    // Asks for the last visibleRowCount items and pends the last visible row.
    bufferModel.getDataRequest(DataRequestFactory.getBottom(visibleRowCount));
    pendingPosition = visibleRowCount -1;
  }

  private void moveTop()
  {
    bufferModel.getDataRequest(DataRequestFactory.getTop(visibleRowCount));
    pendingPosition = 0;
  }

  /**
   * Pages up by visibleRowCount rows. Selected 15 with 10 rows selects row 5 with no request;
   * selected 3 gives -7, so 7 previous items are requested and row 0 is selected.
   */
  private void movePageUp()
  {
    int index = itemList.getSelectedIndex();
    if (index < 0 ) index = 0;
    index -= visibleRowCount;
    if (index < 0)
    {
      int delta = 0 - index;
      bufferModel.getDataRequest(DataRequestFactory.getPrev(delta));
      index = 0;
    }

    pendingPosition = 0;
    setListIndex(index);
  }

  /**
   * Pages down by visibleRowCount rows. With 20 buffered items, row 15 selected and 10 rows, the
   * target 25 exceeds 19, so 25 - 20 + 1 = 6 next items are requested; setListIndex ignores 25,
   * and the last visible row is chosen when the data arrives.
   */
  private void movePageDown()
  {
    int index = itemList.getSelectedIndex();
    if (index < 0 ) index = 0;
    index += visibleRowCount;
    if (index > bufferModel.getSize()-1)
    {
      int delta = index - bufferModel.getSize() +1;
      bufferModel.getDataRequest(DataRequestFactory.getNext(delta));
    }

    pendingPosition = visibleRowCount-1;
    setListIndex(index);
  }

  /**
   * Height divided by the fixed cell height, which the prototype cell value set in init supplies;
   * 160 / 16 gives 10, and any result below 1, or an unset cell height, gives 1.
   */
  private int visibleRowCount()
  {
    int result = 1;
    if (itemList.getFixedCellHeight() > 0)
    {
      result = itemList.getHeight() / itemList.getFixedCellHeight();
    }
    if (result < 1) result = 1;
    return result;
  }


  /**
   * Query the buffer model with the text of the type ahead text field.
   */
  private void search()
  {
    bufferModel.getDataRequest(DataRequestFactory.getSearch(textField.getText()));
    pendingPosition = 0;
  }

  /**
   * Completes the typed text: if the first buffered item starts with it, ignoring case, the field
   * shows the whole item with the selection starting after the typed characters, so typed "asp"
   * and item "Aspirin" leave "irin" to be replaced by further typing.
   */
  private void selectDiffText()
  {
    if (bufferModel.getSize() > 0)
    {
      String typedText = new String(textField.getText());
      String itemText = bufferModel.getElementAt(0).toString();
      if (itemText.toUpperCase().startsWith(typedText.toUpperCase()))
      {
        textField.setText(itemText);
        textField.setSelectionStart(typedText.length());
      }
    }
  }

  /**
   * Does nothing on an empty buffer; otherwise selects row 0 if nothing is selected, positions the
   * thumb and copies the selected item's text into the field, optionally selecting all of it.
   */
  private void syncText(boolean selectAllText)
  {
    if (bufferModel.getSize() > 0)
    {
      if (itemList.isSelectionEmpty()) itemList.setSelectedIndex(0);
      setThumb(itemList.getSelectedIndex());

      textField.setText(itemList.getSelectedValue().toString());
      if (selectAllText)
      {
        textField.setSelectionStart(0);
        textField.setSelectionEnd(textField.getText().length());
      }
    }
  }

  /**
   * Steps dir rows (±1 from arrow keys, the wheel rotation from the mouse); does nothing with no
   * selection. Stepping above row 0 requests one previous item and pends row 0; stepping past the
   * end requests one next item and pends the last visible row. Clearing position ends type-ahead
   * mode.
   */
  private void movePosition(int dir)
  {
    position = -1;
    int index = itemList.getSelectedIndex();
    if (index > -1)
    {
      index += dir;
      if (index < 0)
      {
        bufferModel.getDataRequest(DataRequestFactory.getPrev(1));
        setListIndex(0);
        pendingPosition = 0;
      }
      else if (index > bufferModel.getSize() -1)
      {
        bufferModel.getDataRequest(DataRequestFactory.getNext(1));
        setListIndex(bufferModel.getSize() -1);
        pendingPosition = visibleRowCount-1;
      }
      else setListIndex(index);
    }
  }

  private void setListIndex(int i)
  {
    // Out-of-range indices are ignored, which movePageDown relies on when its target lies beyond
    // the buffer.
    if(i > -1 && i < bufferModel.getSize())
    {
      itemList.setSelectedIndex(i);
      itemList.ensureIndexIsVisible(i);
      setThumb(i);
    }
  }

  /**
   * Thumb goes to 0 only for row 0 with the buffer at its top, to maximum minus extent only for
   * the last row with the buffer at its bottom, otherwise to the midpoint; the flag keeps the
   * change listener from treating this as a user move.
   */
  private void setThumb(int i)
  {
    programChangingThumb = true;
    if (i == 0 && bufferModel.isAtTop()) rangeModel.setValue(0);
    else
    if (i == bufferModel.getSize()-1 && bufferModel.isAtBottom())
      rangeModel.setValue(rangeModel.getMaximum() - rangeModel.getExtent());
    else rangeModel.setValue(rangeModelMidValue);
    oldThumbValue = rangeModel.getValue();
    programChangingThumb = false;
  }

  /**
   * Each registered listener gets an event whose source is this panel and whose first and last
   * index are both the selected row within the buffered list.
   */
  private void fireItemSelected()
  {
    syncText(true);
    int index = itemList.getSelectedIndex();
    if ( eventListeners.getListenerCount() > 0)
    {
      EventListener[] listeners = eventListeners.getListeners(
                                  ListSelectionListener.class);

      for (int i = 0; i < listeners.length; i++)
      {
        ((ListSelectionListener)listeners[i]).valueChanged(
          new ListSelectionEvent(this, index, index, false));
      }
    }
  }

  public IBufferModel getBufferModel()
  {
    return bufferModel;
  }

  public Object getSelectedValue()
  {
    return itemList.getSelectedValue();
  }

  /**
   * Installs the model in the list before listening for position and data events, then retries
   * reset and top requests until the model accepts each.
   */
  public void setBufferModel(IBufferModel bufferModel)
      throws BufferModelException
  {
    this.bufferModel = bufferModel;
    itemList.setModel(bufferModel);
    bufferModel.addListPositionListener(new ListPositionListener());
    while (!this.bufferModel.getDataRequest(DataRequestFactory.reset())) { }
    while (!this.bufferModel.getDataRequest(DataRequestFactory.getTop())) { }
  }

  /**
   * Follows a position reported by the model, keeping list selection, visibility and thumb in
   * step.
   */
  private void listPositionChanged(int i)
  {
    itemList.setSelectedIndex(i);
    itemList.ensureIndexIsVisible(i);
    setThumb(i);
  }

// ------------ Mouse input listener ----------------------------------
private static class MouseInputListener extends MouseAdapter
{
  private final BufferedListLookupBox box;

  private MouseInputListener(BufferedListLookupBox box)
  {
    this.box = box;
  }


  /**
   * Any click moves focus to the text field; only a multi-click on a row selects it and notifies
   * listeners.
   */
  public void mouseClicked(MouseEvent e)
  {
    box.setTextFocus();
    if (e.getClickCount() > 1)
    {
      int index = box.itemList.locationToIndex(e.getPoint());
      if (index > -1)
      {
        box.setListIndex(index);
        box.syncText(true);
        box.fireItemSelected();
      }
    }
  }
}

// ----------------- Key Input Listener -------------------------------
private static class KeyInputListener extends KeyAdapter
    implements ActionListener
{
  private Timer timer;
  private final BufferedListLookupBox box;

  public KeyInputListener(final BufferedListLookupBox box)
  {
    this.box = box;
    // The delay of Integer.MAX_VALUE is never reached: with no repeats and a 250 ms initial delay
    // the timer fires once, 250 ms after its last restart.
    timer = new Timer(Integer.MAX_VALUE, this);
    timer.setRepeats(false);
    timer.setInitialDelay(250);
  }

  /**
   * Navigation keys move the selection, sync the text and cancel any pending search; consuming
   * them stops the field or list from handling them again. Shift restarts the timer so a search is
   * not cut short while typing capitals.
   */
  public void keyPressed(KeyEvent e)
  {
    box.setTextFocus();
    switch (e.getKeyCode())
    {
    case KeyEvent.VK_ALT:
      timer.stop();
      break;
    case KeyEvent.VK_ENTER:
      if (!box.itemList.isSelectionEmpty()) box.fireItemSelected();
      e.consume();
      timer.stop();
      break;
    case KeyEvent.VK_SHIFT:
      timer.restart();
      break;
    case KeyEvent.VK_DOWN:
      box.movePosition(1);
      box.syncText(true);
      timer.stop();
      e.consume();
      break;
    case KeyEvent.VK_UP:
      box.movePosition(-1);
      box.syncText(true);
      timer.stop();
      e.consume();
      break;
    case KeyEvent.VK_PAGE_UP:
      box.movePageUp();
      box.syncText(true);
      timer.stop();
      e.consume();
      break;
    case KeyEvent.VK_PAGE_DOWN:
      box.movePageDown();
      box.syncText(true);
      timer.stop();
      e.consume();
      break;
    case KeyEvent.VK_RIGHT:
      timer.stop();
      break;
    case KeyEvent.VK_LEFT:
      timer.stop();
      break;
    case KeyEvent.VK_TAB:
      timer.stop();
      break;
    case KeyEvent.VK_HOME:
    // Home and End act only when Ctrl is the sole modifier, since the modifiers are compared for
    // equality with CTRL_MASK.
    if (e.getModifiers() == KeyEvent.CTRL_MASK)
    {
      box.moveTop();
      box.syncText(true);
      e.consume();
      timer.stop();
    }
      break;
    case KeyEvent.VK_END:
      if (e.getModifiers() == KeyEvent.CTRL_MASK)
      {
        box.moveBottom();
        box.syncText(true);
        e.consume();
        timer.stop();
      }
      break;
    default:
      // A key that reaches the list saves the current row in position, so the selection listener
      // undoes the list's own key selection; a key code from 32 to 127 replaces the field text
      // with that key's character, starting a fresh search.
      if (e.getSource() == box.itemList)
      {
        box.position = box.itemList.getSelectedIndex();
        if (e.getKeyCode() < 128 && e.getKeyCode() > 31)
        {
          box.textField.setText(new StringBuffer().append("").
            append(e.getKeyChar()).toString());
        }
      }
      // Every other key, including characters typed in the field, restarts the timer so the search
      // runs 250 ms after the last key.
      timer.restart();
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    box.search();
  }
}

// ------------- List Position Listener -------------------------------
private class ListPositionListener implements IListPositionListener
{
  /**
   * Data events are cast to BufferListDataEvent, so the model must send that type.
   */
  public void contentsChanged(ListDataEvent e)
    { fireDataUpdated((BufferListDataEvent)e); }
  public void intervalAdded(ListDataEvent e)
    { fireDataUpdated((BufferListDataEvent)e); }
  public void intervalRemoved(ListDataEvent e)
    { fireDataUpdated((BufferListDataEvent)e); }
  public void positionUpdated(BufferListDataEvent e)
    { listPositionChanged(e.getIndex0()); }
}

  private void fireDataUpdated(BufferListDataEvent e)
  {
    // Maps the TOP and BOTTOM sentinels to the first and last buffered row; any other pending
    // value is used directly, with out-of-range values ignored by setListIndex.
    if (pendingPosition == TOP) setListIndex(0);
    else if (pendingPosition == BOTTOM)
         setListIndex(bufferModel.getSize()-1);
    else setListIndex(pendingPosition);

    // Update type 1 takes the completion path; any other type copies the selected item into the
    // field.
    if (e.getUpdateType() == 1)
      selectDiffText();
    else syncText(true);
  }

  /**
   * Invoke a test driver for this container.
   *
   * @param args java.lang.String[]
   */
  public static final void main(String[] args)
  {
    try
    {
      JFrame frame = new JFrame("BufferedListLookupBox");
      // Shows the panel with no buffer model; the resize listener skips its buffer work while
      // bufferModel is null.
      BufferedListLookupBox list = new BufferedListLookupBox();
      frame.getContentPane().add(list, BorderLayout.CENTER);
      frame.pack();
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.show();
    }
    catch(Exception ioe) {ioe.printStackTrace();}
  }

  /**
   * Defers resizeSmallList while a model call is in progress by re-posting itself to the event
   * queue, up to tryCount times, after which it stops without resizing.
   */
  private class ResizeDelegate implements Runnable
  {
    private int tryCount = 0;
    public ResizeDelegate()
    {
    }

    public ResizeDelegate(int tries)
    {
      tryCount = tries;
    }

    public void run()
    {
      if (tryCount < 1) return;
      if (bufferModel.isCallInProgress())
      {
        SwingUtilities.invokeLater(new ResizeDelegate(--tryCount));
      }
      else resizeSmallList();
    }
  }

private static class ListComponentListener extends ComponentAdapter
{
  private final BufferedListLookupBox box;

  private ListComponentListener(BufferedListLookupBox box)
  {
    this.box = box;
  }

  /**
   * Recomputes the row count, gives it to the model as the default call size, then refills now or,
   * while a call is in progress, through up to 1000 deferred retries.
   */
  public void componentResized(ComponentEvent e)
  {
    box.visibleRowCount = box.visibleRowCount();
    if (box.bufferModel != null)
    {
      box.bufferModel.setDefaultCallSize(box.visibleRowCount);
      if (box.bufferModel.isCallInProgress())
        SwingUtilities.invokeLater(box.new ResizeDelegate(1000));
      else box.resizeSmallList();
    }
  }
}
}
