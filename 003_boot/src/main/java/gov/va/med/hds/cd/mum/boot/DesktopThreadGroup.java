/*
 * Routes uncaught exceptions from threads in this group to handlers kept in one static list, so
 * every group instance shares the same handlers. Boot registers the dialog handler before starting
 * its thread in a new group.
 */
package gov.va.med.hds.cd.mum.boot;

import javax.swing.event.EventListenerList;

public class DesktopThreadGroup extends ThreadGroup {
   
   public static final String DESKTOP_THREAD_GROUP = "Desktop Thread Group";
   
   private static EventListenerList listenerList = new EventListenerList();
   
   public static void addUncaughtExceptionHandler(IUncaughtExceptionHandler h) {
      listenerList.add(IUncaughtExceptionHandler.class, h);
   }

   public static void removeUncaughtExceptionHandler(IUncaughtExceptionHandler h) {
      listenerList.remove(IUncaughtExceptionHandler.class, h);
   }
   
   public DesktopThreadGroup() {
      super(DESKTOP_THREAD_GROUP);
   }

   /* (non-Javadoc)
    * @see java.lang.ThreadGroup#uncaughtException(java.lang.Thread, java.lang.Throwable)
    */
   public void uncaughtException(Thread t, Throwable e) {
      // Replaces ThreadGroup's default printing; if no handler is registered, nothing is reported
      // at all.
      fireUncaughtException(t, e);
   }

   
   private static void fireUncaughtException(Thread t, Throwable e) {
      IUncaughtExceptionHandler[] handlers = listenerList.getListeners(IUncaughtExceptionHandler.class);
      for(int i = 0; i < handlers.length; ++i) {
         handlers[i].uncaughtException(t, e);
      }
   }

}
