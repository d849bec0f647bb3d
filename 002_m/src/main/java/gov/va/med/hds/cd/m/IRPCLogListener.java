package gov.va.med.hds.cd.m;

/**
 * Told of every call the queue ran, before its result is handed on.
 */
public interface IRPCLogListener {

	void callExecuted(RPCLogEventObject event);
}
