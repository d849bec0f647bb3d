/*
 * Holds one node of a configuration tree: a name, an optional text value, string attributes and
 * ordered children, all tied to the extension that declares them. Setting the declaring extension
 * on a node pushes it down to every node below it, and a newly added child takes the parent's
 * current extension. createExecutableExtension goes from the extension to its plugin descriptor
 * and runtime. It activates the plugin if needed, loads the class named by an attribute through
 * the plugin's class loader, and initializes the new object when it accepts initialization data.
 */
package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.mum.Version;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IExecutableExtension;
import gov.va.med.hds.cd.runtime.IExtension;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.PluginActivatingException;
import gov.va.med.hds.cd.runtime.logging.ILogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ConfigurationElement implements IConfigurationElement {
  private IExtension parent;
  private String name;
  private String value;
  /**
   * Attribute names are unique: adding an existing name replaces its value, and a missing name
   * reads back as null.
   */
  private Map attributes = new HashMap();
  /**
   * Children keep insertion order, which getChildren and the name filter both preserve;
   * removeChild drops only the first equal entry.
   */
  private List children = new LinkedList();

  public ConfigurationElement(String name) {
	this(name,null);
  }

  public ConfigurationElement(String name, String value) {
	this.name = name;
	this.value = value;
  }

  public String getAttribute(String name) {
	return getAttributeAsIs(name);
  }
	
  public String getAttributeAsIs(String name) {
	return (String)attributes.get(name);
  }
	
  public String[] getAttributeNames() {
	return (String[])attributes.keySet().toArray(new String[attributes.size()]);
  }
	
  public IConfigurationElement[] getChildren() {
	return (IConfigurationElement[])children.toArray(new IConfigurationElement[children.size()]);
  }
	
  public IConfigurationElement[] getChildren(String name) {
	List filteredChildren = new LinkedList();
	for (Iterator i = children.iterator(); i.hasNext();) {
	  IConfigurationElement element = (IConfigurationElement)i.next();
	  if (element.getName().equals(name)) {
	    filteredChildren.add(element);
	  }
	}
	return (IConfigurationElement[])filteredChildren.toArray(new IConfigurationElement[filteredChildren.size()]);
  }
	
  public IExtension getDeclaringExtension() {
    return parent;
  }
	
  /**
   * Recurses through the whole subtree; the cast holds because addChild accepts only
   * ConfigurationElement.
   */
  public void setDeclaringExtension(IExtension parent) {
    this.parent = parent;
	for (Iterator i=children.iterator(); i.hasNext();) {
	  ConfigurationElement e = (ConfigurationElement)i.next();
	  e.setDeclaringExtension(parent);
	}
  }
	
  public String getName() {
    return name;
  }
	
  public String getValue() {
	return getValueAsIs();
  }
	
  public String getValueAsIs() {
    return value;
  }
    
  public void addAttribute(String name, String value) {
	attributes.put(name,value);
  }
  
  public void removeAttribute(String name) {
	attributes.remove(name);
  }
  
  public void addChild(ConfigurationElement configurationElement) {
	children.add(configurationElement);
	// The child gets whatever extension is set now, possibly null; a later setDeclaringExtension
	// on this node corrects the whole subtree.
	configurationElement.setDeclaringExtension(getDeclaringExtension());
  }
  
  public void removeChild(ConfigurationElement configurationElement) {
	children.remove(configurationElement);
  }
  
  public void setValue(String value) {
	this.value = value;
  }
  
  public Object createExecutableExtension(String propertyName)
  throws Exception {
	return createExecutableExtension(propertyName, null);
  }
    
  public Object createExecutableExtension(String propertyName, Object data)
    throws Exception {

	// Requires the declaring extension to be set first, or this dereference fails.
	IPluginDescriptor descr = getDeclaringExtension().getDeclaringPluginDescriptor();
	String pluginID = descr.getUniqueIdentifier();
	Version pluginVersion = descr.getVersion();
	
	IRuntimeContext runtime = descr.getRuntimeContext();
	ILogger log = runtime.getLogger(getClass());
	
	log.debug("entering createExecutableExtension("+propertyName+","+data+")");

	// Make sure the declaring plugin is active
	if (!runtime.isPluginActive(pluginID,pluginVersion) && (descr.getClassName() != null)) {
	  // Swallowing PluginActivatingException lets a plugin create its own extensions while it is
	  // still starting up; other startup failures still propagate.
	  try {
        runtime.getPluginInstance(pluginID,pluginVersion);
	  }
	  catch(PluginActivatingException e) {
		// The plugin is already in the process of activating; nothing to do.
	  }
    }

	// Get the class name for the executable extension
	String className = getAttribute(propertyName);
	log.debug("creating executable extension from "+descr+" "+propertyName+"="+className);

	// Instantiate the executable extension
	ClassLoader loader = descr.getPluginClassLoader();
	// Passing true runs the class's static initializers on load.
	Class clazz = Class.forName(className, true, loader);
	// Needs an accessible no-argument constructor; any failure here propagates to the caller.
	Object result = clazz.newInstance();
	
	// Initialize the extension
	if (result instanceof IExecutableExtension) {
	  ((IExecutableExtension)result).setInitializationData(runtime,this,propertyName,data);
    }
    
	log.debug("exiting createExecutableExtension("+propertyName+","+data+")");

	return result;
	  
  }

}
