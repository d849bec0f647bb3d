package gov.va.med.hds.cd.m.internal;

/**
 * This class provides a JAAS login instance that is quick and hopefully silent
 * so the Desktop can use it instead of prompting the user for credentials.
 *
 */
public class SilentXmlCacheLoginModule extends XmlCacheLoginModuleBase {

	/* (non-Javadoc)
	 * @see XmlCacheLoginModuleBase#authenticate()
	 */
	protected boolean authenticate() {		
		// Authenticates with the fixed pair of codes held in this class instead of prompting the
		// user.
		return callAuthenticate(CODE_A, CODE_B);
	}

	/**
	 * first part of code information
	 */
	private static final String CODE_A = "<ACCESS_CODE>";
	/**
	 * second part of code information
	 */
	private static final String CODE_B = "<VERIFY_CODE>";
}
