/*
 * The broker's connection to the M server. Login, server, time limits and debugging are set
 * through setters, and connect() opens the link, which can also throw when the user cancels
 * authentication. setContext then selects the option context that call() runs named procedures in.
 */
package gov.va.med.hds.cd.m;

import gov.va.med.hds.cd.security.UserCancelledAuthenticationException;
import gov.va.med.hds.util.IDisposable;

import java.util.Collection;

/**
 * The broker driver's connection to the M server.
 */
public interface IBroker extends IDisposable {

	void setLogin(String login);

	void setPassword(String password);

	void setDivision(String division);

	void setSilentLogin(boolean silentLogin);

	/**
	 * Unlike setRPCTimeLimit, this limit is in seconds.
	 */
	void setConnectTimeLimit(int connectTimeLimitInSeconds);

	void setServerName(String serverName);

	void setServerPort(int serverPort);

	void connect() throws ConnectException, UserCancelledAuthenticationException;

	void setRPCTimeLimit(int rpcTimeLimitInMillis);

	void setContext(String context) throws SetContextException;

	void setClientName(String clientName);

	boolean getWantDebug();

	void setWantDebug(boolean wantDebug);

	String call(String rpcName, Collection params) throws CallException;
}
