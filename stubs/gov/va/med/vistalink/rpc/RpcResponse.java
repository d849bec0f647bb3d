/*
 * STAND-IN (not project code): the M server's Java connector library (VistaLink) is not available;
 * this small replacement has only the members the project calls and hands the work to the
 * in-process M server stand-in (stubs/mserver).
 */
package gov.va.med.vistalink.rpc;

public class RpcResponse {

	private final String results;

	public RpcResponse(String results) {
		this.results = results;
	}

	public String getResults() {
		return results;
	}
}
