package gov.va.med.hds.cd.spectrum.dhtml.scriptlet;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * package-private class used to define legal scriptlet methods
 */
class ScriptletMethod {
	
	private ScriptletClass parent;
	private Method method;
	
	private String name;
	private String id;
	
	private boolean useEvent;

	
	private ScriptletMethod(ScriptletClass parent, Method method, boolean useEvent) {
		this.parent = parent;
		this.method = method;
		this.name = method.getName();
		// The id is the parent's id plus the method name, so a parent id "x.Window" gives
		// "x.Window.reload".
		this.id = parent.getID() + "." + name;
		this.useEvent = useEvent;
	}
	
	
	/**
	 * Only String and these primitives are accepted. Methods that take char, byte or wrapper types
	 * such as Integer are rejected.
	 */
	private static final List LEGAL_ARG_TYPES = Collections.unmodifiableList(Arrays.asList( new Object[]{
			String.class,
			boolean.class,
			double.class,
			float.class,
			long.class,
			int.class,
			short.class }));

	
	/**
	 * Returns a ScriptletMethod object for the given method, or null if the method is not a public method
	 * with valid arg types.
	 */
	public static ScriptletMethod get(ScriptletClass parent, Method method) {
		// consider only public methods
		if ( !Modifier.isPublic(  method.getModifiers()  )  ) return null;
		// no init method!
		if (  "init".equals( method.getName() )  ) return null;

		// allow at most one IScriptletEvent as a parm, and it must be first
		Class[]  parmTypes = method.getParameterTypes() ;

		// An IScriptletEvent is allowed only as the first parameter; anywhere else it fails the
		// legal-type check below.
		boolean shouldUseEvent = parmTypes.length > 0 && parmTypes[0] == IScriptletEvent.class;

		for ( int i = shouldUseEvent ? 1 : 0 ; i < parmTypes.length ; i++) {
			  if (  LEGAL_ARG_TYPES.indexOf( parmTypes[i] ) == -1 ) return null;
		}

		// ok, we can use this guy...
		return new ScriptletMethod(parent, method, shouldUseEvent);
	}
	
	
	public String getID() { return id; }
	public String getName() { return name; }
	
	
	/**
	 * Return a ScriptletAction object that will use the given IScriptlet
	 */
	public ScriptletAction getActionFor(IScriptlet instance) {
		return new ScriptletAction(instance, method, useEvent);
	}

}
