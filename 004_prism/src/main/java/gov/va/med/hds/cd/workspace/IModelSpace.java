package gov.va.med.hds.cd.workspace;

/**
 * The shared models of a scope, by id.
 */
public interface IModelSpace
{
	/**
	 * @return the model, or null if the scope has none of that id.
	 */
	public Object getModel (String id);
}
