package gov.va.med.hds.cd.spectrum.list;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.EventListenerList;

/**
 * AssertList.
 *
 * A JList that fires an AssertEvent on a single left mouse click 1 (default)
 * or double click 2.
 */
public class AssertList extends JList
{
  /**
   * Passed to setClickCount; any other value is ignored.
   */
  public static final int SINGLE_CLICK = 1;
  public static final int DOUBLE_CLICK = 2;

  //<editor-fold defaultstate="collapsed" desc=" Attributes ">
  private EventListenerList assertList = new EventListenerList();
  private int mouseClicks = SINGLE_CLICK; // default single click select
  //</editor-fold>

  /**
   * @param dataModel javax.swing.ListModel
   */
  public AssertList(ListModel dataModel)
  {
    super(dataModel);
  }

  /**
   * @param listData java.lang.Object[]
   */
  public AssertList(Object[] listData)
  {
    super(listData);
  }

  /**
   * @param listData java.util.Vector
   */
  public AssertList(Vector listData)
  {
    super(listData);
  }

  public AssertList()
  {
    super();
  }

  /**
   * @param e java.awt.event.MouseEvent
   */
  protected void processMouseEvent(MouseEvent e)
  {
    // The list's own handling runs first, so the selection read below already includes this click.
    super.processMouseEvent(e);

    // Single-click mode fires on the press, and only while a listener is attached. Double-click
    // mode fires on the release whose click count is exactly 2.
    if (validClickCount(e) == mouseClicks)
    {
      int[] indices = super.getSelectedIndices();
      if (indices.length > 0)
      {
        // When several rows are selected, x and y stay -1; only a single selection reports its
        // index as both first and last.
        e.consume();
        int x = -1;
        int y = -1;
        if (indices.length == 1)
        {
          x = indices[0];
          y = x;
        }
        // The final argument differs from the keyboard path, which passes 1.
        fireAssertEvent(new AssertEvent(this, x, y, false, 2));
      }
    }
  }

  /**
   * Determine if input passes validation checks for single mouse click
   * or double mouse click.
   *
   * @param e java.awt.event.MouseEvent
   * @return SINGLE_CLICK (1), DOUBLE_CLICK (2) (valid click count)
   *  or 0 for invalid.  A return of SINGLE_CLICK is not valid if there
   *  is not an IAssertListener attached at this time.
   *
   */
  private int validClickCount(MouseEvent e)
  {
    // Any other button, event type or click count yields 0, so nothing fires.
    if ((mouseClicks == SINGLE_CLICK) &&
       (e.getID() == MouseEvent.MOUSE_PRESSED) &&
        (e.getButton() == MouseEvent.BUTTON1) &&
        hasAssertListener())
    {
      return 1;
    }
    else if ((mouseClicks == DOUBLE_CLICK) &&
        (e.getID() == MouseEvent.MOUSE_RELEASED) &&
        e.getButton() == MouseEvent.BUTTON1 &&
        e.getClickCount() == 2)
      return 2;
    else
      return 0;
  }

  /**
   * Anyone there?
   *
   * @return boolean
   */
  private boolean hasAssertListener()
  {
    return assertList.getListenerCount(IAssertListener.class) > 0;
  }

  /**
   * @param e AssertEvent
   */
  protected void fireAssertEvent(AssertEvent e)
  {
    // With no listeners the loop does nothing.
    IAssertListener[] list = assertList.getListeners(IAssertListener.class);

    for (int i = 0; i < list.length; i++)
      list[i].valueChanged(e);
  }

  /**
   * @param e java.awt.event.KeyEvent
   */
  protected void processKeyEvent(KeyEvent e)
  {
    // Enter fires only while a listener is attached and a row is selected.
    if (e.getID() == KeyEvent.KEY_PRESSED && hasAssertListener())
    {
      int[] indices = super.getSelectedIndices();
      if (e.getKeyCode() == KeyEvent.VK_ENTER && indices.length > 0)
      {
        // Consuming before the super call keeps Enter from reaching the list's own key bindings;
        // other keys pass through unchanged.
        e.consume();
        int x = -1;
        int y = -1;
        if (indices.length == 1)
        {
          x = indices[0];
          y = x;
        }

        fireAssertEvent(new AssertEvent(this, x, y, false, 1));
      }
    }
    super.processKeyEvent(e);
  }

  /**
   * @param l IAssertListener
   */
  public void addAssertListener(IAssertListener l)
  {
    assertList.add(IAssertListener.class, l);
  }

  /**
   * @param l IAssertListener
   */
  public void removeAssertListener(IAssertListener l)
  {
    assertList.remove(IAssertListener.class, l);
  }

  /**
   * Test driver.
   */
  public static void main(String[] args)
  {
    JFrame frame = new JFrame("AssertList");
    AssertList list = new AssertList();
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    model.addElement(new String("item 1"));
    model.addElement(new String("line 2"));
    list.addAssertListener(new IAssertListener()
      {
        public void valueChanged(AssertEvent e)
        {
          System.out.println(e.getEventID());
          System.out.println(e.getFirstIndex());
          System.out.println(e.getLastIndex());

        }
      }
    );
    list.setModel(model);
    // Switches the demo to double-click mode.
    list.setClickCount(2);
    frame.getContentPane().add(list);
    frame.pack();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.show();
  }

  /**
   * Set the number of mouse clicks that will fire an assert event.  Valid
   * values are 1 (SINGLE_CLICK) or 2 (DOUBLE_CLICK).
   *
   * @param mouseClickCountToAssert int
   */
  public void setClickCount(int mouseClickCountToAssert)
  {
    // Values other than 1 and 2 are ignored, so the current mode stays in effect.
    if (mouseClickCountToAssert == SINGLE_CLICK ||
        mouseClickCountToAssert == DOUBLE_CLICK)
    {
      mouseClicks = mouseClickCountToAssert;
    }
  }
}
