package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.CallRequest;
import gov.va.med.hds.cd.m.ICallQueue;
import gov.va.med.hds.cd.m.IOptionContext;
import gov.va.med.hds.cd.m.MumpsException;
import gov.va.med.hds.cd.mum.Version;
import gov.va.med.hds.cd.mum.VersionFormatException;
import gov.va.med.hds.cd.mum.boot.utils.ListMap;
import gov.va.med.hds.cd.mum.boot.utils.SimpleList;
import gov.va.med.hds.cd.security.InvalidOptionException;
import gov.va.med.hds.util.ExceptionStackTrace;
import gov.va.med.hds.util.mumps.StringUtil;
import gov.va.med.vistalink.rpc.RpcNotInContextFaultException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class has the logic necessary to communicate with Vista and
 * validate that it fits the set of option contexts provided by the plugins.
 * 
 */
public class OptionContextValidator {
	/**
	 * The constructor for this class.  
	 * 
	 */
	public OptionContextValidator() {
		super();
	}

	/**
	 * This method is the key to this class.  It should be called once a connection
	 * to Vista has been made and the session established.  It checks that all 
	 * the contexts are valid on the server.  If a context does not exist, or if a 
	 * context does not meet the specified version range the plugin requires, an
	 * exception is thrown.
	 * 
	 * @param contexts the contexts the set of plugins have requirements on.
	 * @param connection the connection to Vista the command is sent across.
	 * @param targetContext the specific context on Vista we want to use to run the command.  
	 *                      This is usually the Desktop SignOn context.
	 * @throws InvalidContextException if one of the server side versions does not
	 * meet the requirements of a plugins.
	 * @throws InvalidOptionException if the command XHDX VERSRV is not granted to the 
	 *                                user specified by the context.
	 */
	public void validate(IOptionContext[] contexts, 
			             ICallQueue connection,
			             IOptionContext targetContext) throws InvalidContextException, InvalidOptionException {
		SimpleList contextList = new SimpleList();
		ListMap map = new ListMap();
		HashMap missing = new HashMap();
		
		// Stored before the server call because getServerVersions reads it to name the context the
		// RPC runs in.
		this.targetContext = targetContext;
		// Must run before the server call: it builds the name list sent to the server and seeds
		// the missing map with every context.
		initLists(contexts, contextList, map, missing);
		
		String[] data = getServerVersions(connection, contextList);
		
		validate(map, missing, data);		
	}

	/**
	 * This method takes data returned from the server and tries to correlate it with the
	 * specified set of contexts required by registered plugins.  If the found versions
	 * on the server are not validate, this method throws an exception.
	 *   
	 * @param map a map of contexts and their associated matching contexts.
	 * @param missing a map of contexts that are considered missing.
	 * @param data the data received from the deployed server.
	 * @throws InvalidContextException if a plugin can't work with an available server context.
	 */
	private void validate(ListMap map, HashMap missing, String[] data) throws InvalidContextException {		
		for (int i = 0; i < data.length; i++) {
			// Each returned line holds a context name and a version separated by '^'. For example,
			// "NAME^1.2" gives name NAME and version 1.2.
			String name = StringUtil.piece(data[i], '^', 1);			
			// A version that cannot be parsed becomes 0.0, so the range check below still runs and
			// can reject it.
			Version version = getVersion(StringUtil.piece(data[i], '^', 2));
			
			List list = (List) map.get(name);
			
			// If we found this context on the server, remove it from our missing list.
			if (list.size() > 0) {
				missing.remove(name);
			}
				
			for (int j = 0; j < list.size(); j++) {
				IOptionContext context = (IOptionContext) list.get(j);
				
				// Every plugin requiring this context must accept the server version. The first
				// one that does not stops validation with an exception.
				if (!context.getVersionMatch().matches(version, context.getVersion())) {
					throw new InvalidContextException(getErrorMessage(context, name, version));	
				}				
			}			
		}
		
		// If any are left in the missing list, throw an exception for the first one.
		if (missing.size() > 0) {
			// HashMap iteration order is not defined, so which missing context gets reported is
			// arbitrary when several are missing.
			String name = (String)missing.keySet().iterator().next();
			IOptionContext context = (IOptionContext) missing.get(name);
			// A null name tells getErrorMessage to report the context as absent rather than as the
			// wrong version.
			throw new InvalidContextException(getErrorMessage(context, null, null));
		}
	}

	/**
	 * Call an RPC on the deployed server that returns the versions for the contexts we're 
	 * interested in.
	 * 
	 * @param ds the call queue the RPC is sent across.
	 * @param contextList the list of server side contexts to get the versions for.
	 * @return an array of strings returned from the deployed server.
	 * @throws InvalidContextException if the RPC to get server versions fails.
	 * @throws InvalidOptionException if the command XHDX VERSRV is not granted to the 
	 *                                user specified by the context.
	 */
	private String[] getServerVersions(ICallQueue ds, SimpleList contextList) 
		throws InvalidContextException, InvalidOptionException {
		List params = new ArrayList();
		// The whole name list travels as a single RPC parameter.
		params.add(contextList.getList());

		String result = null;
		try {
			result = ds.add(new CallRequest(targetContext.getName(), 
									    	OPTION_VERSION_VALIDATING_RPC, 
									    	params));
		}
		catch (MumpsException e) {			
			// This cause means the user lacks the version RPC in the target context. It is
			// reported as InvalidOptionException so callers can tell it apart from a version
			// mismatch.
			if (e.getCause() instanceof RpcNotInContextFaultException) {
				throw new InvalidOptionException(e.getMessage());
			}
			else {
				// This isn't an exception we were designed to handle!
				throw new InvalidContextException(ExceptionStackTrace.getStackTrace(e));
			}
		}
		// The reply holds one context per line.
		String[] data = result.split("\n");
		
		return data;
	}	
	
	/**
	 * This method initializes all the lists and maps.
	 * 
	 * @param contexts an array of IOptionContexts to process.
	 * @param contextList a list containing just the context names.
	 * @param map a map of contexts keyed by their name.
	 * @param missing everything initially goes in this map and is removed when 
	 * a server context matches.
	 */
	private void initLists(IOptionContext[] contexts, 
			               SimpleList contextList, 
			               ListMap map, 
			               HashMap missing) {
		for (int i = 0; i < contexts.length; i++) {
			// Several plugins may name the same context; the map keeps all of them under that
			// name.
			map.add(contexts[i].getName(), contexts[i]);
			contextList.add(contexts[i].getName());
			// With duplicate names only the last context stays in missing, so it is the one
			// reported if the server lacks the name.
			missing.put(contexts[i].getName(), contexts[i]);
		}		
	}

	/**
	 * This method constructs an appropriate error message.  If the name argument is
	 * null, then no such context exists on the server.
	 * 
	 * @param context the context required by a plugin.
	 * @param name the name of the context on the server.
	 * @param version the version on the server.
	 * @return the error message.
	 */
	private String getErrorMessage(IOptionContext context, String name, Version version) {
		StringBuffer buf = new StringBuffer();
		
		buf.append("The ");
		buf.append(context.getPluginDescriptor().getUniqueIdentifier());
		buf.append(" v");
		buf.append(context.getPluginDescriptor().getVersion().toString());
		buf.append(" plugin specifies an option context requirement on ");
		buf.append(context.getName());
		buf.append(" v");
		buf.append(context.getVersion());
		buf.append(".  ");
		
		// When name is null, version is null too and is never dereferenced.
		if (name == null) {
			buf.append("No such context exists on the server.");
		}
		else {
			buf.append("The server version of ");
			buf.append(name);
			buf.append(" ");
			buf.append(version.toString());
			buf.append(".");
		}
		
		return buf.toString();
	}

	/**
	 * Convert the version number to a Version instance.  If the version number
	 * isn't valid, return the version 0.0.
	 * 
	 * @param version the version number received from the server.
	 * @return and instance of Version that corresponds to the version received.
	 */
	private Version getVersion(String version) {
		Version result = null;
		try {
			result = new Version(version);
		}
		catch (VersionFormatException e) {
			// Created on first failure and reused for every later unparsable version.
			if (noVersion == null) {
				noVersion = new Version(EMPTY_VERSION);
			}

			result = noVersion;
		}
		
		return result;
	}

	/**
	 * The name of the context and RPC that will return the version numbers.
	 */
	private static final String OPTION_VERSION_VALIDATING_RPC = "XHDX VERSRV";
	
	/**
	 * The version number to use in case none comes across for some reason.
	 */
	private static final String EMPTY_VERSION = "0.0";
	
	/**
	 * A val object that we can use to represend and empty version 0.0
	 */
	private Version noVersion;
	
	/**
	 * A instance of IOptionContext we're expected to use while communicating with Vista.
	 */
	private IOptionContext targetContext;
}
