package gov.va.med.hds.cd.spectrum.dhtml.scriptlet;

import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The scriptlet registry of a runtime. A scriptlet id is the full name of its class; an id not
 * registered yet is looked up in this library and then in each plug-in's class loader.
 */
public class RuntimeScriptletRegistry extends Registry {

   private static Map registries = new WeakHashMap();

   private IRuntimeContext runtime;

   private RuntimeScriptletRegistry(IRuntimeContext runtime) {
      this.runtime = runtime;
   }

   /**
    * Returns the registry of the given runtime, made on first use.
    */
   public static synchronized Registry getRegistry(IRuntimeContext runtime) {
      WeakReference ref = (WeakReference) registries.get(runtime);
      Registry registry = ref == null ? null : (Registry) ref.get();
      if (registry == null) {
         registry = new RuntimeScriptletRegistry(runtime);
         registries.put(runtime, new WeakReference(registry));
      }
      return registry;
   }

   ScriptletClass getScriptletClass(String id) {
      ScriptletClass result = super.getScriptletClass(id);
      if (result == null) {
         ClassLoader loader = findLoader(id);
         if (loader != null) {
            registerScriptlet(id, id, loader);
            result = super.getScriptletClass(id);
         }
      }
      return result;
   }

   private ClassLoader findLoader(String className) {
      if (canLoad(className, getClass().getClassLoader())) {
         return getClass().getClassLoader();
      }
      IPluginDescriptor[] plugins = runtime.getPluginRegistry().getPluginDescriptors();
      for (int i = 0; i < plugins.length; i++) {
         if (canLoad(className, plugins[i].getPluginClassLoader())) {
            return plugins[i].getPluginClassLoader();
         }
      }
      return null;
   }

   private static boolean canLoad(String className, ClassLoader loader) {
      try {
         Class.forName(className, false, loader);
         return true;
      }
      catch (ClassNotFoundException e) {
         return false;
      }
   }
}
