/*
 * Supplies a fixed desktop look: each getter returns one of a set of shared static font and color
 * resources built once at class load, so repeated calls hand back the same instances. The shade
 * variants come from two base colors through Color.darker and Color.brighter. A few getters return
 * another getter's result rather than a field, so overriding one of those in a subclass changes
 * the others too.
 */
package gov.va.med.hds.cd.mum.boot.plaf.desktop;

import java.awt.Color;
import java.awt.Font;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

public class DefaultDesktopTheme implements IDesktopTheme {

   /**
    * Fonts are FontUIResource and colors ColorUIResource so Swing treats them as look-and-feel
    * defaults, which are replaced when the look and feel changes, while values an application set
    * on a component itself are kept.
    */
   private static final FontUIResource DIALOG_PLAIN_11        = new FontUIResource("Dialog",     Font.PLAIN, 11);

   private static final FontUIResource TAHOMA_PLAIN_8         = new FontUIResource("Tahoma",     Font.PLAIN, 8);
   private static final FontUIResource SANS_SERIF_PLAIN_11    = new FontUIResource("SansSerif",  Font.PLAIN, 11);
   private static final FontUIResource MONO_SPACED_PLAIN_12   = new FontUIResource("MonoSpaced", Font.PLAIN, 12);
   private static final FontUIResource DIALOG_BOLD_11         = new FontUIResource("Dialog",     Font.BOLD, 11);

   private static final ColorUIResource DARK_BLUE             = new ColorUIResource(52, 88, 154);
   private static final ColorUIResource LIGHT_BLUE            = new ColorUIResource(168, 178, 216);

   private static final ColorUIResource YELLOW                = new ColorUIResource(Color.YELLOW);
   private static final ColorUIResource BLACK                 = new ColorUIResource(Color.BLACK);
   private static final ColorUIResource WHITE                 = new ColorUIResource(Color.WHITE);
   private static final ColorUIResource SCROLL_BAR_GRAY       = new ColorUIResource(224, 224, 224);
   private static final ColorUIResource TOOL_TIP_YELLOW       = new ColorUIResource(255, 255, 225);
   private static final ColorUIResource DESKTOP_GRAY          = new ColorUIResource(0, 92, 92);
   private static final ColorUIResource DISABLED_TEXT_GRAY    = new ColorUIResource(128, 128, 128);
   private static final ColorUIResource CONTROL_GRAY          = new ColorUIResource(201, 201, 209);

   /**
    * These derived shades need CONTROL_GRAY to be set already; static fields initialise in textual
    * order, so moving them above it would fail at class load. darker multiplies each component by
    * 0.7 and truncates: (201,201,209) gives (140,140,146), and darker twice gives (98,98,102).
    * brighter divides by 0.7 and caps at 255, so CONTROL_LIGHT comes out as (255,255,255). Each
    * Color result is rewrapped so it stays a UI resource.
    */
   private static final ColorUIResource CONTROL_SHADOW        = new ColorUIResource(CONTROL_GRAY.darker());
   private static final ColorUIResource CONTROL_DARK_SHADOW   = new ColorUIResource(CONTROL_GRAY.darker().darker());
   private static final ColorUIResource CONTROL_LIGHT         = new ColorUIResource(CONTROL_GRAY.brighter());
   /**
    * CONTROL_HIGHLIGHT here and PRIMARY_HIGHLIGHT below are the same instance as WHITE, not copies
    * of it.
    */
   private static final ColorUIResource CONTROL_HIGHLIGHT     = WHITE;

   /**
    * The primary shades start from LIGHT_BLUE (168,178,216): darker gives (117,124,151) and
    * brighter gives (240,254,255), while the dark shadow is the separate DARK_BLUE rather than a
    * derived shade.
    */
   private static final ColorUIResource PRIMARY               = LIGHT_BLUE;
   private static final ColorUIResource PRIMARY_SHADOW        = new ColorUIResource(PRIMARY.darker());
   private static final ColorUIResource PRIMARY_DARK_SHADOW   = DARK_BLUE;
   private static final ColorUIResource PRIMARY_LIGHT         = new ColorUIResource(PRIMARY.brighter());
   private static final ColorUIResource PRIMARY_HIGHLIGHT     = WHITE;

   public String getName() {
      return "Default HealtheVet Desktop Theme";
   }

   

   /**
    * Control, system and menu text all share one 11-point plain Dialog instance; user text uses a
    * 12-point monospaced font instead.
    */
   public FontUIResource getControlTextFont() {
      return DIALOG_PLAIN_11;
   }


   
   public FontUIResource getSystemTextFont() {
      return DIALOG_PLAIN_11;
   }



   public FontUIResource getUserTextFont() {
      return MONO_SPACED_PLAIN_12;
   }



   // The font used for Menu items.
   public FontUIResource getMenuTextFont() {
      return DIALOG_PLAIN_11;
   }



   // The font used for Window titles.
   public FontUIResource getWindowTitleFont() {
      return DIALOG_BOLD_11;
   }



   // The font used for informational text; such as ToolTips.
   public FontUIResource getInfoFont() {
      return SANS_SERIF_PLAIN_11;
   }



   // The color to draw keyboard focus indicators.
   public ColorUIResource getFocusColor() {
      return BLACK;
   }



   // The color of the desktop.
   public ColorUIResource getDesktopColor() {
      return DESKTOP_GRAY;
   }



   public ColorUIResource getControl() {
      return CONTROL_GRAY;
   }



   public ColorUIResource getControlShadow() {
      return CONTROL_SHADOW;
   }



   public ColorUIResource getControlDarkShadow() {
      return CONTROL_DARK_SHADOW;
   }



   public ColorUIResource getControlLight() {
      return CONTROL_LIGHT;
   }



   public ColorUIResource getControlHighlight() {
      return CONTROL_HIGHLIGHT;
   }



   /**
    * No disabled-control color is supplied; callers receive null and must fall back to a color of
    * their own.
    */
   public ColorUIResource getControlDisabled() {
      return null;
   }



   public ColorUIResource getPrimaryControl() {
      return PRIMARY;
   }



   public ColorUIResource getPrimaryControlShadow() {
      return PRIMARY_SHADOW;
   }



   public ColorUIResource getPrimaryControlDarkShadow() {
      return PRIMARY_DARK_SHADOW;
   }



   public ColorUIResource getPrimaryControlLight() {
      return PRIMARY_LIGHT;
   }



   public ColorUIResource getPrimaryControlHighlight() {
      return PRIMARY_HIGHLIGHT;
   }



   public ColorUIResource getSystemTextColor() {
      return BLACK;
   }



   public ColorUIResource getControlTextColor() {
      return BLACK;
   }



   // The color of disabled text.
   public ColorUIResource getInactiveControlTextColor() {
      return DISABLED_TEXT_GRAY;
   }

   
   
   // The color of disabled System text.
   public ColorUIResource getInactiveSystemTextColor() {
      return DISABLED_TEXT_GRAY;
   }

   

   public ColorUIResource getUserTextColor() {
      return BLACK;
   }



   /**
    * Also serves as the menu selection background, because getMenuSelectedBackground returns this
    * method's result.
    */
   public ColorUIResource getTextHighlightColor() {
      return DARK_BLUE;
   }



   // The color of text over the text highlight color.
   public ColorUIResource getHighlightedTextColor() {
      return WHITE;
   }



   // The background color of desktop windows.
   public ColorUIResource getWindowBackground() {
      return WHITE;
   }



   // The background of the title bar on active windows.
   public ColorUIResource getWindowTitleBackground() {
      // Active and inactive title bars share LIGHT_BLUE and differ only in their foreground, white
      // versus black.
      return LIGHT_BLUE;
   }



   // The foreground (text) color of the title bar on active windows.
   public ColorUIResource getWindowTitleForeground() {
      return WHITE;
   }



   // The background of the title bar on inactive windows.
   public ColorUIResource getWindowTitleInactiveBackground() {
      return LIGHT_BLUE;
   }



   // The foreground (text) color of the title bar on inactive windows.
   public ColorUIResource getWindowTitleInactiveForeground() {
      return BLACK;
   }



   public ColorUIResource getMenuBackground() {
      return CONTROL_GRAY;
   }



   public ColorUIResource getMenuForeground() {
      return BLACK;
   }



   /**
    * Follows getTextHighlightColor, so selected menu items use the same DARK_BLUE as selected text
    * unless that method is overridden.
    */
   public ColorUIResource getMenuSelectedBackground() {
      return getTextHighlightColor();
   }



   public ColorUIResource getMenuSelectedForeground() {
      // Return the highlighted color.
      return getHighlightedTextColor();
   }



   public ColorUIResource getMenuDisabledForeground() {
      return DISABLED_TEXT_GRAY;
   }



   public ColorUIResource getAcceleratorForeground() {
      return BLACK;
   }



   /**
    * Resolves through getMenuSelectedForeground to getHighlightedTextColor, giving WHITE in this
    * class.
    */
   public ColorUIResource getAcceleratorSelectedForeground() {
      return getMenuSelectedForeground();
   }



   public ColorUIResource getScrollbarBackground() {
      return SCROLL_BAR_GRAY;
   }



   public ColorUIResource getInfoBackground() {
      return TOOL_TIP_YELLOW;
   }



   public ColorUIResource getInfoForeground() {
      return BLACK;
   }



   /**
    * Reuses the disabled control text color, DISABLED_TEXT_GRAY at (128,128,128), so both kinds of
    * inactive text look the same.
    */
   public ColorUIResource getInactiveUserTextColor() {
      return getInactiveControlTextColor();
   }
}
