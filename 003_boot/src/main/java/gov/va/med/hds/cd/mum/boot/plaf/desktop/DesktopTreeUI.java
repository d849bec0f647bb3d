/*
 * Provides a tree UI delegate that keeps the inherited Windows tree behaviour, plus icons for
 * expanded and collapsed tree nodes, each read from a GIF resource stored next to this class.
 */
package gov.va.med.hds.cd.mum.boot.plaf.desktop;

import com.sun.java.swing.plaf.windows.WindowsTreeUI;

import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class DesktopTreeUI extends WindowsTreeUI
{
  /**
   * Each tree gets its own new delegate, so no state is shared between trees.
   */
  public static ComponentUI createUI(JComponent c)
  {
    return new DesktopTreeUI();
  }

  public static class TwistyExpandedIcon
    extends ImageIcon implements Serializable
  {
    private static final String EXPANDED_ICON = "icons/twistyOpen.gif";

    public static Icon createExpandedIcon() {
      return new TwistyExpandedIcon();
    }

    public TwistyExpandedIcon() {
      // The relative path resolves against this class's package on the classpath, so the GIF must
      // sit in that package directory.
      super(DesktopTreeUI.class.getResource(EXPANDED_ICON));
    }
  }

  public static class TwistyCollapsedIcon extends ImageIcon
    implements Serializable
  {
    private static final String COLLAPSED_ICON = "icons/twistyClosed.gif";

    public static Icon createCollapsedIcon() {
      return new TwistyCollapsedIcon();
    }

    public TwistyCollapsedIcon() {
      super(DesktopTreeUI.class.getResource(COLLAPSED_ICON));
    }
  }

}
