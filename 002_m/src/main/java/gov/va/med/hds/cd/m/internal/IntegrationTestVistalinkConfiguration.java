package gov.va.med.hds.cd.m.internal;

import javax.security.auth.login.AppConfigurationEntry;

/**
 * Provides a JAAS method of setting up and tearing down
 * the connection to a mumps system.  It specifies the 
 * configuration to use when performing a standard 'busines'
 * login.
 * This class is a singleton that just passes a reference
 * to the IntegrationTestVistalinkLoginModule class.
 *
 * This class handles all the data I want to pass to the login module.<br><br>
 * - serverName: This is the full server name without the ip address <br>
 * - serverPort: This is the non-ssl port. <br>
 * - runtimeContext: This is all the plugins know about what's going on in eclipse. <br>
 * - accessCode: This is the fixed value of access code for unit tests. <br>
 * - verifyCode: This is the fixed value of verify code for unit tests.<br>
 * 
 *
 */
class IntegrationTestVistalinkConfiguration
extends AbstractVistalinkConfiguration {

	/**
	 * Fixed codes passed to the login module for integration tests.
	 */
	private static final String  CODE_A = "ACCESS_CODE_PLACEHOLDER";
	private static final String  CODE_B = "VERIFY_CODE_PLACEHOLDER";
	private static final String  DIVISION = "";

	private static IntegrationTestVistalinkConfiguration instance = null;

	/** You must have the instance.
	 * 
	 */
	protected IntegrationTestVistalinkConfiguration() {
		// The superclass supplies the options map that the puts below fill.
		super();
		
		// These keys must match the ones IntegrationTestVistalinkLoginModule.initialize reads.
		options.put("ACCESS_CODE_KEY", CODE_A);
		options.put("VERIFY_CODE_KEY", CODE_B);
		options.put("DIVISION_KEY", DIVISION);
	}

	/**
	 * Called by JAAS framework.  Returns a list
	 * of 'configurations' to use when performing login
	 * @param name the name of the calling class
	 */
	public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
		AppConfigurationEntry[] result = null;
		// Only the Vistalink test login module's name gets an entry. Any other name yields null.
		if (IntegrationTestVistalinkLoginModule.class.getName().equals(name)) {
			result = new AppConfigurationEntry[1];
			// use the login module field so refactoring works properly
			result[0]
 = new AppConfigurationEntry(
					IntegrationTestVistalinkLoginModule.class.getName(),
					AppConfigurationEntry.LoginModuleControlFlag.REQUISITE,
					options);
		}
		return result;
	}

	
	/** gets the instance to class which directs Tie to
	 * connect to MUMPS properly.
	 * @return
	 */
	public static IntegrationTestVistalinkConfiguration getInstance() {
		// Created lazily and shared by every Vistalink test plugin. The last plugin's settings
		// win.
		if (instance == null) {
			instance = new IntegrationTestVistalinkConfiguration();
		}
		return instance;
	}



}
