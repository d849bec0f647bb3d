/*
 * Performs the connection step of a JAAS login against a broker listener. It first obtains a Mumps
 * instance from the runtime's plugin factory. It then connects that instance's broker call queue,
 * using fixed codes and the server name, port and debug flag held by the base classes. Each
 * failure is reported as ConnectionFailedException carrying the cause's stack trace text.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.IMumpsFactory;
import gov.va.med.hds.cd.m.MumpsFactoryException;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.PluginNotFoundException;
import gov.va.med.hds.cd.runtime.PluginStartupException;
import gov.va.med.hds.cd.security.ConnectionFailedException;
import gov.va.med.hds.cd.security.UserCancelledAuthenticationException;
import gov.va.med.hds.util.ExceptionStackTrace;

public class IntegrationTestBrokerLoginModule 
extends BrokerLoginModuleBase {

	/**
	 * Fixed codes sent with every connect request made by this module.
	 */
	private static final String CODE_A = "ACCESS_CODE_PLACEHOLDER";
	private static final String CODE_B = "VERIFY_CODE_PLACEHOLDER";

	/**
	 * This must connect and ensure that the connection is 
	 * properly authenticated.  See the parent class for more detail
	 * on what to do in case of failure.
	 */
	protected void createConnections() 
	throws ConnectionFailedException, UserCancelledAuthenticationException {
		
		try {
	       	IPluginDescriptor desc = 
	       		runtime.getPluginRegistry().getPluginDescriptor("gov.va.med.hds.cd.m");
			IMumpsFactory factory =
				(IMumpsFactory)runtime.getPluginInstance("gov.va.med.hds.cd.m");
	       	mumps = factory.create(desc);
		} catch (MumpsFactoryException e) {
			throw new ConnectionFailedException(
					"Problem with mumps connection\n"+
					ExceptionStackTrace.getStackTrace(e));
		} catch (PluginStartupException e) {
			throw new ConnectionFailedException(
					"Plugin would not startup\n"+
					ExceptionStackTrace.getStackTrace(e));
		} catch (PluginNotFoundException e) {
			throw new ConnectionFailedException(
					"Plugin was not found\n"+
					ExceptionStackTrace.getStackTrace(e));
		}

		// Both casts require the factory to return a Mumps whose call queue is a BrokerCallQueue.
		// A mismatch throws ClassCastException, which the catch below turns into
		// ConnectionFailedException like any other connect failure.
		try {
			// connect with the fixed test codes
			((BrokerCallQueue)((Mumps)mumps).getCallQueue()).connect(
					new BrokerConnectRequest(serverName, serverPort, CODE_A, CODE_B, wantProgrammerDebug));
		} catch (Exception e) {
			throw new ConnectionFailedException(
					"Attempt to connect failed\n"+
					ExceptionStackTrace.getStackTrace(e));
		}	
	}
}
