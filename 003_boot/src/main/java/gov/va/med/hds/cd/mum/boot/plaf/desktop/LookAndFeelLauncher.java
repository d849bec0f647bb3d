/*
 * Installs the desktop look and feel at most once, falling back to the system look and feel when
 * the desktop one reports itself unsupported.
 */
package gov.va.med.hds.cd.mum.boot.plaf.desktop;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class LookAndFeelLauncher
{
  private static boolean initialize = true;

  public static synchronized void initDefaultLookAndFeel() {
    if (initialize) {
      // Cleared before any attempt, so a failed install is never retried on later calls.
      initialize = false;
      if (!DesktopLookAndFeel.class.equals(UIManager.getLookAndFeel().getClass())) {
        LookAndFeel laf = new DesktopLookAndFeel(DesktopLookAndFeel.class.getClassLoader());
        if (laf.isSupportedLookAndFeel()) {
          try {
            UIManager.setLookAndFeel(laf);
            LookAndFeelUtilities.updateFrames();
          }
          catch (Exception e) {
            // Failures are printed and swallowed, so the caller carries on regardless.
            e.printStackTrace();
          }
        }
        else {
          try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

}
