/*
 * Presents a Swing MetalTheme through the IDesktopTheme getters by holding one theme and reading
 * from it on every call, so results follow the theme's current values rather than a snapshot. Most
 * getters forward to the Metal method of the same name; the rest map desktop concepts onto the
 * nearest Metal value, such as light shades onto highlights, the info font onto the sub-text font,
 * and scrollbar and info colors onto control colors.
 */
package gov.va.med.hds.cd.mum.boot.plaf.desktop;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalTheme;

public class DesktopMetalThemeAdapter implements IDesktopTheme {
   
   /**
    * Set once by the constructor and never replaced; nothing here checks it for null, so a null
    * theme surfaces as a NullPointerException on the first getter call rather than at
    * construction.
    */
   private MetalTheme theme;



   public DesktopMetalThemeAdapter(MetalTheme metalTheme) {
      this.theme = metalTheme;
   }



   public String getName() {
      return theme.getName();
   }



   public FontUIResource getControlTextFont() {
      return theme.getControlTextFont();
   }



   public FontUIResource getSystemTextFont() {
      return theme.getSystemTextFont();
   }



   public FontUIResource getUserTextFont() {
      return theme.getUserTextFont();
   }



   public FontUIResource getMenuTextFont() {
      return theme.getMenuTextFont();
   }



   public FontUIResource getWindowTitleFont() {
      return theme.getWindowTitleFont();
   }



   /**
    * MetalTheme has no info-font getter, so its sub-text font is what informational text gets
    * through this adapter.
    */
   public FontUIResource getInfoFont() {
      return theme.getSubTextFont();
   }



   public ColorUIResource getFocusColor() {
      return theme.getFocusColor();
   }



   public ColorUIResource getDesktopColor() {
      return theme.getDesktopColor();
   }



   public ColorUIResource getControl() {
      return theme.getControl();
   }



   public ColorUIResource getControlShadow() {
      return theme.getControlShadow();
   }



   public ColorUIResource getControlDarkShadow() {
      return theme.getControlDarkShadow();
   }



   public ColorUIResource getControlInfo() {
      return theme.getControlInfo();
   }



   /**
    * MetalTheme has no separate light shade, so this returns the same highlight color as
    * getControlHighlight; code that tells light from highlight sees no difference with this
    * adapter.
    */
   public ColorUIResource getControlLight() {
      return theme.getControlHighlight();
   }



   public ColorUIResource getControlHighlight() {
      return theme.getControlHighlight();
   }



   public ColorUIResource getControlDisabled() {
      return theme.getControlDisabled();
   }



   public ColorUIResource getPrimaryControl() {
      return theme.getPrimaryControl();
   }



   public ColorUIResource getPrimaryControlShadow() {
      return theme.getPrimaryControlShadow();
   }



   public ColorUIResource getPrimaryControlDarkShadow() {
      return theme.getPrimaryControlDarkShadow();
   }



   public ColorUIResource getPrimaryControlInfo() {
      return theme.getPrimaryControlInfo();
   }



   /**
    * Likewise maps the primary light shade onto the primary highlight.
    */
   public ColorUIResource getPrimaryControlLight() {
      return theme.getPrimaryControlHighlight();
   }



   public ColorUIResource getPrimaryControlHighlight() {
      return theme.getPrimaryControlHighlight();
   }



   public ColorUIResource getSystemTextColor() {
      return theme.getSystemTextColor();
   }



   public ColorUIResource getControlTextColor() {
      return theme.getControlTextColor();
   }



   public ColorUIResource getInactiveControlTextColor() {
      return theme.getInactiveControlTextColor();
   }



   public ColorUIResource getInactiveSystemTextColor() {
      return theme.getInactiveSystemTextColor();
   }



   public ColorUIResource getUserTextColor() {
      return theme.getUserTextColor();
   }



   public ColorUIResource getTextHighlightColor() {
      return theme.getTextHighlightColor();
   }



   public ColorUIResource getHighlightedTextColor() {
      return theme.getHighlightedTextColor();
   }



   public ColorUIResource getWindowBackground() {
      return theme.getWindowBackground();
   }



   public ColorUIResource getWindowTitleBackground() {
      return theme.getWindowTitleBackground();
   }



   public ColorUIResource getWindowTitleForeground() {
      return theme.getWindowTitleForeground();
   }



   public ColorUIResource getWindowTitleInactiveBackground() {
      return theme.getWindowTitleInactiveBackground();
   }



   public ColorUIResource getWindowTitleInactiveForeground() {
      return theme.getWindowTitleInactiveForeground();
   }



   public ColorUIResource getMenuBackground() {
      return theme.getMenuBackground();
   }



   public ColorUIResource getMenuForeground() {
      return theme.getMenuForeground();
   }



   public ColorUIResource getMenuSelectedBackground() {
      return theme.getMenuSelectedBackground();
   }



   public ColorUIResource getMenuSelectedForeground() {
      return theme.getMenuSelectedForeground();
   }



   public ColorUIResource getMenuDisabledForeground() {
      return theme.getMenuDisabledForeground();
   }



   public ColorUIResource getSeparatorBackground() {
      return theme.getSeparatorBackground();
   }



   public ColorUIResource getSeparatorForeground() {
      return theme.getSeparatorForeground();
   }



   public ColorUIResource getAcceleratorForeground() {
      return theme.getAcceleratorForeground();
   }



   public ColorUIResource getAcceleratorSelectedForeground() {
      return theme.getAcceleratorSelectedForeground();
   }



   /**
    * MetalTheme offers no scrollbar color, so scrollbars share the general control color.
    */
   public ColorUIResource getScrollbarBackground() {
      return theme.getControl();
   }



   /**
    * Info areas such as tool tips take the primary control color as background and, below, the
    * primary control info color as foreground, so they follow the theme's accent rather than a
    * dedicated tool-tip color.
    */
   public ColorUIResource getInfoBackground() {
      return theme.getPrimaryControl();
   }



   public ColorUIResource getInfoForeground() {
      return theme.getPrimaryControlInfo();
   }



   /**
    * Goes through this adapter's own getInactiveControlTextColor rather than the theme directly,
    * so a subclass overriding that method changes both results.
    */
   public ColorUIResource getInactiveUserTextColor() {
      return getInactiveControlTextColor();
   }
}
