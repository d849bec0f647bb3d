/*
 * Builds a dialog with a date chooser pane in the centre and a right-aligned OK and Cancel row
 * below it, owned by the parent's window and placed relative to the parent. Each button runs the
 * caller's listener and also a shared listener that hides the dialog. Two adapters are offered:
 * one hides a window when it is closing, the other disposes a window once it is hidden, so a
 * caller that adds both gets disposal when the window is closed.
 */
package gov.va.med.hds.cd.spectrum.date;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A dialog holding a DateChooser with OK and Cancel buttons; each button calls its listener, if
 * any, and hides the dialog.
 */
class DateChooserDialog extends JDialog {

    DateChooserDialog(Component parent, String title, boolean modal, DateChooser chooserPane,
            ActionListener okListener, ActionListener cancelListener) {
        // A modal dialog is application modal, so it blocks every window of the application and
        // not only its owner.
        super(ownerOf(parent), title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        // Swing ignores a null listener, so a button with none only hides the dialog.
        ok.addActionListener(okListener);
        cancel.addActionListener(cancelListener);
        ActionListener hide = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        };
        ok.addActionListener(hide);
        cancel.addActionListener(hide);
        buttons.add(ok);
        buttons.add(cancel);
        // Enter pressed anywhere in the dialog acts as OK.
        getRootPane().setDefaultButton(ok);
        getContentPane().add(chooserPane, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Packing first gives the dialog its size, which the placement relative to the parent
        // needs.
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * A null parent gives an ownerless dialog, a window is used as it is, and any other component
     * yields its nearest window ancestor, which is null while it is in no window.
     */
    private static Window ownerOf(Component parent) {
        if (parent == null || parent instanceof Window) {
            return (Window) parent;
        }
        return SwingUtilities.getWindowAncestor(parent);
    }

    /**
     * Hides the dialog when its window is closed.
     */
    static class Closer extends WindowAdapter {
        public void windowClosing(WindowEvent e) {
            // Hides rather than disposes the window, so the window can be shown again.
            e.getWindow().setVisible(false);
        }
    }

    /**
     * Disposes of the dialog once it is hidden.
     */
    static class DisposeOnClose extends ComponentAdapter {
        /**
         * The cast requires the listener to be added to a window.
         */
        public void componentHidden(ComponentEvent e) {
            ((Window) e.getComponent()).dispose();
        }
    }
}
