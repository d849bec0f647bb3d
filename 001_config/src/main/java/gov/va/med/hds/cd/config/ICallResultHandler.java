package gov.va.med.hds.cd.config;

/**
 * Turns the M server's reply to a query into its result object.
 */
public interface ICallResultHandler {

	public Object handleResult(String reply) throws Exception;
}
