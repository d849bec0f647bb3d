/*
 * Checks that the Themes submenu, the menu's last item with six entries, installs the Emerald
 * theme when its item is clicked.
 */
package gov.va.med.hds.cd.spectrum;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import junit.framework.TestCase;

/**
 * Choosing a theme in the Look&Feel menu makes it the current Metal theme.
 */
public class LookAndFeelMenuTest extends TestCase {

  public void testThemeItemSwitchesTheMetalTheme() {
    LookAndFeelMenu menu = new LookAndFeelMenu();
    JMenu themes = (JMenu) menu.getMenuComponent(menu.getMenuComponentCount() - 1);
    assertEquals("Themes", themes.getText());
    assertEquals(6, themes.getMenuComponentCount());
    try {
      Component[] items = themes.getMenuComponents();
      for (int i = 0; i < items.length; i++) {
        if ("Emerald".equals(((JMenuItem) items[i]).getText())) {
          ((JMenuItem) items[i]).doClick();
        }
      }
      assertEquals("Emerald", MetalLookAndFeel.getCurrentTheme().getName());
    }
    finally {
      // The current Metal theme is held statically by MetalLookAndFeel, so the default is put back
      // to keep later tests unaffected.
      MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
    }
  }
}
