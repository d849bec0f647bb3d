package gov.va.med.hds.cd.spectrum.dhtml.scriptlet;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds information related to each scriptlet class and its methods.
 * <p>Also maintains immutable state having to do with the functions
 * (scriptlet methods) that are provided by a scriptlet class.
 *
 */
class ScriptletClass {

   /**
    * The unique id of the scriptlet class.
    */
   private String id;

   /**
    * The loaded scriptlet class.
    */
   private Class scriptletClass;

   /**
    * Contains each scriptlet method that is registered in the specified
    * class.  This is not a Map because you want to be able to have two
    * methods with the same name, but with different parameter lists.
    */
   private List methods;

   /**
    * Creates a new Scriptlet Class instance using the given
    * classloader.
    *
    * @param id the ID of the scriptlet.
    * @param className the name of the class.
    * @param classLoader the classloader to use to load the scriptlet
    * class definition and contents.
    *
    * @throws ClassNotFoundException if no class corresponding to the
    * specified className could be found.
    * @throws IllegalArgumentException if the named class does not
    * implement the <code>IScriptlet</code> interface.
    */
   ScriptletClass(String id, String className, ClassLoader classLoader)
         throws ClassNotFoundException, IllegalArgumentException {
      // Passing true runs the class's static initialiser while it loads.
      scriptletClass = Class.forName(className, true, classLoader);
      this.id = id;
      // only interested in Scriptlet classes
      if (!IScriptlet.class.isAssignableFrom(scriptletClass))
         throw new IllegalArgumentException(
            "Not a scriptlet class: '"+className+"'");
      // no methods yet for this class
      methods = new ArrayList();
      // what methods are we defining?
      Method methods[] = scriptletClass.getDeclaredMethods();
      // getDeclaredMethods lists only methods declared in this class, not inherited ones.
      // ScriptletMethod.get returns null for those it does not accept.
      for (int i = 0; i < methods.length; i++)
         maybeAddMethod(ScriptletMethod.get(this, methods[i]));
   }

   /**
    * Returns the unique id of the scriptlet class.
    */
   String getID() { return id; }

   /**
    * Adds a scriptlet method for the current scriptlet, but only if the
    * method is not null.
    */
   private void maybeAddMethod(ScriptletMethod m) {
      if (m != null)
         methods.add(m);
   }

   /**
    * Imports the current scriptlet class into the given scriptlet
    * symbol table.  This method not only instantiates and inits the
    * scriptlet object, but it registers an action for each scriptlet
    * method defined in the imported scriptlet class.
    *
    * @param symbolTable the symbol table from the <code>
    * ScriptletEnvironment</code> that loaded this scriptlet.
    * @param loadEvent the event passed to the scriptlet's init().
    *
    * @return the instantiated scriptlet object, or null if the
    * instantiation failed.
    */
   IScriptlet doImport(SymbolTable symbolTable, IScriptletEvent loadEvent) {
      IScriptlet instance = null;
      try {
         // Each import creates a new scriptlet object. The class needs a public no-argument
         // constructor.
         instance = (IScriptlet) scriptletClass.newInstance();
         // init runs before any action is registered. If it throws, this import registers no
         // methods.
         instance.init(loadEvent);
      }
      catch (Exception e) {
         e.printStackTrace();
         return null;
      }
      Iterator i = methods.iterator();
      while (i.hasNext()) {
         ScriptletMethod m = (ScriptletMethod) i.next();
         // Every method becomes an action bound to this instance, so all calls go to the scriptlet
         // created by this import.
         symbolTable.addAction(m.getID(), m.getName(),
            m.getActionFor(instance));
      }
      return instance;
   }
}
