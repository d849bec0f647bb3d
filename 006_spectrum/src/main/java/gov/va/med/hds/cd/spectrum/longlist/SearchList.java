package gov.va.med.hds.cd.spectrum.longlist;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * <p>The List component of long list.</p>
 * <p>The selection model and selection mode are fixed; replacing them has no effect.</p>
 */
public class SearchList extends JList implements ISearchList {

  public SearchList(ListModel dataModel) {
    super(dataModel);
    init();
  }

  public SearchList() {
    init();
  }

  /**
   * Wheel and mouse-release handlers become long list events. The prototype sets the cell size.
   */
  private void init() {
    addMouseWheelListener(new MouseWheelListener() {
      public void mouseWheelMoved(MouseWheelEvent e) {
        fireMouseMove(e);
      }
    });

    // The super call is needed because this class's own setSelectionMode does nothing.
    super.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    addMouseListener(new MouseListener() {
      public void mouseClicked(MouseEvent e) {

      }

      public void mousePressed(MouseEvent e) {

      }

      public void mouseEntered(MouseEvent e) {

      }

      public void mouseExited(MouseEvent e) {

      }

      // Acting on release means that press, click and drag do nothing here.
      public void mouseReleased(MouseEvent e) {
        fireMouseClick(e);
      }
    });

    // A prototype value makes JList fix the cell height and width from this text, and
    // getVisibleRowSize depends on that height.
    setPrototypeCellValue("test TEXT");
  }

  private void fireMouseClick(MouseEvent e) {
    // Only the first button is handled. A click count of 2 sends ID 8 with the selected value, and
    // any other count sends ID 9.
    if (e.getButton() == MouseEvent.BUTTON1) {
      int pos = this.locationToIndex(e.getPoint());
      // locationToIndex gives -1 for an empty list, and such clicks are ignored.
      if (pos > -1) {
        setSelectedIndex(pos);
        //if this is a double click event
        if (e.getClickCount() == 2) {
          fireEvent(8, getSelectedValue());
        }
        else {
          //inform the main list component
          fireEvent(9, null);
          //note the main list will highlight the selection
        }
      }
    }
  }

  private void fireMouseMove(MouseWheelEvent e) {
    // Positive rotation sends 2 (down), negative sends 1 (up) and zero sends nothing. Each
    // notification is one row, whatever the amount.
    if (e.getWheelRotation() > 0) {
      fireEvent(2, null);
    }
    else if (e.getWheelRotation() < 0) {
      fireEvent(1, null);
    }

  }

  private void fireEvent(int eventID, Object parameter) {
    if (this.listenerList.getListenerCount(ILongListComponentListener.class) > 0) {
      //build the event
      ILongListEvent e = new LongListEvent(this);
      e.setID(eventID);
      e.setParameter(parameter);

      //get listeners
      ILongListComponentListener[] listeners = (ILongListComponentListener[]) this.
          listenerList.getListeners(ILongListComponentListener.class);

      for (int i = 0; i < listeners.length; i++) {
        listeners[i].actionPerformed(e);
      }
    }
  }

  /**
   * This method will return the number of visible rows in the search list
   * Note: this will return the same number as the vertical number of pixels / height of the fixed cell height
   * if the fixed cell height has not been assigned this method will return 1
   * @return
   */
  public int getVisibleRowSize() {
    //get the height in pixels of the list
    //divide the number by the height of the fixed cell height
    int result = 1;
    // Partial rows are dropped by integer division. For example, height 175 with cell height 17
    // gives 10. A list shorter than one cell, or one with no fixed height, still reports 1.
    if (this.getFixedCellHeight() > 0) {
      result = this.getHeight() / this.getFixedCellHeight();
    }
    if (result < 1) {
      result = 1;
    }
    return result;
  }

  /////////////////
  // custom listener methods
  /////////////////

  /**
   * Adds the listener to the class
   * @param l
   */
  public void addLongListListener(ILongListComponentListener l) {
    this.listenerList.add(
        ILongListComponentListener.class, l);
  }

  /**
   * Removes the listener from the class
   * @param l
   */
  public void removeLongListListener(ILongListComponentListener l) {
    this.listenerList.remove(
        ILongListComponentListener.class, l);
  }

  /**
   * The selection model set by JList is kept, so single selection cannot be replaced.
   */
  public void setSelectionModel(ListSelectionModel selectionModel) {
    //replacement selection models are ignored
  }

  ////////////////
  //methods added to meet the ILongList Interface
  ////////////////

  /**
   * Returns the selected row index
   * @return
   */
  public int getSelectedRow() {
    // -1 when nothing is selected.
    return this.getSelectedIndex();
  }

  /**
   * Sets the selected row for the component
   * @param row
   */
  public void setSelectedRow(int row) {
    this.setSelectedIndex(row);
  }

  /**
   * Ignored; the list always uses single selection.
   * @param selectionMode
   */
  public void setSelectionMode(int selectionMode) {
  }

  ////////
  //for testing
  ///////
  public static void main(String[] args) {
    //create a test frame
    JFrame frame = new JFrame("SearchList");
    //construct the component
    SearchList searchList = new SearchList();
    searchList.addLongListListener(new ILongListComponentListener() {
      public void actionPerformed(ILongListEvent e) {
        System.out.println(e.getID());
        System.out.println(e.getParameter());
      }
    });
    // DefaultComboBoxModel serves as a ListModel for this test list.
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    model.addElement(new String("line 1"));
    model.addElement(new String("String 2"));
    searchList.setModel(model);
    //add to the frame
    frame.getContentPane().add(searchList);
    frame.pack();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.show();

  }
}
