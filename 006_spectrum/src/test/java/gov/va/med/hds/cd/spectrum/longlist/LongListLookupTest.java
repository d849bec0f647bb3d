package gov.va.med.hds.cd.spectrum.longlist;

import gov.va.med.hds.cd.spectrum.WidgetExample;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The long list lookup pages through a data provider, and its buffer model serves paging and
 * search from the buffer or asks the provider.
 */
public class LongListLookupTest extends TestCase {

  public void testLookupPagesAndSearchesThroughItsProvider() throws Exception {
    LongListLookup lookup = new LongListLookup();
    JFrame frame = new JFrame();
    frame.getContentPane().add(lookup);
    frame.setSize(300, 250);
    frame.setVisible(true);
    try {
      BufferModel model = WidgetExample.createBufferModel();
      lookup.setModel(model);
      settle(model);
      assertEquals("ADAMS,ALICE", model.getElementAt(0));
      int rows = model.getSize();
      assertTrue(rows > 1);

      SearchTextBox text = (SearchTextBox) find(lookup, SearchTextBox.class);
      // the first page down selects the top row, the next the bottom row, the third pages on
      for (int i = 0; i < 3; i++) {
        press(text, KeyEvent.VK_PAGE_DOWN);
        settle(model);
      }
      assertEquals(WidgetExample.NAMES.get(rows), model.getElementAt(0));

      text.setText("smi");
      press(text, KeyEvent.VK_I);
      Thread.sleep(700);
      settle(model);
      assertEquals("SMITH,ALICE", model.getElementAt(0));

      // the wheel turned down over the scroll bar moves the selection down, as over the list
      SearchList list = (SearchList) find(lookup, SearchList.class);
      final SearchScrollBar bar = (SearchScrollBar) find(lookup, SearchScrollBar.class);
      int row = list.getSelectedRow();
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          bar.dispatchEvent(new MouseWheelEvent(bar, MouseWheelEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 1, 1,
                                                0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
        }
      });
      settle(model);
      assertEquals(row + 1, list.getSelectedRow());
    }
    finally {
      frame.dispose();
    }
  }

  public void testBufferModelPagesSearchesAndKnowsItsEnds() throws Exception {
    BufferModel model = WidgetExample.createBufferModel();
    int last = WidgetExample.NAMES.size() - 1;
    request(model, DataRequestFactory.getTop());
    assertEquals(10, model.getSize());
    assertTrue(model.isAtTop());
    assertFalse(model.isAtBottom());

    request(model, DataRequestFactory.getNext(10));
    assertEquals(WidgetExample.NAMES.get(10), model.getElementAt(0));
    request(model, DataRequestFactory.getPrev(3));
    assertEquals(WidgetExample.NAMES.get(7), model.getElementAt(0));

    // outside the buffer the provider answers from the first item after the text; inside it,
    // of the two items around the text the one sharing the longer start is taken
    request(model, DataRequestFactory.getSearch("kinz"));
    assertEquals("LOPEZ,ALICE", model.getElementAt(0));
    request(model, DataRequestFactory.getSearch("lopez,bz"));
    assertEquals("LOPEZ,BEN", model.getElementAt(0));
    request(model, DataRequestFactory.getSearch("zz"));
    assertEquals(WidgetExample.NAMES.get(last), model.getElementAt(0));

    request(model, DataRequestFactory.getBottom());
    assertTrue(model.isAtBottom());
    assertEquals(WidgetExample.NAMES.get(last - 9), model.getElementAt(0));
    for (int i = 0; i < 55; i++) {
      request(model, DataRequestFactory.getPrev(10));
    }
    // the buffer holds 300 items at most; paging on drops the far end and reaches the top
    assertTrue(model.getBufferFull().length <= model.getCapacity());
    assertTrue(model.isAtTop());
    assertEquals("ADAMS,ALICE", model.getElementAt(0));
  }

  public void testWipeEmptiesTheWindowAndAProviderErrorEndsTheCall() throws Exception {
    BufferModel model = WidgetExample.createBufferModel();
    request(model, DataRequestFactory.getTop());
    request(model, DataRequestFactory.reset());
    assertEquals(0, model.getSize());

    final boolean[] down = { true };
    model.addDataNeededListener(new IDataNeededListener() {
      public void getDataRequest(IDataNeededEvent e) throws DataProviderException {
        if (down[0]) {
          down[0] = false;
          throw new DataProviderException("server down");
        }
      }
    });
    assertTrue(model.getDataRequest(DataRequestFactory.getTop()));
    for (int i = 0; i < 300 && model.isCallInProgress(); i++) {
      Thread.sleep(10);
    }
    request(model, DataRequestFactory.getTop());
    assertEquals("ADAMS,ALICE", model.getElementAt(0));
  }

  private static void request(BufferModel model, DataRequest request) throws Exception {
    assertTrue(model.getDataRequest(request));
    settle(model);
  }

  /** Waits for the model's request and the events it posted. */
  private static void settle(BufferModel model) throws Exception {
    while (model.isCallInProgress()) {
      Thread.sleep(10);
    }
    for (int i = 0; i < 2; i++) {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
        }
      });
    }
  }

  private static void press(Component c, int key) throws Exception {
    final KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key,
                                    KeyEvent.CHAR_UNDEFINED);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        e.getComponent().dispatchEvent(e);
      }
    });
  }

  static Component find(Container c, Class type) {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i])) {
        return children[i];
      }
      if (children[i] instanceof Container) {
        Component found = find((Container) children[i], type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
