/*
 * Holds one scope's id, its own event multicaster and its models by id, and serves as its own
 * model space. Model reads and writes synchronize on the scope, and putModel under an id already
 * in use replaces the earlier model.
 */
package gov.va.med.hds.cd.workspace.internal;

import gov.va.med.hds.cd.workspace.IModelSpace;
import gov.va.med.hds.cd.workspace.IMulticaster;
import gov.va.med.hds.cd.workspace.IWorkspaceScope;

import java.util.HashMap;
import java.util.Map;

public class WorkspaceScope implements IWorkspaceScope, IModelSpace
{
	private final String id;
	private final Multicaster multicaster = new Multicaster();
	private final Map models = new HashMap();

	public WorkspaceScope (String id)
	{
		this.id = id;
	}

	public String getId ()
	{
		return id;
	}

	public IMulticaster getMulticaster ()
	{
		return multicaster;
	}

	public IModelSpace getModelSpace ()
	{
		return this;
	}

	public synchronized Object getModel (String modelId)
	{
		return models.get(modelId);
	}

	public synchronized void putModel (String modelId, Object model)
	{
		models.put(modelId, model);
	}
}
