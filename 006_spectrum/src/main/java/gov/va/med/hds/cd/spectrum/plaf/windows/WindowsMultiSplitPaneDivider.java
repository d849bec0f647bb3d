package gov.va.med.hds.cd.spectrum.plaf.windows;

import gov.va.med.hds.cd.spectrum.plaf.basic.BasicMultiSplitPaneDivider;

import java.awt.Graphics;

/**
 * A MultiSplitPane divider drawn in the Windows manner: a flat bar in the pane's colour.
 */
public class WindowsMultiSplitPaneDivider extends BasicMultiSplitPaneDivider {

  public WindowsMultiSplitPaneDivider(WindowsMultiSplitPaneUI ui) {
    super(ui);
  }

  public void paint(Graphics g) {
    g.setColor(getParent().getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
  }
}
