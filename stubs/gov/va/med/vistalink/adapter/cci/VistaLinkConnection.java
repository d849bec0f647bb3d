/*
 * STAND-IN (not project code): the M server's Java connector library (VistaLink) is not available;
 * this small replacement has only the members the project calls and hands the work to the
 * in-process M server stand-in (stubs/mserver).
 */
package gov.va.med.vistalink.adapter.cci;

import gov.va.med.exception.FoundationsException;
import gov.va.med.vistalink.adapter.record.VistaLinkFaultException;
import gov.va.med.vistalink.rpc.RpcNotInContextFaultException;
import gov.va.med.vistalink.rpc.RpcRequest;
import gov.va.med.vistalink.rpc.RpcResponse;
import mserver.MServer;
import mserver.MServerFault;
import mserver.MServerSession;

/** The signed-on user's connection: runs remote procedures on the M server stand-in. */
public class VistaLinkConnection {

	private final MServerSession session;
	private int timeOut;

	public VistaLinkConnection(MServerSession session) {
		this.session = session;
	}

	public void setTimeOut(int millis) {
		this.timeOut = millis;
	}

	public RpcResponse executeRPC(RpcRequest request) throws VistaLinkFaultException, FoundationsException {
		try {
			return new RpcResponse(MServer.getInstance().call(session, request.getRpcContext(),
				request.getRpcName(), request.getParams()));
		} catch (MServerFault fault) {
			if (fault.getKind() == MServerFault.NOT_IN_CONTEXT) {
				throw new RpcNotInContextFaultException(fault.getMessage());
			}
			throw new VistaLinkFaultException(fault.getMessage());
		}
	}
}
