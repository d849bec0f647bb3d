package gov.va.med.hds.cd.spectrum;

import gov.va.med.hds.cd.mum.boot.plaf.desktop.DefaultDesktopTheme;
import gov.va.med.hds.cd.mum.boot.plaf.desktop.DesktopLookAndFeel;
import gov.va.med.hds.cd.mum.boot.plaf.desktop.IDesktopTheme;
import gov.va.med.hds.cd.mum.boot.plaf.desktop.LookAndFeelUtilities;
import gov.va.med.hds.cd.mum.boot.plaf.desktop.WindowsDesktopTheme;
import gov.va.med.hds.cd.spectrum.theme.AquaTheme;
import gov.va.med.hds.cd.spectrum.theme.CharcoalTheme;
import gov.va.med.hds.cd.spectrum.theme.ContrastTheme;
import gov.va.med.hds.cd.spectrum.theme.EmeraldTheme;
import gov.va.med.hds.cd.spectrum.theme.RubyTheme;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

/**
 * This menu contains menu items for Look&Feel classes that are registered in the UIManager.  It also has
 * a sub-menu to pick a theme for the Metal or Desktop Look&Feel's.  It
 * adds and removes the theme sub-menu automatically depending on which Look&Feel you pick.
 * <p/>
 * <p>This menu will automatically handle installed Look&Feel's.
 */
public class LookAndFeelMenu extends JMenu {
    //--------------------------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------------------------

    public static final String DEFAULT_MENU_TEXT = "Look&Feel";

    //--------------------------------------------------------------------------------------------
    // Instance Data
    //--------------------------------------------------------------------------------------------

    /**
     * A hash of all created metal themes
     */
    private Map metalThemeMap = new TreeMap();
    /**
     * A sub menu containing all the metal themes
     */
    private JMenu metalThemeMenu;
    /**
     * The current metal theme
     */
    private MetalTheme currentMetalTheme;
    /**
     * A hash of all the created desktop themes
     */
    private Map desktopThemeMap = new TreeMap();
    /**
     * A submenu containing all the desktop themes
     */
    private JMenu desktopThemeMenu;
    /**
     * The current desktop theme
     */
    private IDesktopTheme currentDesktopTheme;

    //--------------------------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------------------------

    /**
     * This constructs a new menu containing all the Look&Feel classes that have been installed in
     * the UIManager, followed by a secondary menu with a list of themes for the current Look&Feel.
     */
    public LookAndFeelMenu() {
        // The menu text comes from DEFAULT_MENU_TEXT; nothing else in this class changes it.
        super(LookAndFeelMenu.DEFAULT_MENU_TEXT);

        // create all the LookAndFeel menu items
        UIManager.LookAndFeelInfo[] lnfs = UIManager.getInstalledLookAndFeels();
        // The Look&Feel items are added first, so they sit above the separator and the theme
        // submenu.
        createLookAndFeelMenuItems(lnfs);

        this.addSeparator();

        // create the desktop, and metal theme menu
        this.desktopThemeMenu = createDesktopThemeMenu();
        // Both theme menus are always built, so switching Look&Feel later only swaps which one is
        // attached and never rebuilds them.
        this.metalThemeMenu = this.createMetalThemeMenu();

        // add the menu that is displayed for the current look&feel
        if (this.isLookAndFeelDesktop()) {
            // Only one theme submenu is attached at a time. When the Look&Feel is neither Desktop
            // nor Metal, the Metal menu is attached but disabled.
            this.add(this.desktopThemeMenu);
        } else {
            this.add(this.metalThemeMenu);
        }

    }

    /**
     * This createst the menu containing all the themes for the Metal Look and Feel
     *
     * @return The menu containing a list of all metal themes
     */
    private JMenu createMetalThemeMenu() {
        // This also resets currentMetalTheme to a fresh DefaultMetalTheme, so "Default" is the
        // selected item at construction whatever theme Metal is actually using.
        createMetalThemes();

        this.metalThemeMenu = new JMenu("Themes");

        ActionListener al = new MetalThemeActionListener();
        ButtonGroup themeGroup = new ButtonGroup();

        // The map is a TreeMap, so items appear in sorted name order. Themes with the same
        // getName() collapse into one entry, and the last one put wins.
        for (Iterator i = metalThemeMap.keySet().iterator(); i.hasNext();) {
            final String themeName = (String) i.next();
            JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(themeName);
            menuItem.addActionListener(al);

            this.metalThemeMenu.add(menuItem);
            themeGroup.add(menuItem);

            // isCurrentTheme checks against the active Look&Feel, not the kind of this menu. Under
            // the Desktop Look&Feel, a Metal item named like the current desktop theme, or
            // "Default", is also shown selected.
            if (isCurrentTheme(themeName)) {
                menuItem.setSelected(true);
            }
        }

        // The menu is disabled whenever the active Look&Feel is neither Metal nor Desktop.
        if (!areThemesSupported()) {
            this.metalThemeMenu.setEnabled(false);
        }

        return this.metalThemeMenu;
    }

    /**
     * This constructs a menu containing all the desktop themes
     *
     * @return The Desktop theme menu
     */
    private JMenu createDesktopThemeMenu() {
        createDesktopThemes();

        this.desktopThemeMenu = new JMenu("Themes");

        ActionListener al = new DesktopThemeActionListener();
        ButtonGroup themeGroup = new ButtonGroup();

        for (Iterator i = desktopThemeMap.keySet().iterator(); i.hasNext();) {
            final String themeName = (String) i.next();
            JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(themeName);
            menuItem.addActionListener(al);
            this.desktopThemeMenu.add(menuItem);
            themeGroup.add(menuItem);

            if (isCurrentTheme(themeName)) {
                menuItem.setSelected(true);
            }
        }

        if (!areThemesSupported()) {
            this.desktopThemeMenu.setEnabled(false);
        }

        return this.desktopThemeMenu;
    }

    /**
     * This method tells if the given theme name is the current theme for any of the current
     * Look&Feel's
     *
     * @param themeName The name of the theme
     * @return <code>true</code> if the given theme is the current theme; <code>false</code> otherwise<p>
     *         Example:<p>
     *         <code>
     *         if(themeMenu.getText().equals("Large Fonts") &&<br>
     *         isCurrentTheme(themeMenu.getText()) == true) {<br>
     *         /// do something<br>
     *         }<br>
     *         </code>
     */
    private boolean isCurrentTheme(String themeName) {
        // "Default" is matched by the theme's class rather than its name, because the map key
        // "Default" need not equal the theme's getName().
        if (this.isLookAndFeelMetal()
                && currentMetalTheme != null
                && (themeName.equals(currentMetalTheme.getName()) ||
                themeName.equals("Default")
                        && currentMetalTheme.getClass().equals(DefaultMetalTheme.class))) {
            return true;
        }

        // This is the same rule for Desktop: "Default" matches when the current desktop theme is
        // exactly DefaultDesktopTheme, not a subclass.
        if (this.isLookAndFeelDesktop()
                && currentDesktopTheme != null
                && (themeName.equals(currentDesktopTheme.getName()) ||
                themeName.equals("Default")
                        && currentDesktopTheme.getClass().equals(DefaultDesktopTheme.class))) {
            return true;
        }
        return false;
    }

    /**
     * This returns <code>true</code> if the curerent Look&Feel themes are supported.
     *
     * @return <code>true</code> if the curerent Look&Feel themes are supported; <code>false</code> if they are not
     */
    private boolean areThemesSupported() {
        return this.isLookAndFeelMetal() || this.isLookAndFeelDesktop();
    }

    private boolean isLookAndFeelDesktop() {
        // The comparison uses exact class names, so a subclass of DesktopLookAndFeel is not
        // treated as the Desktop Look&Feel.
        return UIManager.getLookAndFeel().getClass().getName().equals(DesktopLookAndFeel.class.getName());
    }

    private boolean isLookAndFeelMetal() {
        // The cross-platform Look&Feel is matched by exact class name, so a subclass of
        // MetalLookAndFeel counts as neither Metal nor Desktop.
        return UIManager.getLookAndFeel().getClass().getName().equals(UIManager.getCrossPlatformLookAndFeelClassName());
    }

    //--------------------------------------------------------------------------------------------
    // Private Methods
    //--------------------------------------------------------------------------------------------
    private void createMetalThemes() {
        // This registers under the key "Default", not the theme's own name, and makes it the
        // current Metal theme.
        metalThemeMap.put("Default", this.currentMetalTheme = new DefaultMetalTheme());
        MetalTheme theme = new AquaTheme();
        metalThemeMap.put(theme.getName(), theme);
        theme = new CharcoalTheme();
        metalThemeMap.put(theme.getName(), theme);
        theme = new ContrastTheme();
        metalThemeMap.put(theme.getName(), theme);
        theme = new EmeraldTheme();
        metalThemeMap.put(theme.getName(), theme);
        theme = new RubyTheme();
        metalThemeMap.put(theme.getName(), theme);
    }

    private void createDesktopThemes() {
        // This registers under the key "Default" and makes it the current desktop theme.
        this.desktopThemeMap.put("Default", this.currentDesktopTheme = new DefaultDesktopTheme());
        IDesktopTheme theme = new WindowsDesktopTheme();
        this.desktopThemeMap.put(theme.getName(), theme);
    }

    /**
     * This creates a menu item for every Look&Feel installed
     */
    private void createLookAndFeelMenuItems(UIManager.LookAndFeelInfo[] lnfs) {
        // create all the LookAndFeel menu items
        ActionListener al = new LookAndFeelActionListener();
        ButtonGroup group = new ButtonGroup();

        for (int i = 0; i < lnfs.length; i++) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(lnfs[i].getName());

            // make sure and show which menu item is the current look&feel
            if (lnfs[i].getName().equals(UIManager.getLookAndFeel().getName())) {
                item.setSelected(true);
            }

            item.addActionListener(al);
            this.add(item);
            group.add(item);
        }
    }

    /**
     * This is the listener for each Look&Feel item
     */
    private class LookAndFeelActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The Look&Feel must change first, because updateThemeMenu decides enablement and
            // placement from the Look&Feel that is now active.
            updateLookAndFeel(e);
            updateThemeMenu();
        }

        public void updateLookAndFeel(ActionEvent e) {
            try {
                UIManager.LookAndFeelInfo[] lnfs = UIManager.getInstalledLookAndFeels();

                JRadioButtonMenuItem item = (JRadioButtonMenuItem) e.getSource();
                for (int i = 0; i < lnfs.length; i++) {
                    // Items are matched by display name and the first match wins. If no installed
                    // Look&Feel matches, nothing changes.
                    if (item.getText().equals(lnfs[i].getName())) {
                        UIManager.setLookAndFeel(lnfs[i].getClassName());
                        LookAndFeelUtilities.updateFrames();
                        return;
                    }
                }
            } catch (Exception ex) {
                // A failed switch, such as an unsupported or missing Look&Feel class, is
                // printed, the previous Look&Feel stays active and its item is selected again.
                ex.printStackTrace();
                Component[] items = getMenuComponents();
                for (int j = 0; j < items.length; j++) {
                    if (items[j] instanceof JRadioButtonMenuItem
                            && ((JRadioButtonMenuItem) items[j]).getText().equals(UIManager.getLookAndFeel().getName())) {
                        ((JRadioButtonMenuItem) items[j]).setSelected(true);
                    }
                }
            }

        }

        private void updateThemeMenu() {
            desktopThemeMenu.setEnabled(isLookAndFeelDesktop());
            metalThemeMenu.setEnabled(isLookAndFeelMetal());

            // When the new Look&Feel is neither Desktop nor Metal, whichever submenu is attached
            // stays in place, but both are disabled above.
            if (isLookAndFeelDesktop()) {
                if (metalThemeMenu.getParent() != null) {
                    remove(metalThemeMenu);
                }
                // Container.add first detaches a component from its current parent, so re-adding
                // an attached submenu moves it to the end without duplicating it.
                add(desktopThemeMenu); // need to always call the add, because the menu may not have a parent!
            } else {
                if (isLookAndFeelMetal()) {
                    if (desktopThemeMenu.getParent() != null) {
                        remove(desktopThemeMenu);
                    }
                    add(metalThemeMenu);
                }
            }
            // Revalidating and repainting make the open menu reflect the swapped submenu.
            revalidate();
            repaint();
        }
    }

    /**
     * This is the listener for the metal themes
     */
    private class MetalThemeActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                JRadioButtonMenuItem item = (JRadioButtonMenuItem) e.getSource();
                MetalTheme theme = (MetalTheme) metalThemeMap.get(item.getText());
                // The field is updated before the theme is applied, so the selection is remembered
                // even if the Look&Feel reload below throws.
                currentMetalTheme = theme;
                MetalLookAndFeel.setCurrentTheme(theme);
                // Setting the same Look&Feel instance again makes UIManager reinitialise its
                // defaults, which is when the new Metal theme takes effect.
                UIManager.setLookAndFeel(UIManager.getLookAndFeel());
                LookAndFeelUtilities.updateFrames();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * This is the listener for the desktop themes
     */
    private class DesktopThemeActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                JRadioButtonMenuItem item = (JRadioButtonMenuItem) e.getSource();
                IDesktopTheme theme = (IDesktopTheme) desktopThemeMap.get(item.getText());
                currentDesktopTheme = theme;
                DesktopLookAndFeel.setCurrentTheme(theme);
                // Re-setting the current Look&Feel reloads its defaults so the newly set desktop
                // theme is used.
                UIManager.setLookAndFeel(UIManager.getLookAndFeel());
                LookAndFeelUtilities.updateFrames();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
