/*
 * Reports a thread's uncaught throwable through the shared modal exception dialog.
 */
package gov.va.med.hds.cd.mum.boot;

class DialogUncaughtExceptionHandler implements IUncaughtExceptionHandler {

   /* (non-Javadoc)
    * @see gov.va.med.hds.cd.mum.boot.IUncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
    */
   public void uncaughtException(Thread t, Throwable e) {
      String title = "HealtheVet Desktop Unexpected Error";             
      String message = e.getLocalizedMessage();
      // A null or empty localized message falls back to a generic text, so the dialog never shows
      // a blank message.
      if(message == null || message.length() == 0) {
         message = "An unexpected error has occurred.";
      }
      ExceptionDialog.showExceptionDialog(title, message, e);
   }
}
