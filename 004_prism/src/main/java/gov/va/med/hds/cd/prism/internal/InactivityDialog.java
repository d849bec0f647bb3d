/*
 * Shows a modal warning that counts down once per second and reports whether the user chose to
 * keep working or let the desktop close. The static showInactivityDialog builds the dialog, whose
 * constructor lays it out, beeps, starts the timer and then blocks in show() until the dialog is
 * hidden. Hiding happens through close(), reached either by the countdown hitting zero or by the
 * button. close() records the result before hiding, so getResult() read after the constructor
 * returns holds the outcome. The dialog is forced on top through an OS window handle, and that
 * on-top state is released again on close.
 */
package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.util.os.OSUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * Dialog displayed to warn users that they are idle and the system, Clinician
 * Desktop, is going to be terminated. They are presented with the opportunity
 * to continue or close Clinician Desktop.
 * 
 */

public class InactivityDialog extends JDialog
{
    /**
     * One of two result codes returned by showInactivityDialog; callers compare against these
     * fields and not against the raw values.
     */
    public static int CONTINUE = 0x2a;

    public static int CLOSE = 0x17;

    private static final String DESKTOP = "Clinician Desktop";

    private static final String TITLE = DESKTOP + " Timeout";

    private static final String LINE_1 = DESKTOP + " has been idle and will close!";

    private static final String LINE_2 = "Press the button to continue working with " + DESKTOP + ".";

    private static final String BUTTON_CAPTION = "Don't close " + DESKTOP;

    /**
     * Repeating one-second timer whose ticks decrement secondsRemaining; it is stopped only in
     * close().
     */
    private Timer countDownTimer;

    /**
     * Seconds still shown to the user; starts at the requested countdown and is also the label
     * text.
     */
    private int secondsRemaining;

    // =========================================================================
    public static int showInactivityDialog(JFrame parent, int countDownSeconds)
    {
        // The constructor does not return until the modal dialog is hidden, so the result read on
        // the next line is already final.
        InactivityDialog dialog = new InactivityDialog(parent, countDownSeconds);

        return dialog.getResult();
    }

    /**
     * Starts as CLOSE, so any way of hiding the dialog other than the button leaves the caller
     * with CLOSE.
     */
    private int result = CLOSE;

    private JLabel remainingLabel;

    private JButton dontCloseButton;

    /**
     * Kept so close() can turn off the stay-on-top state set up in init().
     */
    private long parentWindowHandle;

    // =================================================================
    public InactivityDialog(JFrame owner, int countDownSeconds)
    {
        // Modal, so the show() at the end of the constructor blocks the caller until the dialog is
        // hidden.
        super(owner, TITLE, true);

        this.secondsRemaining = countDownSeconds;

        // Fires every 1000 ms, giving one decrement per second.
        countDownTimer = new Timer(1000, new Countdown());

        countDownTimer.setRepeats(true);

        init();

        getToolkit().beep();

        // Must start before show(), because show() blocks until the dialog is hidden.
        countDownTimer.start();

        show();
    }

    // -------------------------------------------------------------------------
    private void init()
    {
        // Closing the window only hides it, which still ends the blocking show() and leaves the
        // result at CLOSE.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        createSecondsRemainingLabel();
        createDontCloseButton();

        getContentPane().add(createMainPanel());

        // Pressing Enter triggers the continue button.
        getRootPane().setDefaultButton(dontCloseButton);

        // Packing first gives the real dialog size that the centering below depends on.
        pack();

        // Center the dialog within the bounds of the parent window.
        Dimension ownerSize = (getOwner() != null && getOwner().isShowing()) ? getOwner().getSize() : getToolkit()
                .getScreenSize();
        // Example: owner at (100, 50) sized 800x600 and a 300x120 dialog gives x = 100 + 250 = 350
        // and y = 50 + 240 = 290.
        int x = (getOwner() != null ? getOwner().getX() : 0) + ((ownerSize.width - getSize().width) / 2);
        int y = (getOwner() != null ? getOwner().getY() : 0) + ((ownerSize.height - getSize().height) / 2);

        setLocation(x, y);

        // The handle is taken after layout and location are set, so the dialog is placed before it
        // is raised on top.
        parentWindowHandle = OSUtils.getParentWindowHandle(this);
        
        OSUtils.displayAndStayOnTop(parentWindowHandle);
    }

    // -------------------------------------------------------------------------
    private void createDontCloseButton()
    {
        dontCloseButton = new JButton(BUTTON_CAPTION);

        dontCloseButton.addActionListener(new ContinueWorking());
    }

    // -------------------------------------------------------------------------
    private void createSecondsRemainingLabel()
    {
        // Initial text is the full countdown, before any tick.
        remainingLabel = new JLabel(String.valueOf(secondsRemaining));

        // Same font family as the label's default, bold at 20 points so the count stands out.
        remainingLabel.setFont(remainingLabel.getFont().deriveFont(Font.BOLD, 20.0f));
    }

    // -------------------------------------------------------------------------
    public int getResult()
    {
        return result;
    }

    // *************************************************************************

    // -------------------------------------------------------------------------
    private Container createMainPanel()
    {
        // Stacks the bold warning line, the instruction line and the count-plus-button row top to
        // bottom with 6-pixel gaps.
        Box mainPanel = Box.createVerticalBox();

        mainPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

        mainPanel.add(createLineOneLabel());

        mainPanel.add(Box.createVerticalStrut(6));

        mainPanel.add(createLineTwoLabel());

        mainPanel.add(Box.createVerticalStrut(6));

        mainPanel.add(createLowPanel());

        return mainPanel;
    }

    // -------------------------------------------------------------------------

    // --------------------------------------------------------------------------
    private JLabel createLineTwoLabel()
    {
        JLabel lineTwoLabel = new JLabel(LINE_2);

        lineTwoLabel.setHorizontalAlignment(SwingConstants.CENTER);

        return lineTwoLabel;
    }

    // -------------------------------------------------------------------------
    private Component createLineOneLabel()
    {
        JLabel lineOneLabel = new JLabel(LINE_1);

        lineOneLabel.setHorizontalAlignment(SwingConstants.CENTER);

        lineOneLabel.setFont(lineOneLabel.getFont().deriveFont(Font.BOLD));

        return lineOneLabel;
    }

    // -------------------------------------------------------------------------
    private JPanel createLowPanel()
    {
        // Horizontal glue pushes the count to the left and the button to the right, each with a
        // 12-pixel margin.
        JPanel lowPanel = new JPanel();

        lowPanel.setLayout(new BoxLayout(lowPanel, BoxLayout.X_AXIS));

        lowPanel.add(Box.createHorizontalStrut(12));

        lowPanel.add(remainingLabel);

        lowPanel.add(Box.createHorizontalGlue());

        lowPanel.add(dontCloseButton);

        lowPanel.add(Box.createHorizontalStrut(12));

        return lowPanel;
    }

    // -------------------------------------------------------------------------
    private void updateDisplay()
    {
        // Called after each tick so the label matches secondsRemaining.
        remainingLabel.setText(String.valueOf(secondsRemaining));
    }

    // *************************************************************************

    // -------------------------------------------------------------------------
    private class Countdown implements ActionListener
    {

        public void actionPerformed(ActionEvent e)
        {
            // With a 30-second countdown the label shows 29 down to 0 and the dialog closes on the
            // thirtieth tick; a zero or negative start closes it on the first tick.
            secondsRemaining--;

            updateDisplay();

            if (secondsRemaining <= 0) close(CLOSE);
        }
    }

    // -------------------------------------------------------------------------
    private class ContinueWorking implements ActionListener
    {

        public void actionPerformed(ActionEvent e)
        {
            // The only path that yields CONTINUE.
            close(CONTINUE);
        }
    }

    // *************************************************************************

    // -------------------------------------------------------------------------
    private void close(int result)
    {
        // Stopping first prevents a later tick from calling close() again and overwriting the
        // result.
        countDownTimer.stop();

        // Set before hide(), because hiding releases the blocked show() and the caller then reads
        // the result.
        this.result = result;

        hide();
        
        // Drops the on-top state set by displayAndStayOnTop in init().
        OSUtils.setStayOnTop(parentWindowHandle, false);
    }
}
