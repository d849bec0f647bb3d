package gov.va.med.hds.cd.mum.boot;

import javax.swing.event.EventListenerList;

/**
 * Reports uncaught exceptions from its threads to the handlers registered here, instead of
 * ThreadGroup's default output.
 */
public class DesktopThreadGroup extends ThreadGroup {
   
   public static final String DESKTOP_THREAD_GROUP = "Desktop Thread Group";
   
   /**
    * Static, so the handler list is shared by every instance of this group.
    */
   private static EventListenerList listenerList = new EventListenerList();
   
   public static void addUncaughtExceptionHandler(IUncaughtExceptionHandler h) {
      listenerList.add(uncaughtExceptionHandlerClass == null ? (uncaughtExceptionHandlerClass = classForName("gov.va.med.hds.cd.mum.boot.IUncaughtExceptionHandler")) : uncaughtExceptionHandlerClass, h);
   }

   public static void removeUncaughtExceptionHandler(IUncaughtExceptionHandler h) {
      listenerList.remove(uncaughtExceptionHandlerClass == null ? (uncaughtExceptionHandlerClass = classForName("gov.va.med.hds.cd.mum.boot.IUncaughtExceptionHandler")) : uncaughtExceptionHandlerClass, h);
   }
   
   public DesktopThreadGroup() {
      super(DESKTOP_THREAD_GROUP);
   }

   /* (non-Javadoc)
    * @see java.lang.ThreadGroup#uncaughtException(java.lang.Thread, java.lang.Throwable)
    */
   public void uncaughtException(Thread t, Throwable e) {
      // With no handlers registered, an uncaught exception goes unreported.
      fireUncaughtException(t, e);
   }

   
   private static void fireUncaughtException(Thread t, Throwable e) {
      IUncaughtExceptionHandler[] handlers = (IUncaughtExceptionHandler[])listenerList.getListeners(uncaughtExceptionHandlerClass == null ? (uncaughtExceptionHandlerClass = classForName("gov.va.med.hds.cd.mum.boot.IUncaughtExceptionHandler")) : uncaughtExceptionHandlerClass);
      // A handler that throws stops the handlers after it from running.
      for(int i = 0; i < handlers.length; ++i) {
         handlers[i].uncaughtException(t, e);
      }
   }
   
   /**
    * Filled lazily by the first add, remove or fire call.
    */
   static Class uncaughtExceptionHandlerClass;

   static Class classForName(String className) {
      try {
         return(Class.forName(className));
      }
      catch(ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());   
      }
   }

}
