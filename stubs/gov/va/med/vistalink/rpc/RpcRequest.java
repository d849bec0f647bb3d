/*
 * STAND-IN (not project code): the M server's Java connector library (VistaLink) is not available;
 * this small replacement has only the members the project calls and hands the work to the
 * in-process M server stand-in (stubs/mserver).
 */
package gov.va.med.vistalink.rpc;

import java.util.List;

public class RpcRequest {

	private final String context;
	private final String rpcName;
	private List params;
	private int rpcClientTimeOut;

	RpcRequest(String context, String rpcName) {
		this.context = context;
		this.rpcName = rpcName;
	}

	public void setRpcClientTimeOut(int seconds) {
		this.rpcClientTimeOut = seconds;
	}

	public void setParams(List params) {
		this.params = params;
	}

	public String getRpcContext() {
		return context;
	}

	public String getRpcName() {
		return rpcName;
	}

	public List getParams() {
		return params;
	}
}
