package gov.va.med.hds.cd.spectrum.plaf;

import gov.va.med.hds.cd.spectrum.MultiSplitPane;

import java.awt.Graphics;

import javax.swing.plaf.ComponentUI;

/**
 * Look-and-feel delegate for MultiSplitPane. Subclasses paint dividers after the children, add
 * dividers and position the divider at a given index.
 */
public abstract class MultiSplitPaneUI extends ComponentUI {

  /**
   * This method is used after a MultiSplitPane has painted all
   * its components. Use this method to provide information on
   * the various split components and to perform paint of any
   * divider component.
   */
  public abstract void finishedPaintingChildren(MultiSplitPane jc,
                                                Graphics g);


  /**
   * This method is used to add a divider to the MultiSplitPane.
   */
  public abstract void addDivider(MultiSplitPane jc);


  /**
   * This method is used to perform the necessary operations required
   * to position the divider component at the specified location within
   * this MultiSplitPane.
   */
  public abstract void setDividerLocation(MultiSplitPane jc, int index, int location);
}
