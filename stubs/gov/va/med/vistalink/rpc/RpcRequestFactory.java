/*
 * STAND-IN (not project code): the M server's Java connector library (VistaLink) is not available;
 * this small replacement has only the members the project calls and hands the work to the
 * in-process M server stand-in (stubs/mserver).
 */
package gov.va.med.vistalink.rpc;

import gov.va.med.exception.FoundationsException;

public class RpcRequestFactory {

	private RpcRequestFactory() {
	}

	public static RpcRequest getRpcRequest(String context, String rpcName) throws FoundationsException {
		if (rpcName == null || rpcName.length() == 0) {
			throw new FoundationsException("A remote procedure name is needed");
		}
		return new RpcRequest(context, rpcName);
	}
}
