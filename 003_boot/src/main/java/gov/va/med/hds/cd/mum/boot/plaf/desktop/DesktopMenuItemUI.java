/*
 * Menu-item UI that hands all painting of a menu item to a DesktopMenuItemRenderer; createUI makes
 * a new UI, and so a new renderer, for each component.
 */
package gov.va.med.hds.cd.mum.boot.plaf.desktop;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuItemUI;

public class DesktopMenuItemUI extends BasicMenuItemUI {

   private DesktopMenuItemRenderer renderer;
   
   public static ComponentUI createUI(JComponent c) {
      return new DesktopMenuItemUI();
   }


   DesktopMenuItemUI() {
      super();
      // getPropertyPrefix is called during construction, so a subclass override of it runs before
      // that subclass's own fields are initialised.
      this.renderer = new DesktopMenuItemRenderer(getPropertyPrefix());
   }

   // Invoked by BasicMenuItemUI.paint(Graphics) method to render the menu item
   protected void paintMenuItem(Graphics g, JComponent c, Icon checkIcon, Icon arrowIcon, Color background, Color foreground, int defaultTextIconGap) {
      renderer.paintMenuItem(g, c, checkIcon, arrowIcon, background, foreground, defaultTextIconGap);
   }

}
