package gov.va.med.hds.cd.m.internal;

import com.sun.msv.verifier.jarv.TheFactoryImpl;

import gov.va.med.hds.cd.m.CallRequestCacheEntry;
import gov.va.med.hds.cd.m.CallRequestCacheException;
import gov.va.med.hds.cd.m.CallRequestException;
import gov.va.med.hds.cd.m.ICallRequest;
import gov.va.med.hds.cd.m.ICallRequestCache;
import gov.va.med.hds.cd.m.IMumpsUserInfo;
import gov.va.med.hds.cd.m.TimedResult;
import gov.va.med.hds.cd.m.ValidationFailedException;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.security.ISecurity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.iso_relax.verifier.Schema;
import org.iso_relax.verifier.Verifier;
import org.iso_relax.verifier.VerifierConfigurationException;
import org.iso_relax.verifier.VerifierFactory;
import org.jaxen.JaxenException;
import org.jaxen.dom4j.Dom4jXPath;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * see ICallRequestCache for details
 *
 */
public class CallRequestCache implements ICallRequestCache {
	
    /**
     * Set true to print each cached request's hash code and its equality with the looked-up
     * request on every getResult call.
     */
    private static final boolean PRINT_DEBUG_INFO = false;
    
	public static final String VALIDATING_SCHEMA_PATH =
		"/gov/va/med/hds/cd/m/internal/xml/CallRequestCacheSchema.xsd";

	/**
	 * Maps request copies to their results. Lookups depend on ICallRequest equals and hashCode, so
	 * each equal request holds only one result.
	 */
	private HashMap					cache = new HashMap();
	private MumpsUserInfo			userInfo = null;
	private IRuntimeContext			runtime = null;
	private Schema					schema = null;

	/**
	 * used to manipulate an existing cache
	 */
	public CallRequestCache(IRuntimeContext runtime) throws CallRequestCacheException {
		// May be null. write() then takes no user info from the security plugin and falls back to
		// what load() set, or to an empty user info.
		this.runtime = runtime;
		try {
			// The schema is compiled once here and reused by every validate call. A compile
			// failure stops construction.
			compileSchema();
		} catch (ValidationFailedException e) {
			throw new CallRequestCacheException(e);
		}
	}

	/**
	 * @see ICallRequestCache#getResult(ICallRequest)
	 *
	 */
	public TimedResult getResult(ICallRequest callRequest) {
		if(PRINT_DEBUG_INFO) {
			printHashCodes(callRequest);
		}
		// Returns null when no equal request is cached.
		return (TimedResult)cache.get(callRequest);
	}

	/**
	 * @see ICallRequestCache#add(ICallRequest, TimedResult)
	 *
	 */
	public void add(
			ICallRequest request,
			TimedResult result)
	throws CallRequestCacheException {
		// The first result stored for an equal request wins. Later adds for that request are
		// ignored and do not replace it.
		if (!cache.containsKey(request)) {
			try {
				// copy the request since we're storing it in the map
				cache.put(request.copy(), result);
			} catch (CallRequestException e) {
				throw (new CallRequestCacheException(e));
			}
		}
	}
	
	/**
	 * @see ICallRequestCache#contains(ICallRequest)
	 *
	 */
	public boolean contains(ICallRequest request) {
		return (cache.containsKey(request));
	}

	/**
	 * @see ICallRequestCache#write(OutputStream)
	 *
	 */
	public void write(OutputStream stream)
	throws CallRequestCacheException {
		// User info has to be refreshed before the document is built so every written cache
		// carries it.
		addUserInfoToCache();
		writeMapElements(stream);
	}

	/**
	 * @see ICallRequestCache#load(InputStream)
	 *
	 */
	public void load(InputStream stream)
	throws CallRequestCacheException {
		SAXReader reader = new SAXReader();
		// resolve external entities to nothing
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				// Each external entity is read as empty input, so parsing never fetches external
				// resources.
				return new InputSource(new StringReader(""));
			}
		});
		Document doc = null;
		try {
			doc = reader.read(stream);
		} catch (Exception e) {
			throw (new CallRequestCacheException(e));
		}
		// retrieve and save user data. Note that it replaces any existing data
		try {
			String userInfoSelectStr = "/callRequestCache/userInfo";
			Node userInfoNode = (Node)new Dom4jXPath(userInfoSelectStr).selectSingleNode(doc);
			userInfo = new MumpsUserInfo(userInfoNode);
		} catch (JaxenException e) {
			throw (new CallRequestCacheException(e));
		}
		
		List list = null;
		try {
			String callEntrySelectStr = "/callRequestCache/calls/callEntry";
			// Entries go through add(), so a loaded entry never replaces a result already cached
			// for an equal request.
			list = new Dom4jXPath(callEntrySelectStr).selectNodes(doc);
		} catch (JaxenException e) {
			throw (new CallRequestCacheException(e));
		} 
		
		Iterator it = list.iterator();
		while(it.hasNext()) {
			Node node = (Node)it.next();
			addToCache(node);
		}
	}
	
	/**
	 * @see ICallRequestCache#validate(InputStream)
	 *
	 */
	public void validate(InputStream stream) 
	throws ValidationFailedException {
		Verifier verifier = null;
		try {
			// Each call gets its own verifier from the shared compiled schema.
			verifier = schema.newVerifier();
		} catch (VerifierConfigurationException e1) {
			throw (new ValidationFailedException(e1));
		}
		// Errors and fatal errors abort verification by throwing. Warnings are ignored and do not
		// fail validation.
		verifier.setErrorHandler(new ErrorHandler() {
			public void error(SAXParseException e) throws SAXException {
				throw new SAXException(e);
			}
			
			public void fatalError(SAXParseException e) throws SAXException {
				throw new SAXException(e);
			}
			
			public void warning(SAXParseException e) throws SAXException{
				// We'll ignore warnings
			}
		
		});
		try {
			verifier.verify(new InputSource(stream));
		} catch (Exception e) {
			// Any failure, including a read error on the stream, is reported as a validation
			// failure that names the schema path.
			String message = "Failed validation against schema file " +
			VALIDATING_SCHEMA_PATH + " ";
			throw (new ValidationFailedException(message,e));
		}
	}
	// private methods
	/**
	 * compiles a schema for later verification of input files
	 * @throws ValidationFailedException
	 */
	private void compileSchema()
	throws ValidationFailedException {
		// The leading slash makes this an absolute classpath path, not one relative to this
		// package.
		InputStream schemaStream = this.getClass().getResourceAsStream(
				VALIDATING_SCHEMA_PATH);
		VerifierFactory factory = new TheFactoryImpl();
		try {
			schema = factory.compileSchema(schemaStream);
		} catch (Exception e) {
			throw(new ValidationFailedException(e));
		} finally {
			if (schemaStream != null) {
				try {
					schemaStream.close();
				} catch (IOException e) {
					// the schema is already compiled or has failed; nothing more to do
				}
			}
		}
	}
	
	/**
	 * not used in this class.
	 * implemented here to satisfy interface only.
	 * 
	 * @see ICallRequestCache#retrieveUserInfo()
	 */
	public IMumpsUserInfo retrieveUserInfo() {
		// Null until load() or write() has set it.
		return userInfo;
	}

	/**
	 * Utility routine for use in debugging
	 * not intended to be used in production environment.
	 * Used in this class if the PRINT_DEBUG_INFO flag is true
	 * @param callRequest
	 */
	private void printHashCodes(ICallRequest callRequest) {
		Iterator it = cache.keySet().iterator();
		System.out.println("Request hashCode("+callRequest.getCallName()+") " +
				callRequest.hashCode());
		
		while(it.hasNext()) {
			ICallRequest hashRequest = (ICallRequest)it.next();
			if(callRequest.equals(hashRequest)) {
				System.out.println("("+hashRequest.getCallName()+")" +
						hashRequest.hashCode() + " == request("+
						callRequest.getCallName()+")"+callRequest.hashCode());
			}
			else {
				System.out.println("("+hashRequest.getCallName()+")" +
						hashRequest.hashCode() + " != request("+
						callRequest.getCallName()+")"+callRequest.hashCode());
			}
		}
	}
	
	

	private void addToCache(Node node)
	throws CallRequestCacheException {
		//expect: 'callEntry' as node value
		CallRequestCacheEntry cacheEntry = 
			new CallRequestCacheEntry(node);
		// Going through add() copies the request and skips requests already cached.
		add(cacheEntry.getRequest(), cacheEntry.getResult());
	}

	/**
	 * adds user to the cache.
	 * this must be the first action in write method to ensure 
	 * there is always a user token in every cache.
	 */
	private void addUserInfoToCache()
	throws CallRequestCacheException {
		// if there's a runtime context, get user info from it and store --
		// if not, do nothing
		if (runtime != null) {
		
			try {
				ISecurity security =
					(ISecurity)runtime.getPluginInstance("gov.va.med.hds.cd.security");
				Subject subject = security.getSubject();
	
				Set principals = subject.getPrincipals(IMumpsUserInfo.class);
				// Exactly one IMumpsUserInfo principal is required. Zero or several abort the
				// write before anything is serialized.
				if(principals.size() != 1) {
					throw (new CallRequestCacheException("There must be 1 "+
							"and only 1 principal in the subjects that are " +
							"a subclass of " + IMumpsUserInfo.class.getName() +
							" There were " + principals.size()));
				}
				userInfo = new MumpsUserInfo((IMumpsUserInfo)principals.iterator().next());
			} catch (Exception e) {
				throw (new CallRequestCacheException(e));
			}
		}
	}

	/**
	 * writes all map entries (those in EntryList) to stream
	 * @param stream Output Stream to write to
	 */
	private void writeMapElements(OutputStream stream ) 
	throws  CallRequestCacheException {
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement( "callRequestCache" );
		
		// fall back to an empty user info if none is known
		if (this.userInfo == null)
			this.userInfo = new MumpsUserInfo();
		
		userInfo.writeXml(root);
		Element calls = root.addElement("calls");
		Set keys = cache.keySet();
		Iterator it = keys.iterator();
		// HashMap iteration order is unspecified, so the order of entries in the output can differ
		// between writes.
		while(it.hasNext()) {
			ICallRequest request = (ICallRequest)it.next();
			TimedResult result = (TimedResult)cache.get(request);
			CallRequestCacheEntry element = new CallRequestCacheEntry(request,result);
			element.construct(calls);
		}
		// Pretty print the document to the stream
		OutputFormat format = OutputFormat.createPrettyPrint();
		
		XMLWriter writer = null;
		try {
			writer = new XMLWriter( stream, format );
		} catch (UnsupportedEncodingException e) {
			throw new CallRequestCacheException("Couldn't create an XMLWriter",e);
		}
		try {
			writer.write( document );
		} catch (IOException e) {
			throw new CallRequestCacheException("Write the map elements",e);
		}
	}
	
}
