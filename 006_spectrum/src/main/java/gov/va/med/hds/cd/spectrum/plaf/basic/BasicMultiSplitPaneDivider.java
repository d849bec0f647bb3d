/*
 * A divider that shows a resize cursor while hovered and, while dragged, turns the mouse position
 * into a location in its pane and asks the UI delegate to move the divider at its own index there.
 * Its parent must be a MultiSplitPane, whose orientation is read at each event.
 */
package gov.va.med.hds.cd.spectrum.plaf.basic;

import gov.va.med.hds.cd.spectrum.MultiSplitPane;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

/**
 * A divider of a MultiSplitPane: dragging it moves it between its two neighbours.
 */
public class BasicMultiSplitPaneDivider extends JComponent {

  protected BasicMultiSplitPaneUI splitPaneUI;

  /** Where in the divider the drag started. */
  private int pressOffset;

  public BasicMultiSplitPaneDivider(BasicMultiSplitPaneUI ui) {
    this.splitPaneUI = ui;
    MouseInputAdapter dragger = new MouseInputAdapter() {
      public void mouseEntered(MouseEvent e) {
        setCursor(Cursor.getPredefinedCursor(isHorizontal()
            ? Cursor.E_RESIZE_CURSOR : Cursor.N_RESIZE_CURSOR));
      }

      public void mousePressed(MouseEvent e) {
        // Keeps the grab point so the divider does not jump to the mouse: pressed at x 3 in a
        // divider at x 100 and dragged to local x 13, the location is 113 minus 3, giving 110.
        pressOffset = isHorizontal() ? e.getX() : e.getY();
      }

      public void mouseDragged(MouseEvent e) {
        MultiSplitPane pane = (MultiSplitPane) getParent();
        int location = isHorizontal() ? getX() + e.getX() : getY() + e.getY();
        // An index of -1, for a divider the pane does not list, falls outside the delegate's range
        // check and nothing moves.
        splitPaneUI.setDividerLocation(pane, getIndex(pane), location - pressOffset);
      }
    };
    addMouseListener(dragger);
    addMouseMotionListener(dragger);
  }

  private boolean isHorizontal() {
    return ((MultiSplitPane) getParent()).getOrientation() == MultiSplitPane.HORIZONTAL_SPLIT;
  }

  private int getIndex(MultiSplitPane pane) {
    Component[] dividers = pane.getDividers();
    for (int i = 0; i < dividers.length; i++) {
      if (dividers[i] == this) {
        return i;
      }
    }
    return -1;
  }

  /**
   * A raised bar in the pane's background colour.
   */
  public void paint(Graphics g) {
    // Drawn as a raised bar in the pane's background colour over the divider's whole area.
    g.setColor(getParent().getBackground());
    g.fill3DRect(0, 0, getWidth(), getHeight(), true);
  }
}
