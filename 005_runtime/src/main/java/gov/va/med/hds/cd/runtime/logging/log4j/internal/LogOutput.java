package gov.va.med.hds.cd.runtime.logging.log4j.internal;

import gov.va.med.hds.cd.mum.boot.plaf.desktop.DesktopLookAndFeel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;
import org.apache.log4j.TTCCLayout;
import org.apache.log4j.WriterAppender;

/**
 * Encapsulates "Log Output" related functionality for the desktop.
 *
 * Here you will find easy methods for:
 *
 * <ul>
 * <li><i>Appending</i> to the "Log Output" (ie, adding events given to Log4J).
 * <li>Setting the "Panic" mode, in which the "Log Output" window will be opened even though not
 * requested by a user action when new output arrives.
 * <li>Forcing the "Log Output" window to the top.
 * </ul>
 * 
 */
public class LogOutput
{
   /**
    * With panic on from the start, the first log event after install opens the window.
    */
   private static final boolean PANIC_INITIALLY_ENABLED = true;
   private static LogOutputCollector collector = null;

   /*
    * These strings contain special flag values to tell the "Log Output" window what to do.
    */
   private static final String CANCEL_PANIC = "CANCEL_PANIC";
   private static final String ENABLE_PANIC = "ENABLE_PANIC";
   private static final String SHOW_GUI = "SHOW_GUI";

   /**
    * Installs the "Log Output" window. This is required to properly set up operations that work
    * with the "Log Output" window (eg, messages written to Log4J).
    */
   public static void install()
   {
      // Install is idempotent; calling it again does not add a second appender.
      if (isInstalled())
      {
         return;
      }

      collector = new LogOutputCollector(PANIC_INITIALLY_ENABLED);

      // Attaching to the root logger means events from every logger whose additivity is left on
      // reach the collector.
      Logger.getRoot().addAppender(collector);
   }

   /**
    * Uninstalls the "Log Output" window. This to properly shuts down operations that work with the
    * "Log Output" window (eg, messages written to Log4J).
    */
   public static void uninstall()
   {
      if (isInstalled() == false)
      {
         return;
      }

      Logger.getRoot().removeAppender(collector);
      // Clearing the reference lets a later install create a fresh collector with an empty
      // document.
      collector = null;
   }

   /**
    * Enables or disables panic mode. While it is enabled and new output arrives, the Log Output
    * window will be shown if it was closed.
    * 
    * @param panicEnabled
    *           true value enables panic mode
    */
   public static void setPanicEnabled(boolean panicEnabled)
   {
      // Installs first so the collector exists before a command is dispatched.
      install();

      dispatchEvent(
               collector,
               (panicEnabled) ? ENABLE_PANIC
                        : CANCEL_PANIC);
   }

   /**
    * Brings the "Log Output" window to the front. If the window is closed, it will be opened.
    */
   public static void showWindow()
   {
      install();

      dispatchEvent(collector, SHOW_GUI);
   }


   /**
    * Sends the command to the listener if it is an ActionListener.
    * 
    * @param listener
    *           ActionListener to notify
    * @param command
    *           ACTION that triggered event
    */
   private static void dispatchEvent(Object listener, String command)
   {
      if (listener instanceof ActionListener)
      {
         ((ActionListener)listener).actionPerformed(new ActionEvent(
                  command,
                  0,
                  command));
      }
   }


   /**
    * Returns whether the "Log Output" collector is installed.
    * 
    * @return true-installed, false-not installed
    */
   private static boolean isInstalled()
   {
      return (null != collector);
   }


   /**
    * Log4J appender that collects output into a document and shows it in the "Log Output"
    * window.
    */
   private static class LogOutputCollector extends WriterAppender implements ActionListener
   {
      /**
       * Accumulates the formatted output sent to us by Log4J.
       */

      private Document document = new PlainDocument();
      /**
       * Created lazily on first show and then kept, so reopening after a close reuses the same
       * frame and document.
       */
      private LogOutputFrame gui = null;

      /*
       * These variables indicate that the Log Output window should be shown whenever new Log4J
       * output arrives (ie, Panic Mode is enabled).
       */
      private volatile boolean panic;

      /**
       * Sets the initial panic mode. Additionally, the layout and writer for the superclass are
       * set. The layout is a TTCCLayout and the writer is the associated DocumentWriter
       * inner class.
       */
      public LogOutputCollector(boolean initialPanic)
      {
         super();
         // The TTCC layout does not print throwables, so WriterAppender writes the stack trace
         // lines into the document after the message.
         setLayout(new TTCCLayout());
         setWriter(new DocumentWriter(this));

         panic = initialPanic;
      }

      /**
       * Synchronized so concurrent log events create at most one frame.
       */
      public synchronized void showWindow()
      {
         try
         {
            if (gui == null)
            {
               gui = new LogOutputFrame(document);
            }

            gui.setVisible(true);
            gui.toFront();
         } catch (Throwable t)
         { // perhaps OOME - attempt to turn this off
            // Any failure while building or showing the window is caught here, so it never
            // propagates into the Log4J append that triggered it.
            setPanicEnabled(false);
         }
      }

      /**
       * Handles the panic and show window commands.
       */
      public final void actionPerformed(ActionEvent e)
      {
         // Unrecognised commands are ignored.
         String command = e.getActionCommand();

         if (CANCEL_PANIC.equals(command))
         {
            panic = false;
         } else if (ENABLE_PANIC.equals(command))
         {
            panic = true;
         } else if (SHOW_GUI.equals(command))
         {
            showGUI();
         }
      }

      private final void showGUI()
      {
         showWindow();
      }

      private final void maybePanic()
      {
         // panic is read on the logging thread and set from actionPerformed. The volatile field
         // makes the change visible without locking.
         if (panic)
         {
            showGUI();
         }
      }

      /**
       * Contains a single method append(String) for inserting text at the end of a
       * document.
       */
      private static class DocumentWriter extends Writer
      {
         private final LogOutputCollector collector;

         private DocumentWriter(LogOutputCollector collector)
         {
            this.collector = collector;
         }

         /**
          * Removes all carriage returns and appends the rest to the text
          * document.
          * 
          * @param s
          *           String - text to append
          */
         private synchronized void append(String s)
         {
            try
            {
               // Strips carriage returns so CRLF line ends become plain newlines; for example
               // "a\r\nb" becomes "a\nb".
               s = s.replaceAll("\r", "");

               // Inserting at the current length always appends to the end.
               int docLength = collector.document.getLength();

               collector.document.insertString(docLength, s, null);
            } catch (BadLocationException e)
            {
               // If BadLocationException caught, just
               // continue with adding nothing, since one
               // does not want the POSSIBILITY of the
               // event handling mechanism of getting
               // stuck just because text wasn't
               // displayed.
            }

         }

         /**
          * Receives a character array (ie, message text) and passes it to append method.
          */
         public void write(char[] cbuf, int off, int len) throws IOException
         {
            // Text is appended before the panic check, so the window opens already showing the new
            // event.
            append(new String(cbuf, off, len));
            collector.maybePanic();
         }

         /**
          * Not implemented. The super Writer class requires this method.
          */
         public void flush() throws IOException
         {}

         /**
          * Not implemented. The super Writer class requires this method.
          */
         public void close() throws IOException
         {}
      }
   }

   private static final class LogOutputFrame extends JFrame
   {
      private static final String TITLE = "HealtheVet Desktop Log Output";

      private JTextArea textArea;

      public LogOutputFrame(Document document)
      {
         super(TITLE);

         setIconImage(DesktopLookAndFeel.getDesktopIconImage());
         // Closing disposes the frame, but the collector keeps its reference and a later show
         // makes it visible again.
         setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

         // Main Menu
         JMenuBar menubar = new JMenuBar();
         setJMenuBar(menubar);

         // **Copy
         JMenuItem item = new JMenuItem("Copy");
         item.setMnemonic('C');
         item.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               // Copy takes the whole log, not just the user's selection.
               textArea.selectAll();
               textArea.copy();
            }
         });
         menubar.add(item);
         // **Clear
         item = new JMenuItem("Clear");
         item.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               // Clearing empties the shared collector document, so the log is also gone for later
               // openings.
               textArea.setText(null);
            }
         });
         menubar.add(item);

         // Elements
         textArea = new JTextArea(document);
         textArea.setEditable(false);
         // Matching the caret to the background hides it in the read-only view.
         textArea.setCaretColor(textArea.getBackground());

         // Layout
         getContentPane().add(new JScrollPane(textArea));

         setSize(new Dimension(600, 300));
      }
   }

}
