/*
 * Declares every font and colour a desktop theme supplies, typed as FontUIResource and
 * ColorUIResource so Swing can tell theme values apart from values set directly on a component. An
 * implementation may return null for a slot, as WindowsDesktopTheme does for several colours, so
 * code reading a theme has to check each value before using it.
 */
package gov.va.med.hds.cd.mum.boot.plaf.desktop;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

public interface IDesktopTheme
{
  String getName();

  /**
   * Fonts for distinct text roles; an implementation may hand back one shared instance for several
   * roles.
   */
  FontUIResource getControlTextFont();
  FontUIResource getSystemTextFont();
  FontUIResource getUserTextFont();
  FontUIResource getMenuTextFont();
  FontUIResource getWindowTitleFont();
  FontUIResource getInfoFont();

  ColorUIResource getFocusColor();
  ColorUIResource getDesktopColor();
  ColorUIResource getControl();
  ColorUIResource getControlShadow();
  ColorUIResource getControlDarkShadow();
  ColorUIResource getControlLight();
  ColorUIResource getControlHighlight();
  ColorUIResource getControlDisabled();
  ColorUIResource getPrimaryControl();
  ColorUIResource getPrimaryControlShadow();
  ColorUIResource getPrimaryControlDarkShadow();
  ColorUIResource getPrimaryControlLight();
  ColorUIResource getPrimaryControlHighlight();
  ColorUIResource getSystemTextColor();
  /**
   * Each Inactive colour is the counterpart of the matching active colour for the same text role.
   */
  ColorUIResource getInactiveSystemTextColor();
  ColorUIResource getControlTextColor();
  ColorUIResource getInactiveControlTextColor();
  ColorUIResource getUserTextColor();
  ColorUIResource getInactiveUserTextColor();
  /**
   * Selection pair: the background behind highlighted text, then the colour of the text drawn on
   * it.
   */
  ColorUIResource getTextHighlightColor();
  ColorUIResource getHighlightedTextColor();
  ColorUIResource getWindowBackground();
  ColorUIResource getWindowTitleBackground();
  ColorUIResource getWindowTitleForeground();
  ColorUIResource getWindowTitleInactiveBackground();
  ColorUIResource getWindowTitleInactiveForeground();
  ColorUIResource getMenuBackground();
  ColorUIResource getMenuForeground();
  ColorUIResource getMenuSelectedBackground();
  ColorUIResource getMenuSelectedForeground();
  ColorUIResource getMenuDisabledForeground();
  ColorUIResource getAcceleratorForeground();
  ColorUIResource getAcceleratorSelectedForeground();
  ColorUIResource getScrollbarBackground();
  ColorUIResource getInfoBackground();
  ColorUIResource getInfoForeground();

}
