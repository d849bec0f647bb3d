package gov.va.med.hds.cd.spectrum.dhtml.scriptlet;

import java.lang.reflect.Method;

/**
 * Represents an action that needs to be executed when a given symbol is
 * called from the html.  Consists of a <code>Method</code> instance,
 * the <code>Object</code> instance on which to execute the method, and
 * a flag indicating whether the method expects the
 * <code>IScriptletEvent</code> to be passed as the first of the
 * parameters.
 */
class ScriptletAction {

   private Object instance;
   private Method method;
   boolean useEvent;

   /**
    * Constructs a new action.
    */
   public ScriptletAction(Object instance, Method method, boolean useEvent)
         {
      this.instance = instance;
      this.method = method;
      this.useEvent = useEvent;
   }

   /**
    * Invokes (calls) the action given the supplied arguments.
    * If an exception is thrown by invoke(), that exception is returned.
    * It is not thrown.
    *
    * @return the return value of the action, or any exceptions thrown
    * by the call.
    */
   public Object invoke(IScriptletEvent event, Object[] args) {
      try {
         // this is a scriptlet method and takes the event as the first
         // parameter
         if (useEvent) {
            // The event is put first, so args ["x"] become [event, "x"].
            Object realArgs[] = new Object[args.length + 1];
            realArgs[0] = event;
            if (args.length > 0)
               System.arraycopy(args, 0, realArgs, 1, args.length);
            args = realArgs;
         }
         // Arguments must match the method's parameter types exactly.
         return method.invoke(instance, args);
      }
      catch (Exception e) {
         // Reflection failures and exceptions thrown by the method (wrapped in
         // InvocationTargetException) both come back as values. The Interpreter treats any
         // Throwable result as an error.
         return e;
      }
   }

   /**
    * Checks to see if the passed Object is the same as this one.
    * Only instances of this class that hold the same method return true;
    */
   public boolean equals(Object o) {
      // Equality uses Method identity and ignores the instance, so actions on different scriptlet
      // objects with the same Method object are equal.
      return o instanceof ScriptletAction &&
         ((ScriptletAction) o).method == this.method;
   }

   /**
    * Forwards hashcode call to method on which we're checking equality.
    *
    * @return the hashcode of the method maintained by this
    * ScriptletAction instance.
    */
   public int hashCode() {
      return method.hashCode();
   }
}
