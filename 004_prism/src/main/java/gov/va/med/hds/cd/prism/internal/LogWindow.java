/*
 * Collects log messages into one static text document and shows them in a single on-demand window.
 * install() attaches a handler to the root logger that appends every message's text to the
 * document, whether or not a window exists, so text logged earlier is visible once the window is
 * opened. setLogWindowVisible(true) lazily creates one window bound to that document;
 * setLogWindowVisible(false) detaches and disposes it, while the document and its text remain. The
 * Clear menu item empties the shared document itself.
 */
package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.mum.boot.plaf.desktop.DesktopLookAndFeel;
import gov.va.med.hds.cd.prism.IPrismConstants;
import gov.va.med.hds.cd.runtime.logging.IHandler;
import gov.va.med.hds.cd.runtime.logging.ILogRecord;
import gov.va.med.hds.cd.runtime.logging.ILoggingCapable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class LogWindow extends JFrame implements IPrismConstants
{
    /**
     * Shared by every window instance and by the collector, so text survives when the window is
     * closed and reopened.
     */
    private static Document document = new PlainDocument();

    /**
     * Holds at most one window; null while none is shown.
     */
    private static JFrame logWindow;

    /**
     * Non-null exactly while the handler is attached, which isInstalled() relies on.
     */
    private static LogOutputCollector collector;

    private JTextArea textArea;

    // =========================================================================
    public LogWindow(Document document)
    {
        super("HealtheVet Desktop Log Window");

        setIconImage(DesktopLookAndFeel.getDesktopIconImage());

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        JMenuBar menubar = new JMenuBar();
        setJMenuBar(menubar);

        JMenuItem item = new JMenuItem("Copy");
        item.setMnemonic('C');
        item.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Selecting everything first makes Copy put the whole log on the clipboard, not
                // just a user selection.
                textArea.selectAll();
                textArea.copy();
            }
        });
        menubar.add(item);

        item = new JMenuItem("Clear");
        item.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Clears the shared document, so the text is gone for later windows too.
                textArea.setText(null);
            }
        });
        menubar.add(item);

        // Create the log text area.
        textArea = new JTextArea(document);
        textArea.setEditable(false);
        // Matching the background hides the caret in the read-only area.
        textArea.setCaretColor(textArea.getBackground());
        getContentPane().add(new JScrollPane(textArea));

        setSize(new Dimension(600, 300));

        Dimension screenSize = getToolkit().getScreenSize();
        // Centered on screen: a 1280x1024 screen gives (340, 362) for the 600x300 frame.
        setLocation( (screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
    }

    // -------------------------------------------------------------------------
    public static void setLogWindowVisible(boolean visible)
    {
        if (visible)
        {
            try
            {
                // Created once and reused; any failure here is swallowed, so the call simply shows
                // nothing.
                if (logWindow == null) logWindow = new LogWindow(document);
                logWindow.setVisible(true);
                logWindow.toFront();
            }
            catch (Throwable t)
            {
            }
        }
        else
        {
            if (logWindow != null)
            {
                // Detach from the shared document and release the frame before dropping it.
                ((LogWindow) logWindow).textArea.setDocument(new PlainDocument());
                logWindow.dispose();
            }
            // Reset in both branches so the next show builds a new window.
            logWindow = null;
        }
    }

    // -------------------------------------------------------------------------
    public static void install(ILoggingCapable logging)
    {
        // Repeated installs add no second handler.
        if (isInstalled()) return;

        if (collector == null) collector = new LogOutputCollector();
        logging.getRootLogger().addHandler(collector);
    }

    // -------------------------------------------------------------------------
    public static void uninstall(ILoggingCapable logging)
    {
        if (!isInstalled()) return;

        // Removes the same handler instance that install() added.
        logging.getRootLogger().removeHandler(collector);
        // Cleared so isInstalled() reports false and a later install() creates a new collector.
        collector = null;
    }

    // -------------------------------------------------------------------------
    private static boolean isInstalled()
    {
        return (collector != null);
    }

    // *************************************************************************
    private static class LogOutputCollector implements IHandler
    {

        // ---------------------------------------------------------------------
        public void publish(ILogRecord logRecord)
        {
            // Only the message text is recorded; other record details are not shown.
            append(logRecord.getMessage());
        }

        // ---------------------------------------------------------------------
        public void close()
        {
        }

        // ---------------------------------------------------------------------
        private void append(String message)
        {
            try
            {
                // Strips carriage returns, so "a\r\nb" becomes "a\nb".
                message = message.replaceAll("\r", "");

                int docLength = document.getLength();
                // Appends at the current end of the document, keeping messages in arrival order.
                document.insertString(docLength, message, null);
            }
            catch (BadLocationException ble)
            {
            }
        }
    }

}
