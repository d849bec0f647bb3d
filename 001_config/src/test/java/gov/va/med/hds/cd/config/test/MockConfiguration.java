/*
 * Test implementation of IConfiguration that loads a plugin's parameter tree and root category
 * from a MockConfigDAO, then flattens the category tree into three lookup maps. Short keys (the
 * first '^' piece of a full key) map to values in projectionMap and to full keys in indexMap, and
 * catMap maps each full key to the category that holds it. Reads go through these maps. Writes
 * update the projection, then the owning category, then the DAO, and finally notify
 * parameter-change listeners. All listener kinds share one EventListenerList, kept apart by
 * listener class.
 */
package gov.va.med.hds.cd.config.test;

import gov.va.med.hds.cd.config.ConfigDAOEvent;
import gov.va.med.hds.cd.config.ConfigDAOException;
import gov.va.med.hds.cd.config.ConfigurationChangeEvent;
import gov.va.med.hds.cd.config.ConfigurationException;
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
import gov.va.med.hds.cd.config.internal.ParameterCategory;
import gov.va.med.hds.cd.config.internal.ParameterTree;
import gov.va.med.hds.util.mumps.StringUtil;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.event.EventListenerList;

public class MockConfiguration implements IConfiguration {
	/**
	 * Holds both configuration-change and parameter-change listeners; each add, remove and fire
	 * call picks its kind by the class key, so one object may be registered under both.
	 */
	private EventListenerList configurationListeners =
		new EventListenerList();
	private IConfigDAO configDAO;
		
	private IParameterTree parameterTree;
	private IParameterCategory parameterRoot;
	/**
	 * Short key to current value string, as loaded by buildProjection or last written by
	 * putParameter.
	 */
	private Map projectionMap = new HashMap();
	/**
	 * Short key to the full '^' key it was derived from.
	 */
	private Map indexMap = new HashMap();
	/**
	 * Full key to the category that holds that parameter.
	 */
	private Map catMap = new HashMap();
	
	/**
	 * Package-private so that MockConfigurator creates the instances. The tree and root must be
	 * fetched before buildProjection walks the root; a null root leaves all three maps empty.
	 */
	MockConfiguration(String pluginID) throws ConfigurationException {
		configDAO = new MockConfigDAO();
		parameterTree = ((MockConfigDAO)configDAO).getParameterTree(pluginID);
		parameterRoot = ((MockConfigDAO)configDAO).getParameterRoot(pluginID);
		buildProjection(parameterRoot);
	}
	
	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfiguration#addConfigurationChangeListener(gov.va.med.hds.cd.config.IConfigurationChangeListener)
	 */
	public void addConfigurationChangeListener(
		IConfigurationChangeListener ccl) {
		configurationListeners.add(IConfigurationChangeListener.class, ccl);

	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfiguration#removeConfigurationChangeListener(gov.va.med.hds.cd.config.IConfigurationChangeListener)
	 */
	public void removeConfigurationChangeListener(
		IConfigurationChangeListener ccl) {
		configurationListeners.remove(IConfigurationChangeListener.class, ccl);

	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfiguration#addParameterChangeListener(gov.va.med.hds.cd.config.IParameterChangeListener)
	 */
	public void addParameterChangeListener(IParameterChangeListener pcl) {
		configurationListeners.add(IParameterChangeListener.class, pcl);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfiguration#removeParameterChangeListener(gov.va.med.hds.cd.config.IParameterChangeListener)
	 */
	public void removeParameterChangeListener(
		IParameterChangeListener pcl) {
		configurationListeners.remove(IParameterChangeListener.class, pcl);

	}
	
	protected void fireConfigurationChanged(IParameterCategory subject, 
		IParameterCategory object, int verb) {
		EventListener ccl[] =
			configurationListeners.getListeners(
				IConfigurationChangeListener.class);
		// Returns early so no event object is built when nobody listens.
		if(ccl.length == 0) return;
		ConfigurationChangeEvent ccevent = 
			new ConfigurationChangeEvent(this, subject, object, verb);
		// getListeners returns an array copy, so listeners added or removed during dispatch do not
		// change this loop.
		for (int i = 0; i < ccl.length; i++) {
			IConfigurationChangeListener listener =
				(IConfigurationChangeListener) ccl[i];
			listener.configurationChanged(ccevent);
		}
	}

	protected void fireParameterChanged(IParameter parameter) {
		EventListener pcl[] =
			configurationListeners.getListeners(
				IParameterChangeListener.class);
		if(pcl.length == 0) return;
		ParameterChangeEvent pcevent = 
			new ParameterChangeEvent(this, parameter);
		for (int i = 0; i < pcl.length; i++) {
			IParameterChangeListener listener =
				(IParameterChangeListener) pcl[i];
			listener.parameterChanged(pcevent);
		}
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfiguration#getParameterTree()
	 */
	public IParameterTree getParameterTree() {
		return parameterTree;
	}
	
	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfiguration#getParameterRoot()
	 */
	public IParameterCategory getParameterRoot() {
		return parameterRoot;
	}
	

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfiguration#commitChanges()
	 */
	public void commitChanges() throws ConfigDAOException {
		// Hands the whole in-memory tree to the DAO in one call.
		configDAO.putParameterTree(parameterTree);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfiguration#removeParameterCategory(gov.va.med.hds.cd.config.IParameterCategory)
	 */
	public void removeParameterCategory(IParameterCategory pc)
		throws ConfigurationException {
		// Both DAO exception types become a ConfigurationException that carries only the original
		// message text.
		try {
			configDAO.removeParameterCategory(pc);
		} catch (ParameterCategoryException e) {
			throw new ConfigurationException("Configuration Exception: " + e.getMessage());
		} catch (ConfigDAOException e) {
			throw new ConfigurationException("Configuration Exception: " + e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfiguration#getParameterValue(java.lang.String)
	 */
	public String getParameterValue(String ezKey) {
		// An unknown key gives null, by HashMap.get.
		return (String)projectionMap.get(ezKey);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfiguration#putParameter(java.lang.String, java.lang.String)
	 */
	public void putParameter(String ezKey, String value)
		throws NonExistentParameterException, ConfigurationException {
		
		// For an unknown short key both lookups give null, so the method throws before any map,
		// category or DAO is touched.
		String fullKey = (String)indexMap.get(ezKey);
		IParameterCategory pCat =
			(ParameterCategory)catMap.get(fullKey);
		if(pCat == null) 
			throw new NonExistentParameterException("Parameter not defined on Server");
		
		// The projection is written only once the key is known to be defined.
		projectionMap.put(ezKey, value);
		
		// Local state changes before the DAO call, so a DAO failure is reported as
		// ConfigurationException after the projection and category already hold the new value.
		pCat.putParameter(fullKey, value);
		
		try {
			configDAO.putParameter(fullKey, value);
			// Reads the parameter back from its category so listeners receive the stored
			// IParameter rather than the raw string; a lookup failure here is rewrapped as
			// ConfigurationException.
			IParameter modParam = getParameter(ezKey);
			fireParameterChanged(modParam);
		} catch (ConfigDAOException e) {
			throw new ConfigurationException("Configuration Exception: " + e.getMessage());
		} catch (NonExistentParameterException nPe) {
			throw new ConfigurationException("Configuration Exception: " + nPe.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfiguration#putParameter(gov.va.med.hds.cd.config.IParameter)
	 */
	public void putParameter(IParameter parameter)
		throws ConfigurationException  {
		// Takes the short key from the parameter's full key, e.g. "TIMEOUT^SYS" gives "TIMEOUT".
		String ezKey = StringUtil.piece(parameter.getKey(), '^', 1);
		IParameterCategory pCat =
			getCategoryForParameter(ezKey);
		// instanceof is false for null, so this doubles as the not-found check; in that case
		// nothing is changed and the message names the parameter.
		if (pCat instanceof IParameterCategory){
			pCat.putParameter(parameter);
			projectionMap.put(ezKey, parameter.getValue());
		} else 	
			throw new ConfigurationException("Category not found for Parameter: " 
			+ parameter.getName());
		
		try {
			// The DAO gets the parameter's own full key, and listeners get the passed object
			// itself.
			configDAO.putParameter(parameter.getKey(), parameter.getValue());
			fireParameterChanged(parameter);
		} catch (ConfigDAOException e) {
			throw new ConfigurationException("Configuration Exception: " + e.getMessage());
		}
	}

	/**
	 * Flattens the category tree into maps keyed by the first '^' piece
	 * of each parameter key.
	 */
	private void buildProjection(IParameterCategory pCat) {
		// A null category ends this branch of the recursion.
		if(pCat == null) return;
		Iterator keyIt = pCat.parameters().keySet().iterator();
		while(keyIt.hasNext()) {
			String fullKey = (String)keyIt.next();
			// Two full keys with the same first piece collide: the one visited later overwrites
			// projectionMap and indexMap, while catMap keeps both full keys.
			String ezKey = StringUtil.piece(fullKey, '^', 1);
			String value = pCat.getParameterValue(fullKey);
			
			projectionMap.put(ezKey, value);
			indexMap.put(ezKey, fullKey);
			catMap.put(fullKey, pCat);
		}
		// Children are visited after the category's own keys, so a child's parameter replaces a
		// parent entry with the same short key.
		Iterator scIt = pCat.children().iterator();
		while(scIt.hasNext()) {
			// The cast requires each child to be the concrete ParameterCategory.
			ParameterCategory subCat = (ParameterCategory)scIt.next();
			if(subCat != null) buildProjection(subCat);
		}
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfiguration#getCategoryForParameter(java.lang.String)
	 */
	public IParameterCategory getCategoryForParameter(String ezKey) {
		// Returns null when ezKey is not indexed.
		String fullKey = (String)indexMap.get(ezKey);
		return (ParameterCategory)catMap.get(fullKey);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfiguration#getListenerCount(java.lang.Class)
	 */
	public int getListenerCount(Class type) {
		return configurationListeners.getListenerCount(type);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfiguration#getParameter(java.lang.String)
	 */
	public IParameter getParameter(String ezKey)
		throws NonExistentParameterException {
		 
		// Same two-step lookup as putParameter; an unknown key throws instead of returning null.
		String fullKey = (String)indexMap.get(ezKey);
		IParameterCategory pCat =
			(ParameterCategory)catMap.get(fullKey);
		if(pCat == null) 
			throw new NonExistentParameterException("Parameter not defined on Server");
		
		return pCat.getParameter(fullKey);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfiguration#updateParameterCategory(gov.va.med.hds.cd.config.IParameterCategory)
	 */
	public void updateParameterCategory(IParameterCategory parameterCategory)
		throws ConfigDAOException {
		this.configDAO.updateParameterCategory(parameterCategory);

	}
	
	/**
	 * DAO callback. On success it replaces root and tree with the DAO's result and rebuilds the
	 * projection, but buildProjection adds to the maps without clearing them, so short keys absent
	 * from the new tree keep their old entries. On failure it wraps the DAO's exception for ready
	 * listeners.
	 */
	class ConfigurationCallListener implements IConfigDAOListener {
		/* (non-Javadoc)
		 * @see gov.va.med.hds.cd.config.IConfigDAOListener#callFinished(gov.va.med.hds.cd.config.ConfigDAOEvent)
		 */
		public void callFinished(ConfigDAOEvent configDAOEvent) {
			if(configDAOEvent.getException() != null) 
				fireConfigurationCallFailed(
					new ConfigurationException(configDAOEvent.getException()));
			else {
				parameterRoot = (IParameterCategory)configDAOEvent.getResultObject();
				parameterTree = new ParameterTree(parameterRoot);
				buildProjection(parameterRoot);
				fireConfigurationReady();
			}
		}
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfiguration#getMutableParameterRoot()
	 */
	public IParameterCategory getMutableParameterRoot()
		throws ConfigurationException {
		return null;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfiguration#getMutableParameterTree()
	 */
	public IParameterTree getMutableParameterTree()
		throws ConfigurationException {
		return null;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfiguration#insertParameterCategory(gov.va.med.hds.cd.config.IParameterCategory, gov.va.med.hds.cd.config.IParameterCategory)
	 */
	public void insertParameterCategory(
		IParameterCategory pc, IParameterCategory parent)
		throws ConfigDAOException {
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfiguration#addConfigurationReadyListener(gov.va.med.hds.cd.config.IConfigurationReadyListener)
	 */
	public void addConfigurationReadyListener(
		IConfigurationReadyListener crl) {
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfiguration#fireConfigurationReady()
	 */
	public void fireConfigurationReady() {
	}

	/**
	 * Delivers the same exception instance to each IConfigurationReadyListener found in the shared
	 * list, in the list's order.
	 */
	protected void fireConfigurationCallFailed(ConfigurationException configurationException) {
		EventListener crl[] =
			configurationListeners.getListeners(
				IConfigurationReadyListener.class);
		if(crl.length == 0) return;
		for (int i = 0; i < crl.length; i++) {
			IConfigurationReadyListener listener =
				(IConfigurationReadyListener) crl[i];
			listener.configurationCallFailed(configurationException);
		}
		
	}
	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.config.IConfiguration#removeConfigurationReadyListener(gov.va.med.hds.cd.config.IConfigurationReadyListener)
	 */
	public void removeConfigurationReadyListener(
		IConfigurationReadyListener crl) {
	}

}
