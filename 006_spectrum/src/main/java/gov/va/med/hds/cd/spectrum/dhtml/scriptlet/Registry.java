package gov.va.med.hds.cd.spectrum.dhtml.scriptlet;

import java.util.HashMap;
import java.util.Map;

/**
 * Maintains the registry of scriptlets, managing the identification
 * between a scriptlet id, and a scriptlet class.  The
 * <code>SymbolTable</code> queries this class to get access to symbols
 * (classes and methods) for a given scriptlet id.
 */
public class Registry {

   /**
    * Maintains the mappings between a given IScriptlet id and the
    * ClassLoader that should be used to construct a given IScriptlet
    * instance.
    */
   private Map scriptletClassLoaderMap = new HashMap();

   /**
    * Maintains the mappings between a given IScriptlet id and the class
    * name that should be used to construct a given IScriptlet instance.
    */
   private Map scriptletClassNameMap = new HashMap();

   /**
    * Maintains all ScriptletClass instances corresponding to each
    * registered IScriptlet id.  Because the ScriptletClass instances
    * are only created on an as-needed basis, this Map may hold fewer
    * entries than <code>scriptletClassNameMap</code>.
    */
   private Map scriptletClassMap = new HashMap();

   /**
    * Creates a new scriptlet registry.
    */
   public Registry() {
   }

   /**
    * Registers a context for the given passed scriptlet using the
    * classloader that was used to load this class.
    *
    * @param id the ID of the scriptlet that will be registered.
    * @param className the name of the class that will be used to load
    * the scriptlet.
    *
    * @throws IllegalArgumentException if the id is already registered
    * but with a different class name.
    */
   public void registerScriptlet(String id, String className)
         throws IllegalArgumentException {
      // Uses the loader that loaded Registry itself.
      registerScriptlet(id, className, getClass().getClassLoader());
   }

   /**
    * Registers a context for the given passed scriptlet using the given
    * classloader.
    *
    * @param id the ID of the scriptlet that will be registered.
    * @param className the name of the class that will be used to load
    * the scriptlet.
    * @param classLoader the classloader to use to load the scriptlet
    * class with.
    *
    * @throws IllegalArgumentException if the id is already registered
    * but with a different class name.
    */
   public void registerScriptlet(String id, String className,
         ClassLoader classLoader)
         throws IllegalArgumentException {
      // Registering the same id and class name again does nothing. The class loader from the first
      // registration is kept.
      String oldClassName = (String) scriptletClassNameMap.get(id);
      if (oldClassName == null) {
         scriptletClassNameMap.put(id, className);
         scriptletClassLoaderMap.put(id, classLoader);
      }
      else if (!oldClassName.equals(className))
      throw new IllegalArgumentException(
         "ID already registered: '"+id+"'");
   }

   /**
    * Returns the class registered for the given scriptlet id, creating
    * it on first use.  If the scriptlet id is not registered, or the
    * class could not be created, returns null.
    *
    * @return the class registered for the given scriptlet id, or null.
    */
   ScriptletClass getScriptletClass(String id) {

      // get the ScriptletClass instance (if it exists) from the map
      ScriptletClass result =
         (ScriptletClass) scriptletClassMap.get(id);
      // scriptlet classes are constructed on an as-needed basis
      if (result == null) {
         // Load failures, including a class that is not a scriptlet, are printed and give a null
         // result.
         try {
            // if this id is registered
            String className = (String) scriptletClassNameMap.get(id);
            ClassLoader classLoader = (ClassLoader) scriptletClassLoaderMap.get(id);
            // Both maps must hold the id, so an unregistered id gives null without trying to load
            // anything.
            if (className != null && classLoader != null) {
               // create the ScriptletClass instance
               result = new ScriptletClass(id, className, classLoader);
            }
         }
         catch (Exception e) {
            e.printStackTrace();
         }
         // Only successes are cached. Removing the name after a failure lets the id be registered
         // again with another class name. The loader entry is left in place.
         if (result != null)
            scriptletClassMap.put(id, result);
         else
            // don't leave the stale className in the Map
            scriptletClassNameMap.remove(id);
      }
      return result;
   }
}
