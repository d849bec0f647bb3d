package gov.va.med.hds.cd.spectrum.plaf.metal;

import gov.va.med.hds.cd.spectrum.plaf.basic.BasicMultiSplitPaneDivider;
import gov.va.med.hds.cd.spectrum.plaf.basic.BasicMultiSplitPaneUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * This class is the extension of the basic UI delegate for MultiSplitPane
 * components. It is used to create user's preferred Java look and feel
 * MultiSplitPane components.
 */
public class MetalMultiSplitPaneUI extends BasicMultiSplitPaneUI {

  /**
   * This method is used to create component UI.
   */
  public static ComponentUI createUI(JComponent x) {
    // Returns a new delegate for each call, so no delegate state is shared between panes.
    return new MetalMultiSplitPaneUI();
  }


  /**
   * This method is used to create a default divider component for this
   * MultiSplitPane.
   */
  protected BasicMultiSplitPaneDivider createDefaultDivider() {
    // Metal panes get the Metal divider in place of the basic one. The divider is given this
    // delegate.
    return new MetalMultiSplitPaneDivider(this);
  }
}
