package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.mum.Version;
import gov.va.med.hds.cd.runtime.IPlugin;
import gov.va.med.hds.cd.runtime.IPluginActivationListener;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IPluginPrerequisite;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.PluginActivatingException;
import gov.va.med.hds.cd.runtime.PluginEvent;
import gov.va.med.hds.cd.runtime.PluginNotFoundException;
import gov.va.med.hds.cd.runtime.PluginShutdownException;
import gov.va.med.hds.cd.runtime.PluginStartupException;
import gov.va.med.hds.cd.runtime.VersionMatchCondition;
import gov.va.med.hds.cd.runtime.logging.ILogger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * Tracks which plugin descriptors are active, mapped to their instance, and which are partway
 * through activation, so that a request reaching a plugin during its own activation is refused
 * instead of recursing.
 */
public class ActivePluginManager {
  private static final String NO_CLASS_SPECIFIED = "this plugin has no specified class implementing '"+IPlugin.class.getName()+"'";
  private EventListenerList listenerList = new EventListenerList();
  private IRuntimeContext runtime;
  private ILogger log;
  private IPluginDescriptor[] plugins; 
  private PluginDescriptorMap activePlugins;
  private PluginDescriptorMap activatingPlugins;
  
  public ActivePluginManager(IRuntimeContext runtime) {
    this.runtime = runtime;
    log = runtime.getLogger(getClass());
    activePlugins = new PluginDescriptorMap();
    activatingPlugins = new PluginDescriptorMap();
  }
  
  public void addPluginActivationListener(IPluginActivationListener l) {
    listenerList.add(IPluginActivationListener.class, l);
  }
  
  public void removePluginActivationListener(IPluginActivationListener l) {
    listenerList.remove(IPluginActivationListener.class, l);
  }

  public Object getPluginInstance(String pluginId, Version version, VersionMatchCondition matchCondition)
    throws PluginStartupException, PluginNotFoundException {

    log.debug("entering getPluginInstance("+pluginId+","+version+","+matchCondition+")");
    
    // Check if the plugin exists
    IPluginDescriptor plugin = findMatchingPlugin(pluginId,version,matchCondition);
    if (plugin == null) {
      throw new PluginNotFoundException(pluginId,version,matchCondition);
    }
    
    // If the plugin is activating, throw recursion exception
    if (isPluginActivating(plugin)) {
      // The plugin is between being marked activating and being instantiated, so this request
      // comes from inside its own activation chain.
      throw new PluginActivatingException(plugin);
    }
    
    // If the plugin is not active, activate it
    if (!isPluginActive(plugin)) {
      activatePlugin(plugin);
    }

    // Return the active plugin
    Object pluginInstance = activePlugins.get(plugin);
    // A plugin without a plugin class is stored active with a null instance, so it can be active
    // and still have nothing to return.
    if (pluginInstance == null) {
      throw new PluginStartupException(plugin, NO_CLASS_SPECIFIED);
    }
    
    log.debug("exiting getPluginInstance("+pluginId+","+version+","+matchCondition+")");

    return pluginInstance;
  
  }
  
  public boolean isPluginActive(String pluginId, Version version, VersionMatchCondition matchCondition) {
    return activePlugins.contains(pluginId,version,matchCondition);
  }
  
  public void shutdown() {
    // Create a list of plugins that don't have any dependent,
    //   active plugins.  Shutdown the listed plugins and repeat
    //   until there are no active plugins.
	while (!activePlugins.isEmpty()) {
      List pluginsToShutdown = new LinkedList();
      // Candidates are collected before any removal so that activePlugins is not changed while its
      // key set is being iterated.
      for (Iterator i = activePlugins.keySet().iterator(); i.hasNext();) {
        IPluginDescriptor plugin = (IPluginDescriptor)i.next();
        if (!hasDependentActivePlugins(plugin)) {
          pluginsToShutdown.add(plugin);
        }
      }
      
      // Plugins that require each other leave no candidate; take one active plugin to break the cycle.
      if (pluginsToShutdown.isEmpty()) {
        pluginsToShutdown.add(activePlugins.keySet().iterator().next());
      }
      
      // Shutdown the plugins.
      for (Iterator i = pluginsToShutdown.iterator(); i.hasNext();) {
        IPluginDescriptor plugin = (IPluginDescriptor)i.next();
        try {
          shutdownPlugin(plugin);
          // A plugin is announced only after its shutdown returns without an exception; one
          // whose shutdown throws is only removed.
          activePlugins.remove(plugin);
          log.info("plugin "+plugin+" deactivated");
          firePluginDeactivated(plugin);
        }
        catch(PluginShutdownException e) {
          activePlugins.remove(plugin);
          log.error("Error deactivating plugin", e);
        }
      }
            
    }
	// Listeners are dropped only after every plugin has been deactivated and announced.
	listenerList = null;
  }

  protected void firePluginActivated(IPluginDescriptor p) {
    PluginEvent e = new PluginEvent(runtime, p);
    // getListeners returns an array, so a listener can add or remove listeners while it is being
    // notified.
    IPluginActivationListener[] listeners = listenerList.getListeners(IPluginActivationListener.class);
    for (int i=0; i<listeners.length; i++) {
      listeners[i].pluginActivated(e);
    }
  }
  
  protected void firePluginDeactivated(IPluginDescriptor p) {
    PluginEvent e = new PluginEvent(runtime, p);
    IPluginActivationListener[] listeners = listenerList.getListeners(IPluginActivationListener.class);
    for (int i=0; i<listeners.length; i++) {
      listeners[i].pluginDeactivated(e);
    }
  }
  
  private boolean isPluginActivating(String pluginId, Version version, VersionMatchCondition matchCondition) {
    // The runtime plugin is never reported as activating.
	if (RuntimeUtilities.isRuntimePlugin(pluginId)) {
	  return false;
	}
	return activatingPlugins.contains(pluginId,version,matchCondition);
  }
  
  private boolean isPluginActive(IPluginDescriptor plugin) {
    return activePlugins.contains(plugin);
  }

  private boolean isPluginActivating(IPluginDescriptor plugin) {
    return activatingPlugins.contains(plugin);
  }

  private IPluginDescriptor findMatchingPlugin(String pluginId, Version version, VersionMatchCondition matchCondition) {
    return runtime.getPluginRegistry().getPluginDescriptor(pluginId,version,matchCondition);
  }
  
  private void activatePlugin(IPluginDescriptor pluginDescriptor) 
  throws PluginNotFoundException,PluginStartupException {

    // The activating mark is set before prerequisites are activated, so a prerequisite chain that
    // leads back here sees this plugin as activating. The finally block clears the mark on success
    // and failure alike, so a failed plugin can be requested again later and is not reported as
    // recursive.
    log.debug("entering activatePlugin("+pluginDescriptor+")");

    // The plugin hasn't been activated, but has been found
    try {

      // Set the plugin activating to catch recursive runtime calls
      addActivatingPlugin(pluginDescriptor);
        
      // Activate any plugins that are specified as prerequisites
      activatePrerequisites(pluginDescriptor);
        
      // Instantiate the plugin
      instantiatePlugin(pluginDescriptor);
        
    }
    catch (PluginNotFoundException e) {
      // Don't do anything.  Just rethrow and clean up the activating plugins list.
      throw e;
    }
    catch (PluginStartupException e) {
	  // Don't do anything.  Just rethrow and clean up the activating plugins list.
      throw e;
    }
	finally {
      // Make sure we're always cleaning up our activating plugins list
      removeActivatingPlugin(pluginDescriptor);
      log.debug("exiting activatePlugin("+pluginDescriptor+")");
	}
    
  }
  
  private void instantiatePlugin(IPluginDescriptor pluginDescriptor) throws PluginStartupException {
    log.debug("entering instantiatePlugin("+pluginDescriptor+")");
    if (hasNoPluginClass(pluginDescriptor)) {
      // A plugin with no plugin class is one that is declaring
      //   extensions and extension points only.
      addActivePlugin(pluginDescriptor,null);
    }
    else {

      try {
        
        // Load the plugin class through the plugin's class loader and instantiate it.
        Class c = pluginDescriptor.getPluginClassLoader().loadClass(pluginDescriptor.getClassName());
        // The class needs an accessible no-argument constructor; load and construction failures
        // are wrapped in PluginStartupException.
        IPlugin pluginInstance = (IPlugin)c.newInstance();
        
        // Startup the plugin
        startupPlugin(pluginDescriptor,pluginInstance);
        
        // Activate the plugin
        addActivePlugin(pluginDescriptor,pluginInstance);
          
      }
      catch (ClassNotFoundException e) {
        throw new PluginStartupException(pluginDescriptor,e);
      }
      catch (InstantiationException e) {
        throw new PluginStartupException(pluginDescriptor,e);
      }
      catch (IllegalAccessException e) {
        throw new PluginStartupException(pluginDescriptor,e);
      }
          
    }
    log.debug("exiting instantiatePlugin("+pluginDescriptor+")");
  }

  private boolean hasNoPluginClass(IPluginDescriptor pluginDescriptor) {
    // A null or empty class name both count as no class.
    return pluginDescriptor.getClassName() == null || pluginDescriptor.getClassName().equals("");
  }

  private void addActivePlugin(IPluginDescriptor descriptor, Object instance) {
    // The map is updated before listeners are notified, so isPluginActive is already true inside a
    // pluginActivated callback.
    activePlugins.put(descriptor,instance);
    log.info("plugin "+descriptor+" is active");
    firePluginActivated(descriptor);
  }
    
  private void addActivatingPlugin(IPluginDescriptor plugin) {
    activatingPlugins.put(plugin,plugin);
    log.info("plugin "+plugin+" is activating");
  }
  
  private void removeActivatingPlugin(IPluginDescriptor plugin) {
    activatingPlugins.remove(plugin);
    log.debug("plugin "+plugin+" is no longer activating");
  }

  private void activatePrerequisites(IPluginDescriptor pluginDescriptor)
  throws PluginNotFoundException,PluginStartupException {

	log.debug("entering activatePrerequisites("+pluginDescriptor+")");
	IPluginPrerequisite[] prereqs = pluginDescriptor.getPluginPrerequisites();
    for (int i=0; i<prereqs.length; i++) {
      // The prerequisite's own version and match condition select the descriptor.
      IPluginDescriptor prereq = findMatchingPlugin(prereqs[i].getUniqueIdentifier(),prereqs[i].getVersion(),RuntimeUtilities.getPrerequisiteMatchCondition(prereqs[i]));
      // Prerequisites without a matching plugin are skipped.
      if (prereq != null) {
        // The runtime plugin is never activated here.
        if (!RuntimeUtilities.isRuntimePlugin(prereq)) {
          // Activate the prerequisite if it isn't active or activating.
		  if (!isPluginActive(prereq) && !isPluginActivating(prereq)) {
		    try {
              activatePlugin(prereq);
		    }
		    catch(PluginStartupException e) {
			  // Wrapping makes the error name the dependent plugin; a PluginNotFoundException from
			  // a nested activation passes through unwrapped.
			  throw new PluginStartupException(pluginDescriptor, e);
		    }
          }
        }
      }
    }
      
	log.debug("exiting activatePrerequisites("+pluginDescriptor+")");

  }
  
  private void startupPlugin(IPluginDescriptor pluginDescriptor, IPlugin plugin)
  throws PluginStartupException {
    try {
      log.debug("plugin "+pluginDescriptor+" is starting up");
      plugin.startup(runtime,pluginDescriptor);
    }
    catch (Exception e) {
      throw new PluginStartupException(pluginDescriptor,e);
    }    
  }
  
  private void shutdownPlugin(IPluginDescriptor pluginDescriptor)
  throws PluginShutdownException {
    // Class-less plugins hold a null instance and have no shutdown to call.
    IPlugin plugin = (IPlugin)activePlugins.get(pluginDescriptor);
    if (plugin != null) {
      try {
        log.debug("plugin "+pluginDescriptor+" is shutting down");
        plugin.shutdown();
      }
      catch (Exception e) {
        throw new PluginShutdownException(pluginDescriptor,e);
      }    
    }
  }
  
  private boolean hasDependentActivePlugins(IPluginDescriptor plugin) {
    IPluginDescriptor[] dependants = getDependentPlugins(plugin);
    for (int i=0; i<dependants.length; i++) {
      if (isPluginActive(dependants[i])) {
        return true;
      }
    }
    return false;
  }

  private IPluginDescriptor[] getDependentPlugins(IPluginDescriptor plugin) {
    List dependants = new LinkedList();
    plugins = runtime.getPluginRegistry().getPluginDescriptors();
    for (int i=0; i<plugins.length; i++) {
      IPluginPrerequisite[] prereqs = plugins[i].getPluginPrerequisites();
      for (int j=0; j<prereqs.length; j++) {
        // Matching is by identifier only, so a plugin requiring any version of this identifier
        // counts as a dependent.
        if (prereqs[j].getUniqueIdentifier().equals(plugin.getUniqueIdentifier())) {
          dependants.add(plugins[i]);
        }
      }
    }
    return (IPluginDescriptor[])dependants.toArray(new IPluginDescriptor[dependants.size()]);
  }

}
