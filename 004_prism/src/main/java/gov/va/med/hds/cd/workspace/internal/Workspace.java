/*
 * Keeps the workspace scopes by id and fills each newly added scope with models built from the
 * model extension point. addScope registers the scope under the map's lock and then creates its
 * models outside that lock. createModels instantiates each matching element's class, stores it in
 * the scope under its id, and joins it as a source or listener to the scope's multicaster through
 * the inherited connectSources and connectListeners. startup must run first, because a scope added
 * while there is no runtime is created with no models.
 */
package gov.va.med.hds.cd.workspace.internal;

import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IPlugin;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.workspace.EventRegistrar;
import gov.va.med.hds.cd.workspace.IWorkspace;
import gov.va.med.hds.cd.workspace.IWorkspaceScope;
import gov.va.med.hds.cd.workspace.ListenerOfEventDescriptor;
import gov.va.med.hds.cd.workspace.SourceOfEventDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The workspace plugin. A scope gets, when it is added, the models contributed to
 * gov.va.med.hds.cd.workspace.model for it: elements "model" with "id", "class" and "scope" (the
 * scope id, or its kind: "session", "patient" or "perspective"; session if absent), whose
 * "source" and "listener" children (attribute "event") join the model to the scope's events.
 */
public class Workspace extends EventRegistrar implements IPlugin, IWorkspace
{
	public static final String MODEL_EXTENSION_POINT = "gov.va.med.hds.cd.workspace.model";

	/**
	 * Maps scope id to WorkspaceScope; every read and write synchronizes on the map itself.
	 */
	private final Map scopes = new HashMap();
	private IRuntimeContext runtime;

	public void startup (IRuntimeContext aRuntime, IPluginDescriptor aDescriptor) throws Exception
	{
		runtime = aRuntime;
	}

	public void shutdown ()
	{
		synchronized (scopes)
		{
			// Drops every scope at once, so getScope then returns null for any id.
			scopes.clear();
		}
	}

	public IWorkspaceScope getScope (String id)
	{
		synchronized (scopes)
		{
			return (IWorkspaceScope) scopes.get(id);
		}
	}

	public void addScope (String id)
	{
		WorkspaceScope scope;
		synchronized (scopes)
		{
			// A repeated id returns early, so models are created once per scope and an existing
			// scope keeps its model instances.
			if (scopes.containsKey(id))
				return;
			scope = new WorkspaceScope(id);
			scopes.put(id, scope);
		}
		// Called after the lock is released, so getScope can already return the scope while its
		// models are still being built.
		createModels(scope);
	}

	public void removeScope (String id)
	{
		synchronized (scopes)
		{
			scopes.remove(id);
		}
	}

	private void createModels (WorkspaceScope scope)
	{
		// With no runtime there is no plugin registry to read, and the scope stays without models.
		if (runtime == null)
			return;
		IConfigurationElement[] elements =
			runtime.getPluginRegistry().getConfigurationElementsFor(MODEL_EXTENSION_POINT);
		for (int i = 0; i < elements.length; i++)
		{
			String scopeName = elements[i].getAttribute("scope");
			if (scopeName == null)
				scopeName = "session";
			// An element matches a scope id equal to its scope name or starting with that name and
			// a dot: "patient" matches "patient" and "patient.1" but not "patients".
			if (!scope.getId().equals(scopeName) && !scope.getId().startsWith(scopeName + "."))
				continue;
			try
			{
				// Any exception from here to the wiring skips only this element.
				Object model = elements[i].createExecutableExtension("class");
				// The model is stored before the event wiring, so if the wiring fails the model
				// still stays in the scope under its id.
				scope.putModel(elements[i].getAttribute("id"), model);
				List sources = new ArrayList();
				List listeners = new ArrayList();
				IConfigurationElement[] events = elements[i].getChildren();
				// Only children named source or listener count. Each descriptor gets the element's
				// scope attribute, or session, and not the scope's full id such as patient.1.
				for (int j = 0; j < events.length; j++)
					if ("source".equals(events[j].getName()))
						sources.add(new SourceOfEventDescriptor(events[j].getAttribute("event"),
							scopeName));
					else if ("listener".equals(events[j].getName()))
						listeners.add(new ListenerOfEventDescriptor(events[j].getAttribute("event"),
							scopeName));
				// Sources are connected before listeners, and only after all children have been
				// read.
				connectSources(scope.getMulticaster(), model, (SourceOfEventDescriptor[]) sources
					.toArray(new SourceOfEventDescriptor[sources.size()]));
				connectListeners(scope.getMulticaster(), model,
					(ListenerOfEventDescriptor[]) listeners
						.toArray(new ListenerOfEventDescriptor[listeners.size()]));
			}
			catch (Exception e)
			{
				// The failure is logged with the element id and the scope id, and the loop goes on
				// with the next element.
				runtime.getLogger(getClass()).error("unable to create model \""
					+ elements[i].getAttribute("id") + "\" in workspace scope " + scope.getId(), e);
			}
		}
	}
}
