package gov.va.med.hds.cd.workspace;

/**
 * Scopes in which components meet: the session, each window's patient and each window's
 * perspectives. Plugin gov.va.med.hds.cd.workspace.
 */
public interface IWorkspace
{
	/**
	 * @return the scope, or null if none of that id was added.
	 */
	public IWorkspaceScope getScope (String id);

	/**
	 * Adds a scope; does nothing if the scope is there already.
	 */
	public void addScope (String id);

	public void removeScope (String id);
}
