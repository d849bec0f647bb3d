/*
 * Read-only view of the mumpsConnection settings: the driver and server to sign on with,
 * recording, the call time-limit override and cache options.
 */
package gov.va.med.hds.cd.m;

/**
 * The mumpsConnection settings of the desktop.
 */
public interface IMumpsConnectionSettings {

	boolean isDebug();

	String getDriver();

	int getPort();

	String getServer();

	boolean isSilent();

	boolean isRecordAppend();

	String getRecordFileName();

	boolean isRecord();

	boolean isRpcTimeoutOverride();

	int getTimeoutOverride();

	boolean isUseRecordedCacheLatencies();

	String[] getCacheResourceNames();
}
