package gov.va.med.hds.cd.m;

/**
 * The queue that runs call requests one at a time on the M server connection.
 */
public interface ICallQueue {

	void add(ICallRequest request, IMumpsListener listener) throws CallQueueException;

	String add(ICallRequest request) throws MumpsException;

	void addLogListener(IRPCLogListener listener) throws CallQueueException;

	void removeLogListener(IRPCLogListener listener) throws CallQueueException;

	String encrypt(String data) throws EncryptException;

	String decrypt(String data) throws EncryptException;

	void enableTimeLimitOverride(int millis);

	void disableTimeLimitOverride();
}
