package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.ICallRequest;
import gov.va.med.hds.cd.m.IMumpsListener;

/**
 * A call waiting in the call queue, with the listener (may be null) to tell of its outcome.
 */
class FifoRequestEntry {

	FifoRequestEntry(ICallRequest request, IMumpsListener listener) {
		this.request = request;
		this.listener = listener;
	}

	final ICallRequest request;
	final IMumpsListener listener;
}
