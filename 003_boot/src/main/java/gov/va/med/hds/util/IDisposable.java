package gov.va.med.hds.util;

/**
 * Something that holds resources until it is disposed of.
 */
public interface IDisposable {

	void dispose() throws DisposeException;
}
