package gov.va.med.hds.cd.spectrum.dhtml.scriptlet;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * A dummy URL handler for the scriptlet protocol.  Opening a connection
 * always fails; the handler only has to be present so that a java.net.URL
 * with the scriptlet protocol can be created.
 */
public class URLHandler extends URLStreamHandler {
	/**
	 * Every read of a scriptlet URL fails here with an IOException that carries no message.
	 */
	protected URLConnection openConnection(URL u) throws IOException {
		throw new IOException();
	}
}
