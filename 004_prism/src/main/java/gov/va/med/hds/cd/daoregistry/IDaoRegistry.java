package gov.va.med.hds.cd.daoregistry;

/**
 * Finds the data access object contributed for an interface. Plugin gov.va.med.hds.cd.daoregistry.
 */
public interface IDaoRegistry
{
	/**
	 * @param interfaceName the full name of the DAO's interface
	 * @return the one DAO of that interface, or null if none is contributed or it can't be made.
	 */
	public Object getDAO (String interfaceName);
}
