/*
 * Paints a multi-split-pane divider in Metal colours: the control colour fills the whole bar, then
 * a grid of small bumps is dotted over it.
 */
package gov.va.med.hds.cd.spectrum.plaf.metal;

import gov.va.med.hds.cd.spectrum.plaf.basic.BasicMultiSplitPaneDivider;

import java.awt.Graphics;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * A MultiSplitPane divider drawn in the Metal manner: a control-coloured bar with dotted bumps.
 */
public class MetalMultiSplitPaneDivider extends BasicMultiSplitPaneDivider {

  public MetalMultiSplitPaneDivider(MetalMultiSplitPaneUI ui) {
    super(ui);
  }

  public void paint(Graphics g) {
    g.setColor(MetalLookAndFeel.getControl());
    g.fillRect(0, 0, getWidth(), getHeight());
    // Bumps sit every 4 pixels starting at 1 and stop before the last pixel, each a highlight dot
    // with a shadow dot down and right of it; for width 10, x takes 1 and 5, with shadow dots at 2
    // and 6.
    for (int x = 1; x < getWidth() - 1; x += 4) {
      for (int y = 1; y < getHeight() - 1; y += 4) {
        g.setColor(MetalLookAndFeel.getControlHighlight());
        g.drawLine(x, y, x, y);
        g.setColor(MetalLookAndFeel.getControlDarkShadow());
        g.drawLine(x + 1, y + 1, x + 1, y + 1);
      }
    }
  }
}
