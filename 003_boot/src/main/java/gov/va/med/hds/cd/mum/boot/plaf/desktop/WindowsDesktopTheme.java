/*
 * Implements IDesktopTheme with fixed fonts and colours held in static constants, so every
 * instance returns the same shared objects and the class keeps no instance state. Most getters
 * return a constant directly; a few compute their result by calling another getter, so overriding
 * one method in a subclass can change several slots. Several getters return null instead of a
 * value, and code consuming this theme has to allow for that.
 */
package gov.va.med.hds.cd.mum.boot.plaf.desktop;

import java.awt.Color;
import java.awt.Font;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

public class WindowsDesktopTheme implements IDesktopTheme
{
  /**
   * Static, so every instance of the theme returns the very same font objects; several roles share
   * one instance, e.g. control, system and menu text all get DIALOG_PLAIN_11.
   */
  private static final FontUIResource DIALOG_PLAIN_11 =
    new FontUIResource("Dialog", Font.PLAIN, 11);

  private static final FontUIResource TAHOMA_PLAIN_8 =
    new FontUIResource("Tahoma", Font.PLAIN, 8);

  private static final FontUIResource SERIF_PLAIN_11 =
    new FontUIResource("Serif", Font.PLAIN, 11);

  private static final FontUIResource SANS_SERIF_PLAIN_11 =
    new FontUIResource("SansSerif", Font.PLAIN, 11);

  private static final FontUIResource MONO_SPACED_PLAIN_12 =
    new FontUIResource("MonoSpaced", Font.PLAIN, 12);

  private static final FontUIResource DIALOG_BOLD_11 =
    new FontUIResource("Dialog", Font.BOLD, 11);

  private static final ColorUIResource BLACK =
        new ColorUIResource(Color.black);

  private static final ColorUIResource WHITE =
        new ColorUIResource(Color.white);

  private static final ColorUIResource SCROLLBAR_GRAY =
        new ColorUIResource(224, 224, 224);

  private static final ColorUIResource TOOL_TIP_YELLOW =
        new ColorUIResource(255, 255, 225);

  private static final ColorUIResource DESKTOP_GRAY =
        new ColorUIResource(58, 110, 165);

  private static final ColorUIResource SELECTION_BLUE =
        new ColorUIResource(10, 36, 106);

  private static final ColorUIResource DISABLED_TEXT_GRAY =
        new ColorUIResource(128, 128, 128);

  private static final ColorUIResource CONTROL_GRAY =
        new ColorUIResource(212, 208, 200);

  private static final ColorUIResource CONTROL_SHADOW =
        new ColorUIResource(128, 128, 128);

  private static final ColorUIResource CONTROL_DARK_SHADOW =
        new ColorUIResource(64, 64, 64);

  /**
   * An alias, not a copy: getControlLight and getControl return the same object, and
   * getControlHighlight returns the same WHITE used for windows and primary controls.
   */
  private static final ColorUIResource CONTROL_LIGHT =           
        CONTROL_GRAY;

  private static final ColorUIResource CONTROL_HIGHLIGHT =          
        WHITE;

  /**
   * Fixed value returned by getName for every instance.
   */
  private static final String NAME = "Windows";

  public String getName()
  {
    return NAME;
  }

  public FontUIResource getControlTextFont()
  {
    return DIALOG_PLAIN_11;
  }

  public FontUIResource getSystemTextFont()
  {
    return DIALOG_PLAIN_11;
  }

  public FontUIResource getUserTextFont()
  {
    // User text is the only role given the monospaced font.
    return MONO_SPACED_PLAIN_12;
  }

  public FontUIResource getMenuTextFont()
  {
    return DIALOG_PLAIN_11;
  }

  public FontUIResource getWindowTitleFont()
  {
    return DIALOG_BOLD_11;
  }

  public FontUIResource getInfoFont()
  {
    return SANS_SERIF_PLAIN_11;
  }

  public ColorUIResource getFocusColor()
  {
    return BLACK;
  }

  public ColorUIResource getDesktopColor()
  {
    return DESKTOP_GRAY;
  }

  public ColorUIResource getControl()
  {
    return CONTROL_GRAY;
  }

  public ColorUIResource getControlShadow()
  {
    return CONTROL_SHADOW;
  }

  public ColorUIResource getControlDarkShadow()
  {
    return CONTROL_DARK_SHADOW;
  }

  public ColorUIResource getControlLight()
  {
    return CONTROL_LIGHT;
  }

  /**
   * Returns null rather than a colour, like several getters below, so anything reading this theme
   * has to skip or default null slots.
   */
  public ColorUIResource getControlDisabled()
  {
    return null;
  }

  public ColorUIResource getPrimaryControl()
  {
    return WHITE;
  }

  public ColorUIResource getPrimaryControlShadow()
  {
    return WHITE;
  }

  public ColorUIResource getPrimaryControlDarkShadow()
  {
    return WHITE;
  }

  /**
   * Not declared by IDesktopTheme, so it is reachable only through a WindowsDesktopTheme
   * reference.
   */
  public ColorUIResource getPrimaryControlInfo()
  {
    return WHITE;
  }

  public ColorUIResource getPrimaryControlLight()
  {
    return WHITE;
  }

  public ColorUIResource getSystemTextColor()
  {
    return BLACK;
  }

  public ColorUIResource getControlTextColor()
  {
    return BLACK;
  }

  public ColorUIResource getInactiveControlTextColor()
  {
    return null;
  }

  public ColorUIResource getInactiveSystemTextColor()
  {
    return null;
  }

  public ColorUIResource getUserTextColor()
  {
    return BLACK;
  }

  public ColorUIResource getTextHighlightColor()
  {
    return SELECTION_BLUE;
  }

  public ColorUIResource getHighlightedTextColor()
  {
    return WHITE;
  }

  public ColorUIResource getWindowBackground()
  {
    return WHITE;
  }

  /**
   * All four window-title colours return null.
   */
  public ColorUIResource getWindowTitleBackground()
  {
    return null;
  }
  public ColorUIResource getWindowTitleForeground()
  {
    return null;
  }

  public ColorUIResource getWindowTitleInactiveBackground()
  {
    return null;
  }
  public ColorUIResource getWindowTitleInactiveForeground()
  {
    return null;
  }


  public ColorUIResource getMenuBackground()
  {
    return CONTROL_GRAY;
  }

  public ColorUIResource getMenuForeground()
  {
    return BLACK;
  }

  /**
   * Derived rather than constant: a subclass that overrides getTextHighlightColor also changes the
   * selected menu background.
   */
  public ColorUIResource getMenuSelectedBackground()
  {
    return getTextHighlightColor();
  }

  public ColorUIResource getMenuSelectedForeground()
  {
    return getHighlightedTextColor();
  }

  public ColorUIResource getMenuDisabledForeground()
  {
    return null;
  }

  public ColorUIResource getAcceleratorForeground()
  {
    return BLACK;
  }

  public ColorUIResource getAcceleratorSelectedForeground()
  {
    // Two-step delegation: this calls getMenuSelectedForeground, which calls
    // getHighlightedTextColor, which returns WHITE.
    return getMenuSelectedForeground();
  }

  public ColorUIResource getScrollbarBackground()
  {
    return SCROLLBAR_GRAY;
  }

  public ColorUIResource getInfoBackground()
  {
    return TOOL_TIP_YELLOW;
  }

  public ColorUIResource getInfoForeground()
  {
    return BLACK;
  }

  public ColorUIResource getControlHighlight()
  {
    return CONTROL_HIGHLIGHT;
  }

  public ColorUIResource getPrimaryControlHighlight()
  {
    return null;
  }

  public ColorUIResource getInactiveUserTextColor()
  {
    // Delegates to getInactiveControlTextColor, which returns null here, so this slot is null as
    // well.
    return getInactiveControlTextColor();
  }
}
