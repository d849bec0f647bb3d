package gov.va.med.hds.cd.mum.boot.plaf.desktop;

import com.sun.java.swing.plaf.windows.WindowsButtonUI;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class DesktopButtonUI extends WindowsButtonUI {

   /**
    * One instance serves every button because createUI ignores its argument, so this UI must hold
    * no per-button state.
    */
   private static final DesktopButtonUI desktopButtonUI = new DesktopButtonUI();

   private Dimension minimumSize;

   public DesktopButtonUI() {
      super();

      minimumSize = new Dimension(73, 21);
   }

   public static ComponentUI createUI(JComponent c) {
      return desktopButtonUI;
   }
   
   
   /**
    * The same Dimension is returned on every call and is shared by all buttons, so callers must
    * not modify it.
    */
   public Dimension getMinimumSize(JComponent c) {
      return minimumSize;
   }

   /**
    * Each axis is raised separately to at least 73 by 21; a 60 by 25 preference becomes 73 by 25.
    */
   public Dimension getPreferredSize(JComponent c) {
      Dimension preferredSize = super.getPreferredSize(c);

      if(preferredSize.width < minimumSize.width) {
         preferredSize.width = minimumSize.width;
      }

      if(preferredSize.height < minimumSize.height) {
         preferredSize.height = minimumSize.height;
      }

      return preferredSize;
   }

   // Override the paintText method so that the text rectangle starts one
   // pixel higher and is one pixel taller, giving the text some padding
   // from the button borders.
   protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
      textRect.y--;
      textRect.height++;
      super.paintText(g, b, textRect, text);
   }

}
