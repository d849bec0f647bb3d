/*
 * Serves one cdtp: URL and acts as both the request and the response handed to the servlet.
 * connect asks the ProviderExtension for a servlet named by the path; if there is one, it runs the
 * servlet against this object and turns the ServletWriter's text into UTF-8 bytes. Otherwise
 * connect falls back to a class path resource for the same path. getContentType and getInputStream
 * both connect first, and only the first successful connect does the work.
 */
package gov.va.med.hds.cd.url.internal;

import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.url.IServlet;
import gov.va.med.hds.cd.url.IServletRequest;
import gov.va.med.hds.cd.url.IServletResponse;
import gov.va.med.hds.cd.url.ServletWriter;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Connection to a cdtp: URL. Connecting runs the servlet the path names with the URL's query
 * as its parameters, or opens the class path resource of that path.
 */
class ServletURLConnection extends URLConnection implements IServletRequest, IServletResponse {
    private ProviderExtension providers;
    private ServletWriter writer = new ServletWriter();
    private String contentType;
    /**
     * Non-null only after a servlet has run; getInputStream uses this to tell servlet output from
     * a resource.
     */
    private byte[] content;
    private URL resource;
    /**
     * Kept so that a servlet which threw is not run again by later calls.
     */
    private IOException failure;

    ServletURLConnection(URL url, ProviderExtension providers) {
        super(url);
        this.providers = providers;
    }

    /**
     * A servlet runs once per connection; its failure is thrown again on each later use.
     */
    public void connect() throws IOException {
        // This check must come before the connected check, because a failed servlet leaves
        // connected false. Without it, each later call would run the servlet again.
        if (null != failure) throw failure;
        if (connected) return;
        String path = url.getPath();
        IServlet servlet = providers.buildDynamicProvider(path);
        if (null != servlet) {
            try {
                servlet.service(this, this);
            } catch (IOException e) {
                failure = e;
                throw e;
            }
            // The text is fixed here, so anything written to the writer after connect never
            // reaches the stream.
            content = writer.toString().getBytes("UTF-8");
        } else {
            resource = providers.getClassPathProvider(path);
            if (null == resource) {
                // A missing resource sets neither failure nor connected, so the lookup repeats on
                // the next call.
                throw new FileNotFoundException(url.toString());
            }
            contentType = guessContentTypeFromName(path);
        }
        connected = true;
    }

    public String getContentType() {
        try {
            connect();
        } catch (IOException e) {
            // The content type cannot report an error, so any failure to connect returns null.
            return null;
        }
        return contentType;
    }

    public InputStream getInputStream() throws IOException {
        connect();
        // content is null only on the resource branch, and there resource has been set.
        return (null != content) ? new ByteArrayInputStream(content) : resource.openStream();
    }

    /* IServletRequest */

    public IRuntimeContext getRuntimeContext() {
        return providers.getRuntime();
    }

    public String getParameter(String name) {
        String[] values = getParameterList(name);
        // For ?id=1&id=2, the result is "1". A name not in the query gives null.
        return (0 < values.length) ? values[0] : null;
    }

    public String[] getParameterList(String name) {
        List values = new ArrayList();
        String query = url.getQuery();
        if (null != query) {
            String[] pairs = query.split("&");
            for (int i = 0; i < pairs.length; i++) {
                // The limit of 2 keeps any later '=' in the value, e.g. a=b=c gives value "b=c". A
                // pair with no '=' yields an empty value.
                String[] pair = pairs[i].split("=", 2);
                try {
                    // Decoding happens after splitting, so an encoded %26 or %3D inside a name or
                    // value cannot split pairs.
                    if (URLDecoder.decode(pair[0], "UTF-8").equals(name)) {
                        values.add(URLDecoder.decode((2 == pair.length) ? pair[1] : "", "UTF-8"));
                    }
                } catch (IOException e) {
                    // UTF-8 is always supported
                }
            }
        }
        return (String[]) values.toArray(new String[values.size()]);
    }

    /* IServletResponse */

    public ServletWriter getWriter() {
        return writer;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
