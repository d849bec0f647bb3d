/*
 * Paints a menu item in one pass. It fills the background and places the check icon at the left
 * edge. Then it takes room from the right for a sub-menu arrow and the accelerator, and lays out
 * the icon and text in what is left. The color and font of the Graphics are saved at the start and
 * restored at the end.
 */
package gov.va.med.hds.cd.mum.boot.plaf.desktop;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Paints a menu item: the check icon at the left, then the item's icon and text, the accelerator
 * at the right and, for a sub-menu, the arrow. The accelerator colors and font are read from the
 * UI defaults under the given property prefix, e.g. "MenuItem".
 */
public class DesktopMenuItemRenderer {

  private final String prefix;

  public DesktopMenuItemRenderer(String propertyPrefix) {
    this.prefix = propertyPrefix;
  }

  public void paintMenuItem(Graphics g, JComponent c, Icon checkIcon, Icon arrowIcon, Color background,
      Color foreground, int defaultTextIconGap) {
    JMenuItem item = (JMenuItem) c;
    ButtonModel model = item.getModel();
    // An open JMenu has a selected model, so it is painted highlighted like an armed item.
    boolean armed = model.isArmed() || (item instanceof JMenu && model.isSelected());
    Color oldColor = g.getColor();
    Font oldFont = g.getFont();

    // background
    g.setColor(armed ? background : item.getBackground());
    // Armed items are filled even when not opaque, so the highlight always shows.
    if (armed || item.isOpaque())
      g.fillRect(0, 0, item.getWidth(), item.getHeight());

    Insets insets = item.getInsets();
    // The content area excludes the insets; all positions below are measured inside it.
    Rectangle view = new Rectangle(insets.left, insets.top, item.getWidth() - insets.left - insets.right,
        item.getHeight() - insets.top - insets.bottom);
    Font font = item.getFont();
    g.setFont(font);
    FontMetrics metrics = g.getFontMetrics(font);

    // check icon in the left column
    int left = view.x;
    if (checkIcon != null) {
      // Centers vertically: a view height of 20 and a 16-pixel icon give an offset of 2.
      checkIcon.paintIcon(item, g, left, view.y + (view.height - checkIcon.getIconHeight()) / 2);
      left += checkIcon.getIconWidth() + defaultTextIconGap;
    }

    // arrow and accelerator at the right
    int right = view.x + view.width;
    // Top-level menus sit in the menu bar and get no arrow.
    if (arrowIcon != null && item instanceof JMenu && !((JMenu) item).isTopLevelMenu()) {
      right -= arrowIcon.getIconWidth();
      arrowIcon.paintIcon(item, g, right, view.y + (view.height - arrowIcon.getIconHeight()) / 2);
      right -= defaultTextIconGap;
    }
    String accelerator = acceleratorText(item.getAccelerator());
    if (accelerator.length() > 0) {
      Font acceleratorFont = UIManager.getFont(prefix + ".acceleratorFont");
      // Uses the item's own font when the defaults have no accelerator font under this prefix.
      FontMetrics acceleratorMetrics = g.getFontMetrics(acceleratorFont == null ? font : acceleratorFont);
      g.setFont(acceleratorMetrics.getFont());
      Color color = UIManager.getColor(prefix + (armed ? ".acceleratorSelectionForeground" : ".acceleratorForeground"));
      Color disabled = UIManager.getColor(prefix + ".disabledForeground");
      // An enabled item uses the prefixed accelerator color, else the given foreground. A disabled
      // item uses the prefixed disabled color, else its foreground darkened.
      g.setColor(model.isEnabled() ? (color == null ? foreground : color)
          : (disabled == null ? item.getForeground().darker() : disabled));
      right -= acceleratorMetrics.stringWidth(accelerator);
      // Centers the baseline: height 20, ascent 12 and descent 3 give (20+12-3)/2 = 14 by integer
      // division.
      g.drawString(accelerator, right, view.y + (view.height + acceleratorMetrics.getAscent() - acceleratorMetrics.getDescent()) / 2);
      right -= defaultTextIconGap;
      // The item font is put back for the label text laid out with the item's metrics.
      g.setFont(font);
    }

    // icon and text in the remaining space
    Rectangle textArea = new Rectangle(left, view.y, Math.max(0, right - left), view.height);
    Rectangle iconRect = new Rectangle();
    Rectangle textRect = new Rectangle();
    Icon icon = model.isEnabled() ? item.getIcon() : item.getDisabledIcon();
    // Horizontal alignment is forced to LEADING so the label starts at the left of the remaining
    // area. Swing may clip the returned text to fit. No gap is used when there is no text.
    String text = SwingUtilities.layoutCompoundLabel(item, metrics, item.getText(), icon,
        item.getVerticalAlignment(), SwingUtilities.LEADING, item.getVerticalTextPosition(),
        item.getHorizontalTextPosition(), textArea, iconRect, textRect,
        item.getText() == null ? 0 : defaultTextIconGap);
    if (icon != null)
      icon.paintIcon(item, g, iconRect.x, iconRect.y);
    if (text != null && text.length() > 0) {
      Color disabled = UIManager.getColor(prefix + ".disabledForeground");
      g.setColor(model.isEnabled() ? (armed ? foreground : item.getForeground())
          : (disabled == null ? item.getForeground().darker() : disabled));
      // The mnemonic is underlined only on enabled items; -1 draws no underline.
      int mnemonic = model.isEnabled() ? item.getDisplayedMnemonicIndex() : -1;
      javax.swing.plaf.basic.BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonic, textRect.x,
          textRect.y + metrics.getAscent());
    }

    g.setColor(oldColor);
    g.setFont(oldFont);
  }

  /**
   * Builds the text drawn at the right. No accelerator gives "", which skips the accelerator
   * painting.
   */
  private static String acceleratorText(KeyStroke accelerator) {
    if (accelerator == null)
      return "";
    String modifiers = InputEvent.getModifiersExText(accelerator.getModifiers());
    // A key code of 0 marks a typed-character keystroke, so its character is shown instead of a
    // key name.
    String key = accelerator.getKeyCode() == 0 ? String.valueOf(accelerator.getKeyChar())
        : KeyEvent.getKeyText(accelerator.getKeyCode());
    // The "+" is added only when there are modifiers, e.g. a plain F5 accelerator shows just the
    // key text.
    return modifiers.length() > 0 ? modifiers + "+" + key : key;
  }
}
