package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.ICallRequest;
import gov.va.med.hds.cd.m.IMumpsListener;
import gov.va.med.hds.cd.m.MumpsException;
import gov.va.med.hds.cd.m.TimedResult;

/**
 * The outcome of a call, waiting to be handed to its listener.
 */
class FifoResultEntry {

	FifoResultEntry(ICallRequest request, IMumpsListener listener, TimedResult result, MumpsException exception) {
		this.request = request;
		this.listener = listener;
		this.result = result;
		this.exception = exception;
	}

	/** Tells the listener, if any, of the success or the failure. */
	void dispatch() {
		if (listener == null) {
			return;
		}
		if (exception != null) {
			listener.CallFailed(request, exception);
		} else {
			listener.CallSucceeded(request, result.result);
		}
	}

	final ICallRequest request;
	final IMumpsListener listener;
	final TimedResult result;
	final MumpsException exception;
}
