package gov.va.med.hds.cd.m;

import java.util.EventObject;

/**
 * A call the queue ran: a copy of the request, its result (null on failure) and the failure.
 */
public class RPCLogEventObject extends EventObject {

	private final ICallRequest request;
	private final TimedResult result;
	private final MumpsException exception;

	public RPCLogEventObject(Object source, ICallRequest request, TimedResult result, MumpsException exception) {
		super(source);
		this.request = request;
		this.result = result;
		this.exception = exception;
	}

	public ICallRequest getRequest() {
		return request;
	}

	public TimedResult getResult() {
		return result;
	}

	public MumpsException getException() {
		return exception;
	}
}
