/*
 * Carries the configuration's reads and writes to the M server as remote procedure calls over an
 * IMumps connection made in setInitializationData, which must run before any call. query is the
 * asynchronous path: the reply goes through a result handler and the outcome goes to a listener.
 * Every other method calls synchronously. Write failures are raised as ConfigDAOException with the
 * procedure key in the message, while getParameterRoot logs and returns null. The configuration
 * passed to setConfiguration goes to the tree parser, so categories read back can save themselves
 * through it.
 */
package gov.va.med.hds.cd.config.internal;

import gov.va.med.hds.cd.config.ConfigDAOEvent;
import gov.va.med.hds.cd.config.ConfigDAOException;
import gov.va.med.hds.cd.config.ICallResultHandler;
import gov.va.med.hds.cd.config.IConfigDAO;
import gov.va.med.hds.cd.config.IConfigDAOListener;
import gov.va.med.hds.cd.config.IConfiguration;
import gov.va.med.hds.cd.config.IParameter;
import gov.va.med.hds.cd.config.IParameterCategory;
import gov.va.med.hds.cd.config.IParameterTree;
import gov.va.med.hds.cd.config.ParameterCategoryException;
import gov.va.med.hds.cd.m.ICallRequest;
import gov.va.med.hds.cd.m.IMumps;
import gov.va.med.hds.cd.m.IMumpsFactory;
import gov.va.med.hds.cd.m.IMumpsListener;
import gov.va.med.hds.cd.m.MumpsException;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.logging.ILogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

/**
 * The configuration DAO over the M server. Its remote procedures are named by key in the config
 * plug-in's manifest (extension point gov.va.med.hds.cd.m.rpc). A query's request names the key
 * to call and its parameters.
 */
public class MConfigDAO implements IConfigDAO {

	/** (full key, value) */
	public static final String PUT_PARAMETER = "putParameter";
	/** (category id, parent id, name, full name, plug-in id, preference page, leaf 1/0): the id; id 0 adds one */
	public static final String PUT_CATEGORY = "putCategory";
	/** (category id, 1/0 with its sub-categories) */
	public static final String DELETE_CATEGORY = "deleteCategory";
	/** (category id, full key, full name, value) */
	public static final String ADD_CATEGORY_PARAMETER = "addCategoryParameter";
	/** (category id, full key) */
	public static final String REMOVE_CATEGORY_PARAMETER = "removeCategoryParameter";

	private IMumps mumps;
	private IConfiguration configuration;
	private ILogger logger;

	public void setInitializationData(IRuntimeContext runtime, IConfigurationElement config,
		String propertyName, Object data) throws Exception {
		logger = runtime.getLogger(getClass());
		IMumpsFactory factory = (IMumpsFactory) runtime.getPluginInstance("gov.va.med.hds.cd.m");
		// The connection is created for the descriptor of the plug-in that declares this DAO's
		// extension.
		mumps = factory.create(config.getDeclaringExtension().getDeclaringPluginDescriptor());
	}

	public void setConfiguration(IConfiguration configuration) {
		// Read by getParameterRoot, which hands it to every parsed category; persist on those
		// categories calls through it.
		this.configuration = configuration;
	}

	/**
	 * Every outcome reaches the listener as a ConfigDAOEvent, never as a thrown exception: the
	 * handler's result, the handler's exception, a failed call, or a MumpsException thrown while
	 * starting the call.
	 */
	public void query(ICallRequest request, final ICallResultHandler handler, final IConfigDAOListener listener) {
		try {
			mumps.callRPC(request.getCallName(), request.getParams(), new IMumpsListener() {
				public void CallSucceeded(ICallRequest call, String reply) {
					Object result;
					try {
						result = handler.handleResult(reply);
					} catch (Exception e) {
						listener.callFinished(new ConfigDAOEvent(MConfigDAO.this, null, e));
						return;
					}
					listener.callFinished(new ConfigDAOEvent(MConfigDAO.this, result, null));
				}

				public void CallFailed(ICallRequest call, MumpsException e) {
					listener.callFinished(new ConfigDAOEvent(MConfigDAO.this, null, e));
				}
			});
		} catch (MumpsException e) {
			listener.callFinished(new ConfigDAOEvent(this, null, e));
		}
	}

	public IParameterCategory getParameterRoot(String pluginID) {
		try {
			// Blocking call. The reply is parsed as the configuration tree, and any call or parse
			// failure is logged and gives null.
			String reply = mumps.callRPC(Configuration.GET_CONFIGURATION, Collections.singletonList(pluginID));
			return (IParameterCategory) new ParameterTreeResultHandler(configuration).handleResult(reply);
		} catch (Exception e) {
			logger.error("cannot read the configuration of " + pluginID, e);
			return null;
		}
	}

	public IParameterTree getParameterTree(String pluginID) {
		// A failed read still gives a tree, with a null root.
		return new ParameterTree(getParameterRoot(pluginID));
	}

	public void putParameter(String key, String value) throws ConfigDAOException {
		call(PUT_PARAMETER, new Object[] { key, value });
	}

	/**
	 * Saves the categories of the tree, then the values of their parameters.
	 */
	public void putParameterTree(IParameterTree parameterTree) throws ConfigDAOException {
		IParameterCategory root = (IParameterCategory) parameterTree.getRoot();
		if (root == null)
			return;
		// Categories are saved first, so new ones have server ids and categories marked for
		// removal are already detached before the value pass walks the tree.
		root.persist();
		putParameters(root);
	}

	/**
	 * Depth-first: a category's own values are sent before its children's, with one putParameter
	 * call per parameter.
	 */
	private void putParameters(IParameterCategory category) throws ConfigDAOException {
		for (Iterator it = category.parameters().values().iterator(); it.hasNext();) {
			IParameter parameter = (IParameter) it.next();
			putParameter(parameter.getKey(), parameter.getValue());
		}
		for (Iterator it = category.children().iterator(); it.hasNext();) {
			putParameters((IParameterCategory) it.next());
		}
	}

	public void insertParameterCategory(IParameterCategory pc, IParameterCategory parent)
		throws ConfigDAOException {
		// Id 0 asks the server for a new category. The parent id comes from the given parent, or
		// from the category's own stored parent id when there is none.
		String id = putCategory(0, parent == null ? pc.getParentId() : parent.getId(), pc);
		// The reply must hold a decimal id, surrounding whitespace allowed, and pc must be a
		// ParameterCategory for the id to be set.
		try {
			((ParameterCategory) pc).setId(Long.parseLong(id.trim()));
		} catch (NumberFormatException e) {
			throw new ConfigDAOException("no category id in the reply: " + id, e);
		}
	}

	public void updateParameterCategory(IParameterCategory pc) throws ConfigDAOException {
		putCategory(pc.getId(), pc.getParentId(), pc);
	}

	/**
	 * Example: a new inner category under parent 42 sends ("0", "42", name, full name, plug-in id,
	 * page, "0").
	 */
	private String putCategory(long id, long parentId, IParameterCategory pc) throws ConfigDAOException {
		return call(PUT_CATEGORY, new Object[] { String.valueOf(id), String.valueOf(parentId),
			pc.getName(), pc.getFullName(), pc.getPluginId(), pc.getPreferencePage(),
			pc.isLeaf() ? "1" : "0" });
	}

	public void deleteParameterCategory(IParameterCategory pc, boolean deleteSubCategories)
		throws ConfigDAOException {
		call(DELETE_CATEGORY, new Object[] { String.valueOf(pc.getId()), deleteSubCategories ? "1" : "0" });
	}

	public void removeParameterCategory(IParameterCategory pc)
		throws ParameterCategoryException, ConfigDAOException {
		// Sub-categories are always deleted on the server too; the local tree is left as it is.
		deleteParameterCategory(pc, true);
	}

	public void removeParameterCategory(IParameterCategory pc, IParameterCategory parent)
		throws ParameterCategoryException, NumberFormatException, ConfigDAOException {
		deleteParameterCategory(pc, true);
		// The local node is detached only if its parent is that very object; otherwise only the
		// server copy is deleted.
		if (pc.getParent() == parent)
			parent.remove(pc);
	}

	public void addParameterToCategory(IParameter parameter, IParameterCategory pc)
		throws ConfigDAOException {
		call(ADD_CATEGORY_PARAMETER, new Object[] { String.valueOf(pc.getId()), parameter.getKey(),
			parameter.getFullName(), parameter.getValue() });
		// The local category changes only after the server call succeeds, since a
		// ConfigDAOException skips this line; removal below works the same way.
		pc.addParameter(parameter);
	}

	public void removeParameterFromCategory(IParameter parameter, IParameterCategory pc)
		throws ConfigDAOException {
		call(REMOVE_CATEGORY_PARAMETER, new Object[] { String.valueOf(pc.getId()), parameter.getKey() });
		pc.removeParameter(parameter.getKey());
	}

	private String call(String key, Object[] params) throws ConfigDAOException {
		try {
			return mumps.callRPC(key, Arrays.asList(params));
		} catch (MumpsException e) {
			// Wrapped with the procedure key so callers can tell which call failed; the
			// MumpsException stays as the cause.
			throw new ConfigDAOException(key + " failed: " + e.getMessage(), e);
		}
	}
}
