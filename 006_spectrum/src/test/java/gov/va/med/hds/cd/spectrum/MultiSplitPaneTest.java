/*
 * Checks MultiSplitPane layout with labels at a fixed size: equal shares, a drag on a divider,
 * ratio normalisation across a later addition, and a ratio leaving with its component.
 */
package gov.va.med.hds.cd.spectrum;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import junit.framework.TestCase;

/**
 * A multi split pane shares its width by its ratios, and dragging a divider moves the room between
 * the divider's two neighbours.
 */
public class MultiSplitPaneTest extends TestCase {

  public void testDraggingADividerSharesTheRoomAnew() {
    MultiSplitPane pane = new MultiSplitPane(MultiSplitPane.HORIZONTAL_SPLIT);
    pane.setDividerSize(5);
    for (int i = 0; i < 3; i++) {
      pane.add(new JLabel("" + i));
    }
    pane.setSize(310, 50);
    pane.doLayout();
    assertEquals(2, pane.getDividerCount());
    // 310 wide less two 5-pixel dividers leaves 300, so each label gets 100 and divider 1 starts
    // at 100 + 5 + 100 = 205.
    assertEquals(100, pane.getComponent(1).getWidth());
    assertEquals(205, pane.getDivider(1).getX());

    Component divider = pane.getDivider(0);
    divider.dispatchEvent(new MouseEvent(divider, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 10, 1, false));
    // Pressing at x 2 and dragging to x -48 moves divider 0 by 50 pixels left, taking 50 from
    // label 0 and giving it to label 1 while label 2 keeps 100.
    divider.dispatchEvent(new MouseEvent(divider, MouseEvent.MOUSE_DRAGGED, 0, 0, -48, 10, 1, false));
    pane.doLayout();
    assertEquals(50, pane.getComponent(0).getWidth());
    assertEquals(150, pane.getComponent(1).getWidth());
    assertEquals(100, pane.getComponent(2).getWidth());
  }

  public void testRatiosAreNormalisedAndUnsetOnesShareEqually() {
    MultiSplitPane pane = new MultiSplitPane(MultiSplitPane.VERTICAL_SPLIT);
    pane.add(new JLabel("a"));
    pane.add(new JLabel("b"));
    double[] ratios = {1, 3};
    pane.setRatios(ratios);
    // Ratios are divided by their sum: 1 / 4 = 0.25 and 3 / 4 = 0.75.
    assertEquals(0.25, pane.getRatios()[0], 1e-9);
    assertEquals(0.75, pane.getRatios()[1], 1e-9);

    pane.add(new JLabel("c"));
    pane.setDividerSize(0);
    pane.setSize(50, 120);
    pane.doLayout();
    // the new component takes a third, the others keep their proportion of the rest
    assertEquals(40, pane.getComponent(2).getHeight());
    // With no dividers the 120 height gives 40 to c and splits the other 80 between a and b at 1 :
    // 3, so 20 and 60.
    assertEquals(20, pane.getComponent(0).getHeight());
    assertEquals(60, pane.getComponent(1).getHeight());
  }

  public void testRemovedComponentTakesItsRatioAlong() {
    MultiSplitPane pane = new MultiSplitPane(MultiSplitPane.HORIZONTAL_SPLIT);
    JLabel gone = new JLabel("b");
    pane.add(new JLabel("a"));
    pane.add(gone);
    pane.add(new JLabel("c"));
    pane.remove(gone);
    pane.setRatios(new double[] {1, 3});
    // With b's ratio gone, the two given ratios normalise over a and c alone, so c gets 3 / 4.
    assertEquals(0.75, pane.getRatios()[1], 1e-9);
  }
}
