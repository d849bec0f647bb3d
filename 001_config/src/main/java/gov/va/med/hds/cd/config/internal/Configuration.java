/*
 * Holds one plug-in's parameter tree and mediates reads and writes of it. load sends a query
 * through the DAO; when the query ends, the inner listener either installs the returned root,
 * rebuilds the two lookup maps and fires the ready event, or fires the failure event. Reads
 * resolve a short key through indexMap to a full key, then through catMap to the category holding
 * it. Writes go to the DAO first, so a DAO failure leaves the tree and listeners untouched. Until
 * a load succeeds the maps are empty, so lookups return null or throw.
 */
package gov.va.med.hds.cd.config.internal;

import gov.va.med.hds.cd.config.ConfigDAOEvent;
import gov.va.med.hds.cd.config.ConfigDAOException;
import gov.va.med.hds.cd.config.ConfigurationChangeEvent;
import gov.va.med.hds.cd.config.ConfigurationException;
import gov.va.med.hds.cd.config.ConfigurationReadyEvent;
import gov.va.med.hds.cd.config.IConfigDAO;
import gov.va.med.hds.cd.config.IConfigDAOListener;
import gov.va.med.hds.cd.config.IConfiguration;
import gov.va.med.hds.cd.config.IConfigurationChangeListener;
import gov.va.med.hds.cd.config.IConfigurationReadyListener;
import gov.va.med.hds.cd.config.IParameter;
import gov.va.med.hds.cd.config.IParameterCategory;
import gov.va.med.hds.cd.config.IParameterChangeListener;
import gov.va.med.hds.cd.config.IParameterTree;
import gov.va.med.hds.cd.config.NonExistentParameterException;
import gov.va.med.hds.cd.config.ParameterCategoryException;
import gov.va.med.hds.cd.config.ParameterChangeEvent;
import gov.va.med.hds.cd.m.CallRequest;
import gov.va.med.hds.util.mumps.StringUtil;

import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.event.EventListenerList;

/**
 * The configuration of one plug-in, loaded and saved through its DAO. Parameters are found by
 * short key through maps built from the category tree.
 */
public class Configuration implements IConfiguration {

	/** Key of the request that loads a plug-in's parameter tree; its one parameter is the plug-in id. */
	public static final String GET_CONFIGURATION = "getConfiguration";

	/**
	 * Sent as the load request's one parameter and returned by toString.
	 */
	private String pluginId;
	private IConfigDAO configDAO;
	/**
	 * A single list holds all three listener kinds, told apart by the class each was registered
	 * under.
	 */
	private EventListenerList listeners = new EventListenerList();
	/**
	 * Starts as a tree with no root. A finished load replaces this object rather than changing it,
	 * so callers holding the earlier tree keep its old root.
	 */
	private IParameterTree parameterTree = new ParameterTree(null);
	/**
	 * Null until the first successful load.
	 */
	private IParameterCategory parameterRoot;
	/** short key to full key, and full key to the category holding the parameter */
	private Map indexMap = new HashMap();
	private Map catMap = new HashMap();

	public Configuration(String pluginId, IConfigDAO configDAO) {
		this.pluginId = pluginId;
		this.configDAO = configDAO;
		// The DAO is given this configuration at construction, before load can send any query.
		configDAO.setConfiguration(this);
	}

	/**
	 * Asks the DAO for the parameter tree; the ready listeners hear when it is in.
	 */
	public void load() {
		// The result does not come back from this call: the handler turns the reply into a root
		// category and ConfigurationCallListener receives it.
		configDAO.query(
			new CallRequest(null, GET_CONFIGURATION, Collections.singletonList(pluginId)),
			new ParameterTreeResultHandler(this),
			new ConfigurationCallListener());
	}

	/**
	 * EventListenerList does not check for duplicates, so a listener added twice is told twice.
	 */
	public void addConfigurationChangeListener(IConfigurationChangeListener ccl) {
		listeners.add(IConfigurationChangeListener.class, ccl);
	}

	public void removeConfigurationChangeListener(IConfigurationChangeListener ccl) {
		listeners.remove(IConfigurationChangeListener.class, ccl);
	}

	public void addParameterChangeListener(IParameterChangeListener pcl) {
		listeners.add(IParameterChangeListener.class, pcl);
	}

	public void removeParameterChangeListener(IParameterChangeListener pcl) {
		listeners.remove(IParameterChangeListener.class, pcl);
	}

	public void addConfigurationReadyListener(IConfigurationReadyListener crl) {
		listeners.add(IConfigurationReadyListener.class, crl);
	}

	public void removeConfigurationReadyListener(IConfigurationReadyListener crl) {
		listeners.remove(IConfigurationReadyListener.class, crl);
	}

	public int getListenerCount(Class type) {
		return listeners.getListenerCount(type);
	}

	/**
	 * getListeners returns a fresh array, so a listener that removes itself during the loop does
	 * not disturb it.
	 */
	public void fireConfigurationReady() {
		EventListener[] crl = listeners.getListeners(IConfigurationReadyListener.class);
		ConfigurationReadyEvent event = new ConfigurationReadyEvent(this);
		for (int i = 0; i < crl.length; i++) {
			((IConfigurationReadyListener) crl[i]).configurationReady(event);
		}
	}

	/**
	 * ConfigurationCallListener calls this when the load's DAO event carries an exception.
	 */
	protected void fireConfigurationCallFailed(ConfigurationException exception) {
		EventListener[] crl = listeners.getListeners(IConfigurationReadyListener.class);
		for (int i = 0; i < crl.length; i++) {
			((IConfigurationReadyListener) crl[i]).configurationCallFailed(exception);
		}
	}

	protected void fireConfigurationChanged(IParameterCategory subject, IParameterCategory object, int verb) {
		EventListener[] ccl = listeners.getListeners(IConfigurationChangeListener.class);
		ConfigurationChangeEvent event = new ConfigurationChangeEvent(this, subject, object, verb);
		for (int i = 0; i < ccl.length; i++) {
			((IConfigurationChangeListener) ccl[i]).configurationChanged(event);
		}
	}

	/**
	 * Fired only after the DAO has accepted the value, with the parameter object that now holds
	 * it.
	 */
	protected void fireParameterChanged(IParameter parameter) {
		EventListener[] pcl = listeners.getListeners(IParameterChangeListener.class);
		ParameterChangeEvent event = new ParameterChangeEvent(this, parameter);
		for (int i = 0; i < pcl.length; i++) {
			((IParameterChangeListener) pcl[i]).parameterChanged(event);
		}
	}

	public IParameterTree getParameterTree() {
		return parameterTree;
	}

	public IParameterCategory getParameterRoot() {
		return parameterRoot;
	}

	public IParameterTree getMutableParameterTree() throws ConfigurationException {
		return parameterTree;
	}

	public IParameterCategory getMutableParameterRoot() throws ConfigurationException {
		return parameterRoot;
	}

	public String getParameterValue(String shortKey) {
		IParameterCategory category = getCategoryForParameter(shortKey);
		// Returns null instead of throwing when the short key is unknown.
		return category == null ? null : category.getParameterValue((String) indexMap.get(shortKey));
	}

	public IParameter getParameter(String shortKey) throws NonExistentParameterException {
		IParameterCategory category = getCategoryForParameter(shortKey);
		if (category == null)
			throw new NonExistentParameterException("Parameter not defined on Server: " + shortKey);
		return category.getParameter((String) indexMap.get(shortKey));
	}

	/**
	 * For the full key "TIMEOUT^SYS^P^1", indexMap maps "TIMEOUT" to that key and catMap maps the
	 * key to its category. An unknown short key yields null from indexMap and then null from
	 * catMap.
	 */
	public IParameterCategory getCategoryForParameter(String shortKey) {
		return (IParameterCategory) catMap.get(indexMap.get(shortKey));
	}

	public void putParameter(String shortKey, String value)
		throws NonExistentParameterException, ConfigurationException {
		// An unknown short key throws here, before anything is sent.
		IParameter parameter = getParameter(shortKey);
		try {
			// The DAO write comes first; if it throws, the local value stays as it was and no
			// change event fires.
			configDAO.putParameter(parameter.getKey(), value);
		} catch (ConfigDAOException e) {
			// Only the DAO exception's message is carried over, after the prefix "Configuration
			// Exception: ".
			throw new ConfigurationException("Configuration Exception: " + e.getMessage());
		}
		parameter.setValue(value);
		fireParameterChanged(parameter);
	}

	public void putParameter(IParameter parameter) throws ConfigurationException {
		// The short key is the first '^' piece, e.g. "TIMEOUT" from "TIMEOUT^SYS^P^1".
		String shortKey = StringUtil.piece(parameter.getKey(), '^', 1);
		IParameterCategory category = getCategoryForParameter(shortKey);
		// A parameter whose short key was not indexed at the last load is refused before the DAO
		// is called.
		if (category == null)
			throw new ConfigurationException("Category not found for Parameter: " + parameter.getName());
		try {
			configDAO.putParameter(parameter.getKey(), parameter.getValue());
		} catch (ConfigDAOException e) {
			throw new ConfigurationException("Configuration Exception: " + e.getMessage());
		}
		category.putParameter(parameter);
		fireParameterChanged(parameter);
	}

	/**
	 * Sends the whole tree in one DAO call and fires no event.
	 */
	public void commitChanges() throws ConfigDAOException {
		configDAO.putParameterTree(parameterTree);
	}

	public void removeParameterCategory(IParameterCategory pc) throws ConfigurationException {
		// The parent is read before the DAO call, so the REMOVE event can name it even if the
		// removal detaches the category.
		IParameterCategory parent = (IParameterCategory) pc.getParent();
		try {
			configDAO.removeParameterCategory(pc);
		} catch (ParameterCategoryException e) {
			throw new ConfigurationException("Configuration Exception: " + e.getMessage());
		} catch (ConfigDAOException e) {
			throw new ConfigurationException("Configuration Exception: " + e.getMessage());
		}
		fireConfigurationChanged(pc, parent, ConfigurationChangeEvent.REMOVE);
	}

	/**
	 * Unlike removeParameterCategory, these methods let a ConfigDAOException reach the caller
	 * unwrapped.
	 */
	public void updateParameterCategory(IParameterCategory pc) throws ConfigDAOException {
		configDAO.updateParameterCategory(pc);
		fireConfigurationChanged(pc, (IParameterCategory) pc.getParent(), ConfigurationChangeEvent.UPDATE);
	}

	public void insertParameterCategory(IParameterCategory pc, IParameterCategory parent)
		throws ConfigDAOException {
		configDAO.insertParameterCategory(pc, parent);
		fireConfigurationChanged(pc, parent, ConfigurationChangeEvent.INSERT);
	}

	/**
	 * The plug-in id.
	 */
	public String toString() {
		return pluginId;
	}

	/**
	 * Flattens the category tree into the short key maps; a short key held twice keeps the
	 * parameter met last.
	 */
	private void buildProjection(IParameterCategory category) {
		// A null root, as after a load that returned null, leaves both maps empty.
		if (category == null)
			return;
		for (Iterator it = category.parameters().keySet().iterator(); it.hasNext();) {
			String fullKey = (String) it.next();
			// A category's own parameters are indexed before its children's, so for a repeated
			// short key a descendant's parameter replaces its ancestor's.
			indexMap.put(StringUtil.piece(fullKey, '^', 1), fullKey);
			catMap.put(fullKey, category);
		}
		for (Iterator it = category.children().iterator(); it.hasNext();) {
			buildProjection((IParameterCategory) it.next());
		}
	}

	/**
	 * Takes the loaded tree in, then tells the ready listeners; or tells them the load failed.
	 */
	class ConfigurationCallListener implements IConfigDAOListener {
		public void callFinished(ConfigDAOEvent configDAOEvent) {
			if (configDAOEvent.getException() != null) {
				// The DAO's exception becomes the cause; the root, tree and maps keep whatever the
				// previous load left.
				fireConfigurationCallFailed(new ConfigurationException(configDAOEvent.getException()));
				return;
			}
			// The result object must be an IParameterCategory; otherwise the cast throws
			// ClassCastException out of callFinished.
			parameterRoot = (IParameterCategory) configDAOEvent.getResultObject();
			parameterTree = new ParameterTree(parameterRoot);
			// Cleared before the rebuild so that keys from an earlier load do not survive.
			indexMap.clear();
			catMap.clear();
			buildProjection(parameterRoot);
			// Fired only after the maps are rebuilt, so ready listeners can look parameters up at
			// once.
			fireConfigurationReady();
		}
	}
}
