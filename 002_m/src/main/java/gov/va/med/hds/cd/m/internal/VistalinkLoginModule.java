package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.ccow.IClinicalContextBroker;
import gov.va.med.hds.cd.ccow.IContextModule;
import gov.va.med.hds.cd.ccow.IContextObserver;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.vistalink.security.CallbackHandlerSwing;
import gov.va.med.vistalink.security.CallbackHandlerSwingCCOW;

import java.awt.Frame;
import java.lang.reflect.Method;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;

/**  
 * <p>
 * An extension of VistalinkLoginModuleBase that initializes the underlying
 * login module with a CCOW aware callback handler, falling back to a plain
 * Swing callback handler when the CCOW setup fails.
 * </p>
 * 
 * @see VistalinkLoginModuleBase
 * 
 *
 */
public class VistalinkLoginModule extends VistalinkLoginModuleBase {

	/**
	 * A CCOW specific observer that is used to determine if the current CCOW
	 * session has changed in such a way as to require a logout of the current user.
	 * 
	 *
	 */
	private static final class UserContextListener implements IContextObserver {
		/**
		 * Set once a user context is seen while the broker is connected, and cleared on
		 * disconnect. A disconnect therefore never forces a logout; only losing the user context
		 * while still connected does.
		 */
		private boolean hadUserContextAtOneTime = false;
		private IRuntimeContext runtime; 
		private IClinicalContextBroker ccowContextBroker;
		
		public void setRuntime(IRuntimeContext runtime) {
			this.runtime = runtime;
		}
		
		public void setBroker(IClinicalContextBroker broker) {
			this.ccowContextBroker = broker;
		}
		
		/**
		 * @see gov.va.med.hds.cd.ccow.IContextObserver#contextChanged()
		 */
		public void contextChanged() {
			if (!ccowContextBroker.isConnected()) {
				hadUserContextAtOneTime = false;
			}
			else {
				// Logout happens only when the broker is connected, no user context is present,
				// and one was present earlier.
				if (CallbackHandlerSwingCCOW.hasNonNullUserContext(
						ccowContextBroker.getContextItems())) {
					hadUserContextAtOneTime = true;
				}
				else if (hadUserContextAtOneTime) {
					logout();
				}
			}
		}

		/**
		 * @see gov.va.med.hds.cd.ccow.IContextObserver#getDisplayedPatient()
		 */
		public java.util.Map getDisplayedPatient() {
			return null;
		}

		/**
		 * Logs out by calling close() on the Prism plugin through reflection;
		 * exits the application if that fails.
		 */
		private void logout() {
			try {
				// Any failure here, such as a missing prism plugin or no public no-argument
				// close(), ends the application through the catch below.
				java.lang.Object prismPlugin=
				runtime.getPluginInstance("gov.va.med.hds.cd.prism"); 
				java.lang.Class c=prismPlugin.getClass(); 
				Method m=c.getMethod("close",null);
				m.invoke(prismPlugin,null);
			}
			catch(Throwable t) {
				//if something is wrong, just quit.
				System.exit(0);
			}
		}
	}
	
	
	
	public void initialize(Subject subject,
							CallbackHandler callbackHandler,
							Map sharedState,
							Map options) {
		try {
			// A missing "runtime" option or CCOW plugin lands in the catch, which falls back to a
			// plain Swing handler built from the "frame" option.
			IRuntimeContext runtime = (IRuntimeContext) options.get("runtime");
			IContextModule contextModule = 
				(IContextModule) runtime.getPluginInstance("gov.va.med.hds.cd.ccow");
			UserContextListener listener = new UserContextListener();
			IClinicalContextBroker contextBroker = 
				contextModule.getBroker(this, listener);
			// The broker exists only after getBroker returns, so it is handed to the listener
			// afterwards.
			listener.setBroker(contextBroker);
			listener.setRuntime(runtime);

			super.initialize(subject, 
							 new CallbackHandlerSwingCCOW(null, 
							 												contextModule, 
							 												contextBroker),
							 sharedState,
							 options);
		}
		catch (Exception e) {
			super.initialize(subject, 
							 new CallbackHandlerSwing((Frame)(options.get("frame"))), 
							 sharedState,
							 options);
			this.runtime.getLogger(VistalinkLoginModule.class)
				.error("Could not initialize CCOW login handler", e);
		}
	}
	
}
