package gov.va.med.hds.cd.m;

/**
 * Receives the outcome of a call made with a listener.
 */
public interface IMumpsListener {

	void CallFailed(ICallRequest request, MumpsException exception);

	void CallSucceeded(ICallRequest request, String result);
}
