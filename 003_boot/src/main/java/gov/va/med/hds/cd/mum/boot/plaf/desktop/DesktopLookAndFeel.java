/*
 * Provides a Metal look and feel whose colors and fonts come from a static desktop theme, read
 * through one shared ThemeAdapter. getDefaults installs the adapter as Metal's current theme
 * before Metal fills its table, so the theme's values reach the defaults. uninitialize then puts
 * back the Metal theme saved by initialize. Four UI keys name Desktop delegates and the tree icons
 * are made lazily, all loaded through the constructor's class loader.
 */
package gov.va.med.hds.cd.mum.boot.plaf.desktop;

import gov.va.med.hds.cd.mum.boot.Splash;

import java.awt.Image;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

/**
 * The desktop look and feel: Metal, painted with the colors and fonts of the current IDesktopTheme
 * (DefaultDesktopTheme unless another is set) and with the Desktop UI delegates. UI classes are
 * loaded through the class loader given to the constructor.
 */
public class DesktopLookAndFeel extends MetalLookAndFeel {

  /**
   * Prefix for the delegate class names below; the trailing dot joins it to the simple class name.
   */
  private static final String PACKAGE = "gov.va.med.hds.cd.mum.boot.plaf.desktop.";

  /**
   * Static and shared by every instance; the adapter reads it on each call, so setCurrentTheme
   * only swaps this reference.
   */
  private static IDesktopTheme currentTheme = new DefaultDesktopTheme();

  /**
   * May be null, in which case the "ClassLoader" defaults entry is not set.
   */
  private final ClassLoader loader;

  /**
   * Set in initialize and read back in uninitialize.
   */
  private MetalTheme previousMetalTheme;

  public DesktopLookAndFeel(ClassLoader loader) {
    this.loader = loader;
  }

  public String getName() {
    return "HealtheVet Desktop";
  }

  public String getID() {
    return "HealtheVetDesktop";
  }

  public String getDescription() {
    return "The HealtheVet Desktop look and feel";
  }

  public boolean isNativeLookAndFeel() {
    return false;
  }

  public boolean isSupportedLookAndFeel() {
    return true;
  }

  /**
   * A null theme resets to a new DefaultDesktopTheme, so currentTheme is never null and the
   * adapter needs no null checks.
   */
  public static void setCurrentTheme(IDesktopTheme theme) {
    currentTheme = theme == null ? new DefaultDesktopTheme() : theme;
  }

  public static Image getDesktopIconImage() {
    return Splash.getSplashIcon().getImage();
  }

  /**
   * Goes through the adapter, so a null theme color gives the fallback, e.g. 204,204,255.
   */
  public static ColorUIResource getPrimaryControl() {
    return ThemeAdapter.INSTANCE.getPrimaryControl();
  }

  public static ColorUIResource getPrimaryControlDarkShadow() {
    return ThemeAdapter.INSTANCE.getPrimaryControlDarkShadow();
  }

  /** the Metal painting reads the current Metal theme, so the desktop theme stands in for it **/
  public void initialize() {
    // Captured before getDefaults installs the adapter, so it is the theme to put back when this
    // look and feel is removed.
    previousMetalTheme = MetalLookAndFeel.getCurrentTheme();
    super.initialize();
  }

  public void uninitialize() {
    super.uninitialize();
    // Restores only while the adapter is still current, leaving alone a Metal theme someone else
    // set in the meantime.
    if (previousMetalTheme != null && MetalLookAndFeel.getCurrentTheme() == ThemeAdapter.INSTANCE)
      MetalLookAndFeel.setCurrentTheme(previousMetalTheme);
  }

  public UIDefaults getDefaults() {
    // Must come before super.getDefaults, since Metal reads the current theme while it fills the
    // table.
    MetalLookAndFeel.setCurrentTheme(ThemeAdapter.INSTANCE);
    UIDefaults table = super.getDefaults();
    // UIDefaults loads UI classes through the "ClassLoader" entry, which lets the Desktop
    // delegates below be found through this loader.
    if (loader != null)
      table.put("ClassLoader", loader);
    return table;
  }

  protected void initClassDefaults(UIDefaults table) {
    // Metal's defaults go in first so the four entries below replace Metal's delegates for those
    // keys.
    super.initClassDefaults(table);
    table.putDefaults(new Object[] {
        "ButtonUI", PACKAGE + "DesktopButtonUI",
        "ListUI", PACKAGE + "DesktopListUI",
        "TreeUI", PACKAGE + "DesktopTreeUI",
        "MenuItemUI", PACKAGE + "DesktopMenuItemUI" });
  }

  protected void initComponentDefaults(UIDefaults table) {
    super.initComponentDefaults(table);
    // Each ProxyLazyValue calls the named static method on the nested class the first time the key
    // is looked up; "$" is the binary-name separator for nested classes.
    table.putDefaults(new Object[] {
        "Tree.expandedIcon",
        new UIDefaults.ProxyLazyValue(PACKAGE + "DesktopTreeUI$TwistyExpandedIcon", "createExpandedIcon"),
        "Tree.collapsedIcon",
        new UIDefaults.ProxyLazyValue(PACKAGE + "DesktopTreeUI$TwistyCollapsedIcon", "createCollapsedIcon") });
  }

  /**
   * Presents the current desktop theme as a Metal theme; a color the theme leaves null falls back
   * to Metal's own.
   */
  private static class ThemeAdapter extends MetalTheme {
    /**
     * A single instance; uninitialize tests identity with it.
     */
    static final ThemeAdapter INSTANCE = new ThemeAdapter();

    /**
     * Returns the fallback only for null, e.g. a theme without a primary control color gives
     * 204,204,255 in getPrimary3.
     */
    private static ColorUIResource pick(ColorUIResource color, ColorUIResource fallback) {
      return color == null ? fallback : color;
    }

    public String getName() {
      return currentTheme.getName();
    }

    protected ColorUIResource getPrimary1() {
      // These six colors are the base Metal uses for many derived colors, so their fallbacks also
      // reach colors the theme leaves null.
      return pick(currentTheme.getPrimaryControlDarkShadow(), new ColorUIResource(102, 102, 153));
    }

    protected ColorUIResource getPrimary2() {
      return pick(currentTheme.getPrimaryControlShadow(), new ColorUIResource(153, 153, 204));
    }

    protected ColorUIResource getPrimary3() {
      return pick(currentTheme.getPrimaryControl(), new ColorUIResource(204, 204, 255));
    }

    protected ColorUIResource getSecondary1() {
      return pick(currentTheme.getControlDarkShadow(), new ColorUIResource(102, 102, 102));
    }

    protected ColorUIResource getSecondary2() {
      return pick(currentTheme.getControlShadow(), new ColorUIResource(153, 153, 153));
    }

    protected ColorUIResource getSecondary3() {
      return pick(currentTheme.getControl(), new ColorUIResource(204, 204, 204));
    }

    /**
     * Fonts are passed through without a fallback, so a null font from the theme is returned as
     * null.
     */
    public FontUIResource getControlTextFont() {
      return currentTheme.getControlTextFont();
    }

    public FontUIResource getSystemTextFont() {
      return currentTheme.getSystemTextFont();
    }

    public FontUIResource getUserTextFont() {
      return currentTheme.getUserTextFont();
    }

    public FontUIResource getMenuTextFont() {
      return currentTheme.getMenuTextFont();
    }

    public FontUIResource getWindowTitleFont() {
      return currentTheme.getWindowTitleFont();
    }

    /**
     * Metal's sub-text font is taken from the theme's info font.
     */
    public FontUIResource getSubTextFont() {
      return currentTheme.getInfoFont();
    }

    /**
     * Metal derives these defaults from the primary and secondary colors above, so super values
     * still come back through the adapter. For example, the focus color falls back to getPrimary2,
     * which is the theme's primary control shadow or 153,153,204.
     */
    public ColorUIResource getFocusColor() { return pick(currentTheme.getFocusColor(), super.getFocusColor()); }
    public ColorUIResource getDesktopColor() { return pick(currentTheme.getDesktopColor(), super.getDesktopColor()); }
    public ColorUIResource getControlHighlight() { return pick(currentTheme.getControlHighlight(), super.getControlHighlight()); }
    public ColorUIResource getControlDisabled() { return pick(currentTheme.getControlDisabled(), super.getControlDisabled()); }
    public ColorUIResource getPrimaryControlHighlight() { return pick(currentTheme.getPrimaryControlHighlight(), super.getPrimaryControlHighlight()); }
    public ColorUIResource getSystemTextColor() { return pick(currentTheme.getSystemTextColor(), super.getSystemTextColor()); }
    public ColorUIResource getInactiveSystemTextColor() { return pick(currentTheme.getInactiveSystemTextColor(), super.getInactiveSystemTextColor()); }
    public ColorUIResource getControlTextColor() { return pick(currentTheme.getControlTextColor(), super.getControlTextColor()); }
    public ColorUIResource getInactiveControlTextColor() { return pick(currentTheme.getInactiveControlTextColor(), super.getInactiveControlTextColor()); }
    public ColorUIResource getUserTextColor() { return pick(currentTheme.getUserTextColor(), super.getUserTextColor()); }
    public ColorUIResource getTextHighlightColor() { return pick(currentTheme.getTextHighlightColor(), super.getTextHighlightColor()); }
    public ColorUIResource getHighlightedTextColor() { return pick(currentTheme.getHighlightedTextColor(), super.getHighlightedTextColor()); }
    public ColorUIResource getWindowBackground() { return pick(currentTheme.getWindowBackground(), super.getWindowBackground()); }
    public ColorUIResource getWindowTitleBackground() { return pick(currentTheme.getWindowTitleBackground(), super.getWindowTitleBackground()); }
    public ColorUIResource getWindowTitleForeground() { return pick(currentTheme.getWindowTitleForeground(), super.getWindowTitleForeground()); }
    public ColorUIResource getWindowTitleInactiveBackground() { return pick(currentTheme.getWindowTitleInactiveBackground(), super.getWindowTitleInactiveBackground()); }
    public ColorUIResource getWindowTitleInactiveForeground() { return pick(currentTheme.getWindowTitleInactiveForeground(), super.getWindowTitleInactiveForeground()); }
    public ColorUIResource getMenuBackground() { return pick(currentTheme.getMenuBackground(), super.getMenuBackground()); }
    public ColorUIResource getMenuForeground() { return pick(currentTheme.getMenuForeground(), super.getMenuForeground()); }
    public ColorUIResource getMenuSelectedBackground() { return pick(currentTheme.getMenuSelectedBackground(), super.getMenuSelectedBackground()); }
    public ColorUIResource getMenuSelectedForeground() { return pick(currentTheme.getMenuSelectedForeground(), super.getMenuSelectedForeground()); }
    public ColorUIResource getMenuDisabledForeground() { return pick(currentTheme.getMenuDisabledForeground(), super.getMenuDisabledForeground()); }
    public ColorUIResource getAcceleratorForeground() { return pick(currentTheme.getAcceleratorForeground(), super.getAcceleratorForeground()); }
    public ColorUIResource getAcceleratorSelectedForeground() { return pick(currentTheme.getAcceleratorSelectedForeground(), super.getAcceleratorSelectedForeground()); }
  }
}
