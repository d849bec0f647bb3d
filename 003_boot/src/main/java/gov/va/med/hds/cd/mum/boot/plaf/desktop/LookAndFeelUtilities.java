package gov.va.med.hds.cd.mum.boot.plaf.desktop;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Helpers for switching the look and feel of a running desktop.
 */
public class LookAndFeelUtilities {

  /** applies the current look and feel to every open frame and its owned windows **/
  public static void updateFrames() {
    Frame[] frames = Frame.getFrames();
    for (int i = 0; i < frames.length; i++) {
      SwingUtilities.updateComponentTreeUI(frames[i]);
      Window[] owned = frames[i].getOwnedWindows();
      for (int j = 0; j < owned.length; j++)
        SwingUtilities.updateComponentTreeUI(owned[j]);
    }
  }
}
