/*
 * Holds one recorded TimedResult per call request, found by request equality. The set can be
 * loaded from and written to an XML stream, and a stream can be validated separately.
 */
package gov.va.med.hds.cd.m;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Recorded results of call requests, read from and written to XML.
 */
public interface ICallRequestCache {

	TimedResult getResult(ICallRequest request);

	void add(ICallRequest request, TimedResult result) throws CallRequestCacheException;

	boolean contains(ICallRequest request);

	void write(OutputStream stream) throws CallRequestCacheException;

	void load(InputStream stream) throws CallRequestCacheException;

	void validate(InputStream stream) throws ValidationFailedException;

	IMumpsUserInfo retrieveUserInfo();
}
