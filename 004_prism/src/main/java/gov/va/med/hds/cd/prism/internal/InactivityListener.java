/*
 * Watches AWT input events and exits the application after a period with none. Each dispatched
 * event restarts a one-shot inactivity timer while it is still counting. When it fires, the timer
 * is stopped and, if the desktop has an active window, the countdown dialog is shown over that
 * window's frame. Choosing to continue re-arms the timer; any other outcome, or no window to show
 * it on, passes the timer event to the exit listener.
 */
package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.prism.IDesktop;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.Timer;

public class InactivityListener implements AWTEventListener
{

    /**
     * Mouse, mouse-motion, wheel and key event categories combined into one AWT event mask.
     */
    public static final long ACTIVITY_MASK = AWTEvent.MOUSE_MOTION_EVENT_MASK | //
            AWTEvent.MOUSE_EVENT_MASK | //
            AWTEvent.MOUSE_WHEEL_EVENT_MASK | //
            AWTEvent.KEY_EVENT_MASK;

    private Timer inactivityTimer;

    private IDesktop desktop;

    private ActionListener exitListener;

    private int timeoutSeconds;

    private int countdownSeconds;

    // =========================================================================
    public InactivityListener(IDesktop desktop, int timeoutSeconds, int countdownSeconds, ActionListener exitListener)
    {
        this.exitListener = exitListener;
        this.desktop = desktop;

        this.timeoutSeconds = timeoutSeconds;
        this.countdownSeconds = countdownSeconds;

        // One-shot timer: with timeoutSeconds = 900 it fires once after 900000 ms unless restarted
        // by activity first.
        inactivityTimer = new Timer(timeoutSeconds * 1000, new Timeout());
        inactivityTimer.setRepeats(false);
        inactivityTimer.start();
    }

    // -------------------------------------------------------------------------

    // *************************************************************************
    public void eventDispatched(AWTEvent event)
    {
        userActivityDetected();
    }

    // -------------------------------------------------------------------------
    private void userActivityDetected()
    {
        // Only a running timer is restarted, so input while the warning dialog is open, when the
        // timer is stopped, does not re-arm it.
        if (inactivityTimer.isRunning()) inactivityTimer.restart();
    }

    // *************************************************************************

    private class Timeout implements ActionListener
    {

        // ---------------------------------------------------------------------
        public void actionPerformed(ActionEvent e)
        {
            // Stopped so activity during the dialog cannot restart the countdown behind it.
            inactivityTimer.stop();

            JFrame activeWindow = null;

            if (InactivityListener.this.desktop != null && InactivityListener.this.desktop.getActiveWindow() != null)
            {
                activeWindow = InactivityListener.this.desktop.getActiveWindow().getFrame();
            }

            // With no desktop or active window, the app exits without showing a warning.
            if (activeWindow != null)
            {
                // Blocks until the dialog is hidden by its button, its countdown or its window
                // close.
                int result = InactivityDialog.showInactivityDialog(activeWindow, countdownSeconds);

                if (result == InactivityDialog.CONTINUE)
                {
                    // Begins a fresh full timeout period.
                    inactivityTimer.restart();

                    return;
                }
            }

            // Reached on CLOSE or when no active frame exists; a null exit listener means nothing
            // happens and the timer stays stopped.
            if (exitListener != null) exitListener.actionPerformed(e);
        }
    }
}
