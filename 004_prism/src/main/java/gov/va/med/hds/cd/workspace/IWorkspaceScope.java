/*
 * Gives one scope's id, its event multicaster and its shared model space.
 */
package gov.va.med.hds.cd.workspace;

public interface IWorkspaceScope
{
	public String getId ();

	public IMulticaster getMulticaster ();

	public IModelSpace getModelSpace ();
}
