/*
 * STAND-IN (not project code): the M server's Java connector library (VistaLink) is not available;
 * this small replacement has only the members the project calls and hands the work to the
 * in-process M server stand-in (stubs/mserver).
 */
package gov.va.med.vistalink.rpc;

import gov.va.med.vistalink.adapter.record.VistaLinkFaultException;

public class RpcNotInContextFaultException extends VistaLinkFaultException {

	public RpcNotInContextFaultException(String message) {
		super(message);
	}
}
