package gov.va.med.hds.cd.m;

import java.util.List;

/**
 * Remote procedure calls on the M server by the rpc keys of the calling plug-in's descriptor.
 * The forms with a listener return at once and report through it; the others block until the
 * result arrives or the time limit (milliseconds) passes.
 */
public interface IMumps {

	String callRPC(String rpcKey) throws MumpsException;

	String callRPC(String rpcKey, Object[] args) throws MumpsException;

	String callRPC(String rpcKey, List params) throws MumpsException;

	String callRPC(String rpcKey, int timeLimit) throws MumpsException;

	String callRPC(String rpcKey, Object[] args, int timeLimit) throws MumpsException;

	String callRPC(String rpcKey, List params, int timeLimit) throws MumpsException;

	void callRPC(String rpcKey, IMumpsListener listener) throws MumpsException;

	void callRPC(String rpcKey, Object[] args, IMumpsListener listener) throws MumpsException;

	void callRPC(String rpcKey, List params, IMumpsListener listener) throws MumpsException;

	void callRPC(String rpcKey, IMumpsListener listener, int timeLimit) throws MumpsException;

	void callRPC(String rpcKey, Object[] args, IMumpsListener listener, int timeLimit) throws MumpsException;

	void callRPC(String rpcKey, List params, IMumpsListener listener, int timeLimit) throws MumpsException;

	void addLogListener(IRPCLogListener listener) throws MumpsException;

	void removeLogListener(IRPCLogListener listener) throws MumpsException;

	String encrypt(String data) throws EncryptException;

	String decrypt(String data) throws EncryptException;
}
