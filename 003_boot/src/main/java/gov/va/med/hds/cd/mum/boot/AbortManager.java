package gov.va.med.hds.cd.mum.boot;

import gov.va.med.hds.cd.mum.boot.plaf.desktop.LookAndFeelLauncher;

/**
 * Ends the JVM for a startup failure, optionally after a modal error dialog. A
 * SilentAbortException never shows a dialog.
 */
public class AbortManager implements IAbortManager {
   public void abort(Throwable e, boolean warnUser) {
      if( warnUser == true && e instanceof SilentAbortException == false ) {
         // user needs to be warned
         // need to make sure the default L&F is being used
         LookAndFeelLauncher.initDefaultLookAndFeel();

         String message = e.getMessage();
         // The null fallback means showAbortDialog's cause lookup only runs for an empty message.
         if( message == null ) {
            message = "An unexpected error occurred.";
         }
         // show an error dialog to the user here with the message from e.getMessage()
         message = showAbortDialog(e, message);
      }
      // Runs only after the modal dialog is dismissed. Exit status is 1 whether or not a dialog
      // was shown.
      System.exit(1);                      
   }
   
   private String showAbortDialog(Throwable e, String message) {
      
      // Falls back to the cause's message only when the given one is null or empty.
      if( (message == null || message.length() == 0) && e.getCause() != null ) {
         message = e.getCause().getMessage();
      }
      
      ExceptionDialog.showExceptionDialog("Fatal Error - Aborting", message, e);
      
      return(message); 
   }
}
