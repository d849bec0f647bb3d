package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.IConnectRequest;
import gov.va.med.vistalink.security.VistaKernelPrincipalImpl;

/**
 *  Implementation of the IConnectRequest so we can pass it around without needing to 
 *  know the underlying structure it encapsulates.
 */
class VistalinkConnectRequest implements IConnectRequest {

	/**
	 * Constructor
	 * @param principal the principal that represents the authenticated
	 * 		  connection.
	 * @param timeout The timeout for attempting the connection.
	 */
	public VistalinkConnectRequest(VistaKernelPrincipalImpl principal, int timeout) {
		this.principal = principal;
		// A timeout under 30 is raised to 30. For example, 10 becomes 30 and 60 stays 60.
		this.timeout = Math.max(MIN_TIMEOUT_IN_SECONDS, timeout);
	}
	
	/**
	 * @return The principal instance that was used by the underlying Vistalink
	 * 		  infrastructure from JAAS
	 */
	public VistaKernelPrincipalImpl getPrincipal() {
		return principal;
	}

	/**
	 * @see gov.va.med.hds.cd.m.IConnectRequest#getTimeLimit()
	 */
	public int getTimeLimit() {
		return timeout;	
	}

	/**
	 * This is an instance field, set before the constructor body runs, so Math.max can use it.
	 */
	private int MIN_TIMEOUT_IN_SECONDS = 30;
	
	/**
	 * The connection timeout.
	 */
	private int timeout = MIN_TIMEOUT_IN_SECONDS;

	/**
	 * The principal object this instance is wrapping
	 */
	private VistaKernelPrincipalImpl principal;

}
