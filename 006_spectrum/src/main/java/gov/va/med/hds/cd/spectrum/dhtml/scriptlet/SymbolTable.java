package gov.va.med.hds.cd.spectrum.dhtml.scriptlet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SymbolTable {
	/** the registry that we get our scriptlet classes from */
	Registry registry;

	/** mapping of symbol id/name -> scriptlet action */
	Map /* String -> ScriptletAction */ scriptletActions;
	/** list of scriptlet instances we've loaded in this context */
	List /* IScriptlet */ scriptletInstances;
	/** the set of scriptlet imports that we've tried to do (avoid redundant processing of failed imports) */
	Set /* String (full scriptlet ids) */ attemptedImports;

	/** the load event we'll send to scriptlet instances */
	IScriptletEvent loadEvent;

	/** if true, we're beyond our initial import point, and no "short scriptlet names" should be added as symbols */
	boolean initialImportComplete;


	SymbolTable(Registry registry, IScriptletEvent docLoadEvent) {
		this.registry = registry;
		this.scriptletActions = new HashMap();
		this.scriptletInstances = new LinkedList();
		this.attemptedImports = new HashSet();
		this.loadEvent = docLoadEvent;
		this.initialImportComplete = false;
	}


	/** import the given scriptlet; ignores already attempted imports */
	void doImport(String id) {
		// The id is recorded before lookup, so an id that fails to resolve is never looked up or
		// reported again.
		if ( attemptedImports.contains( id )) return;
		attemptedImports.add( id );

		ScriptletClass scriptletClass = registry.getScriptletClass(  id  );

		if ( scriptletClass == null ) {
			System.out.println(  "Could not import scriptlet: '" + id + "'"  );
			return;
		}

		IScriptlet instance = scriptletClass.doImport( this, loadEvent );

		// Instances are kept in import order, and fireSubdocumentLoaded calls init on them in that
		// order.
		if ( instance != null ) scriptletInstances.add( instance );
	}


	/** mark that the initial import is complete; no more short scriptlet names will be bound as symbols */
	void importComplete() { initialImportComplete = true; }

	/** add a scriptlet action to the symbol table. */
	void addAction(String id, String name, ScriptletAction action) {
		// The full id is always bound. The short name and the two-segment alias are bound only
		// before importComplete.
		addAction( id, action );
		if ( initialImportComplete )  return;
		addAction( name, action );

		// also add aliased scriptlet names
		// (the scriptlet name plus method name, i.e. the last two segments of the action id)
		// so we need to also allow the partial paths to apply
		int pos = id.lastIndexOf( '.' );
		// This finds the second-to-last dot, so "x.Window.reload" gives the alias "Window.reload".
		// With a single dot the search returns -1 and no alias is added.
		if (  pos > 0  )  pos = id.lastIndexOf(  '.', pos-1  );
		if (  pos != -1  )  addAction(
				id.substring(  pos + 1  ),
				action
			);
	}

	/** add a specific symbol to the scriptlet action table */
	void addAction(String name, ScriptletAction action) {
		// A name bound to two different actions becomes an AmbiguousAction and stays ambiguous.
		// Binding the same action again changes nothing.
		ScriptletAction aliasedAction = (ScriptletAction)scriptletActions.get( name );
		if (  aliasedAction == null ) scriptletActions.put( name, action );
		else if (  aliasedAction instanceof AmbiguousAction || aliasedAction.equals( action )  ) {
			// nothing-- ambiguous names are already handled
		}
		else {
			scriptletActions.put(
				name,
				new AmbiguousAction( name )
			);
		}
	}

	
	/**
	 * Get a scriptlet mapped to the given name.
	 * First, do a raw lookup.  If that fails, attempt to import the scriptlet from the (fully qualified) name given
	 */
	ScriptletAction getAction(String s) {
		ScriptletAction result = (ScriptletAction)scriptletActions.get( s );
		if ( result != null ) return result;

		// didn't find it right off the bat... is it an import statement?
		int pos = s.lastIndexOf(  '.'  );
		// On a miss, everything before the last dot is treated as a scriptlet id:
		// "x.Window.reload" imports "x.Window" and then looks up again. A name without a dot
		// returns null.
		if ( pos == -1 ) return null;

		String id = s.substring(  0, pos  );
		// import the scriptlet
		doImport( id );
		// look up action again
		return (ScriptletAction)scriptletActions.get( s );
	}


	/**
	 * Special scriptlet action to represent an ambiguous scriptlet action
	 * (this happens when the same method name can be imported from multiple scriptlets)
	 */
	private class AmbiguousAction extends ScriptletAction {
		private String name;

		public AmbiguousAction(String name) { super(null, null, false); this.name = name; }
		/**
		 * The exception is returned as the call's result, not thrown.
		 */
		public Object invoke(IScriptletEvent event, Object[] args) {
			return new Exception(  "Ambiguous reference: '" + name + "'"  );
		}

	}


	/** fire a subdocument loaded event to all registered scriptlets */
	public void fireSubdocumentLoaded(IScriptletEvent event) {
		Set notifiedImpls = new HashSet();

		// send the event to all loaded scriptlets
		for (  Iterator i = scriptletInstances.iterator()  ;  i.hasNext()  ; ) {
			IScriptlet scriptlet = (IScriptlet)i.next();
			scriptlet.init( event );
		}
	}
}
