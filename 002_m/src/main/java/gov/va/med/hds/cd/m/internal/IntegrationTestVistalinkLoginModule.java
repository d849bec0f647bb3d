package gov.va.med.hds.cd.m.internal;

import gov.va.med.vistalink.security.CallbackHandlerUnitTest;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;

/**
 * This JAAS module connects to Vista using pre-defined access and verify codes.
 *
 */
public class IntegrationTestVistalinkLoginModule
	extends VistalinkLoginModuleBase {
	
	public IntegrationTestVistalinkLoginModule() {
		
	}	
	
	/**
	 * Called by the login context
	 */
	public void initialize(final Subject subject, final CallbackHandler callbackHandler,
		  			final Map   sharedState,
				    final Map   options) {

		// Replaces the handler JAAS supplied with one that answers from the configured codes. A
		// missing key passes null.
		super.initialize(subject, 
				new CallbackHandlerUnitTest(
						(String)options.get("ACCESS_CODE_KEY"), 
						(String)options.get("VERIFY_CODE_KEY"),
						(String)options.get("DIVISION_KEY")), 
				 sharedState, options);
	}
	
}
