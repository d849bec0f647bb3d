/*
 * Holds the string names of the workspace's session, perspective and patient scopes.
 */
package gov.va.med.hds.cd.workspace;

public interface IWorkspaceConstants
{
	public static final String SESSION = "session";
	public static final String PERSPECTIVE = "perspective";
	public static final String PATIENT = "patient";
}
