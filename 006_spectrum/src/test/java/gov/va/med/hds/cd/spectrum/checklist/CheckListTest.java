package gov.va.med.hds.cd.spectrum.checklist;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;

import junit.framework.TestCase;

/**
 * A press on an item's box, or Space on the selected items, checks or unchecks them and tells the
 * listeners which changed.
 */
public class CheckListTest extends TestCase {

  private ICheckable[] changed;

  public void testBoxPressAndSpaceToggleItems() {
    DefaultListModel model = new DefaultListModel();
    for (int i = 0; i < 3; i++) {
      model.addElement(new Item());
    }
    CheckList list = new CheckList();
    list.setModel(model);
    list.setSize(200, 100);
    list.getCheckableModel().addCheckableListener(new ICheckableListener() {
      public void checkChanged(ICheckEvent e) {
        changed = e.getChangedItems();
      }
    });

    int y = list.getCellBounds(1, 1).y + 2;
    list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, 3, y, 1, false));
    assertTrue(((Item) model.get(1)).checked);
    assertSame(model.get(1), changed[0]);

    // Space takes the first selected item's new state to every selected item
    list.setSelectedIndices(new int[] {0, 1, 2});
    list.getActionMap().get("TOGGLE").actionPerformed(new ActionEvent(list, 0, ""));
    assertTrue(((Item) model.get(0)).checked && ((Item) model.get(2)).checked);
    assertEquals(2, changed.length);
  }

  private static class Item implements ICheckable {
    boolean checked;

    public boolean isChecked() {
      return checked;
    }

    public void setChecked(boolean checked) {
      this.checked = checked;
    }
  }
}
