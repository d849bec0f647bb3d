package gov.va.med.hds.cd.mum.boot.loader;

import java.io.File;

/**
 * Reports class and resource misses on System.err with the caller's stack, except misses that
 * match a row of the ignore tables below.
 */
public class SimpleClassLoaderErrorListener implements IClassLoaderErrorListener {

   private static SimpleClassLoaderErrorListener DEFAULT = new SimpleClassLoaderErrorListener();

   public static IClassLoaderErrorListener getDefault() {
      return DEFAULT;
   }

   /**
    * Display a message describing a class that wasn't found.
    *
    * @param className the name of the class we couldn't find.
    * @param requestorKey the identity or source path of the requestor of the missing resource.
    * @param moduleName the name of the module in which the requested resource was sought.
    */
   public void classNotFound(String className, String requestorKey, String moduleName) {
      // Created only to capture the current stack, never thrown; the ignore check and the printout
      // both read this one capture.
      Throwable trace = new Throwable();

      if(!shouldIgnore(IGNORED_CLASS_PATTERNS, className, trace)) {
         System.err.println("\nClass Not Found: " + className);
         System.err.println("\tRequested By: " + cleanupRequestorKey(requestorKey) + " (of module " + moduleName + ")");
         printStackTrace(trace); 
      }
   }


   /**
    * Display a message describing a resource that wasn't found.
    *
    * @param resourceName the name of the resource we couldn't find.
    * @param requestorKey the identity or source path of the requestor of the missing resource.
    * @param moduleName the name of the module in which the requested resource was sought.
    */
   public void resourceNotFound(String resourceName, String requestorKey, String moduleName) {
      Throwable trace = new Throwable();

      if(!shouldIgnore(IGNORED_RESOURCE_PATTERNS, resourceName, trace)) {
         System.err.println("\nResource Not Found: " + resourceName);
         System.err.println("\tRequested By: " + cleanupRequestorKey(requestorKey) + " (of module " + moduleName + ")");
         printStackTrace(trace); 
      }
   }


   /**
    * Reduces a path to the name of its last directory: with '/' as separator, "/a/lib/x.jar" gives
    * "lib". A key with fewer than two separators, such as "lib/x.jar" or "/x.jar", comes back as
    * is, and null stays null.
    */
   private String cleanupRequestorKey(String key) {

      if(key == null) {
         return null;
      }

      int end = key.lastIndexOf(File.separatorChar);
      if(end == -1) {
         return key;
      }

      int beg = key.lastIndexOf(File.separatorChar, end - 1);

      if(beg == -1) {
         return key;
      }

      return key.substring(beg + 1, end);
   }

   /**
    * Each row is {name substring, stack class, stack method}, and a null entry matches anything.
    * Every row needs all three entries, since shouldIgnore reads indexes 0 to 2.
    */
   private static final String[][] IGNORED_CLASS_PATTERNS  =
   {
      {// resource                     // class                                       // method
         null,                         "java.util.ResourceBundle",                    "getBundle",
      },
      {
         null,                         "gov.va.med.hds.cd.url.internal.ProviderExtension", "buildDynamicProvider",
      },
      {
         "BeanInfo",                   "java.beans.Introspector",                       "findExplicitBeanInfo",
      },
      {
         "Listener",                   "gov.va.med.hds.cd.workspace.internal.Multicaster", "getListenerTypes",
      },
      {
         "_en_US",                     null,                                          null,
      },
      {
         "a.b.c.NonExistantClass",     null,                                          null,
      },
      {
         "com.rsa.jsafe.JSAFE_PublicKey", "com.sentillion.util.platform.AuthenticatorFactory", null,
      },
   };

   private static final String[][] IGNORED_RESOURCE_PATTERNS  =
   {
      {// resource                     // class                                       // method
         "_en",                        "java.util.ResourceBundle",                    "getBundle"
      },
      {
         "_en",                        "javax.help.HelpUtilities",                    "getLocalizedResource"
      },
      {
         "log4j.xml",                  "org.apache.log4j.helpers.Loader",             "getResource"
      },
      {
         "log4j.properties",           "org.apache.log4j.helpers.Loader",             "getResource"
      },
      {
         null,                         "gov.va.med.hds.cd.url.internal.ProviderExtension", "getClassPathProvider",
      },
   };

   /**
    * A miss is ignored when a row's name part is null or occurs in name, and that row's class and
    * method both appear on the stack. name is only dereferenced for rows with a name part.
    */
   private boolean shouldIgnore(String[][] patterns, String name, Throwable t) {
      for(int i = 0; i < patterns.length; ++i) {
         if(patterns[i][0] == null || name.indexOf(patterns[i][0]) != -1) {
            if(stackContains(t, patterns[i][1], patterns[i][2])) {
               return true;
            }
         }
      }

      return false;
   }

   private boolean stackContains(Throwable t, String className, String methodName) {

      StackTraceElement[] stack = t.getStackTrace();

      StackTraceElement ste;
      for(int i = 0; i < stack.length; ++i) {
         ste = stack[i];

         // A null class matches any frame, so rows like "_en_US" ignore by name alone; a null
         // method accepts any method of the class. An empty stack never matches.
         if(className == null 
         || (className.equals(ste.getClassName()) &&
               (methodName == null || methodName.equals(ste.getMethodName()))
            )) {
            return true;
         }
      }

      return false;
   }

   private void printStackTrace(Throwable t) {

      StackTraceElement[] stack = t.getStackTrace();

      // Skip the first 2 entries of the stack, as they pertain to this
      // reporting mechanism rather than the code that triggered the loader
      // error. Also skip class loader internal classes as well.
      StackTraceElement ste;
      for(int i = 2; i < stack.length; ++i) {
         ste = stack[i];
         if(!ste.getClassName().startsWith("gov.va.med.hds.cd.mum.boot.loader")) {
            System.err.println("\t" + ste);
         }
      }
   }
}
