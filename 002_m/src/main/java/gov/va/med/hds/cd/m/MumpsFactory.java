package gov.va.med.hds.cd.m;

import gov.va.med.hds.cd.m.internal.BrokerCallQueue;
import gov.va.med.hds.cd.m.internal.Mumps;
import gov.va.med.hds.cd.m.internal.MumpsConnectionSettings;
import gov.va.med.hds.cd.m.internal.VistalinkCallQueue;
import gov.va.med.hds.cd.m.internal.XmlCacheCallQueue;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IExtension;
import gov.va.med.hds.cd.runtime.IPlugin;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.InvalidConfigurationElementException;

import java.util.HashMap;

/** IMumpsFactory implementation */
public class MumpsFactory implements IMumpsFactory, IPlugin {

  // ----- Static constants -----
  // connection types
  public static final String BROKER = "broker";
  public static final String VISTALINK = "vistalink";
  public static final String CACHE = "cache";
  
  public static final String DEFAULT_SERVER_NAME = "NOT CONNECTED TO SERVER: RUNNING FROM CACHE";
  
  public static final String RPC_ROOT_TAG = "rpc";
  public static final String RPC_KEY_TAG = "key";
  public static final String RPC_VALUE_TAG = "value";
  public static final String RPC_EXTENSTION_POINT = "gov.va.med.hds.cd.m.rpc";
  
	/**
	 * Shuts down the plug-in.
	 */
  public void shutdown() { }

	/**
	 * Starts up the plug-in with the specified runtime context and plug-in descriptor.
	 * @param runtime - the runtime context for this plug-in to access
	 * @param descriptor - the plug-in descriptor for this plug-in
	 * @throws Exception - if the plug-in does not start
	 */
  public void startup(IRuntimeContext runtime, IPluginDescriptor descriptor) throws Exception 
  {
  	// This must run before create, because createQueue reads its connection settings through this
  	// runtime context.
  	this.runtime = runtime;
  }
  
  /** Retrieves the server that this Mumps object is connected to */
  public String getServerName() {return serverName;}

  /** Retrieves the port that this Mumps object is connected to */
  public int getServerPort() {return serverPort;}  

  /**
   * Creates an object implementing the IMumps interface. In general the object returned will be MUMPS implementation.
   * @return an object implementing the IMumps interface
   * @throws MumpsFactoryException thrown if a MUMPS object cannot be created
   */
  public IMumps create(IPluginDescriptor descriptor) throws MumpsFactoryException {
    // The queue is built on the first create and then shared by every Mumps object this factory
    // returns. If construction fails before the queue is assigned, it stays null and the next
    // create tries again.
    if (queue == null) {
      try {
        createQueue();
      } catch (Exception e) {
        throw new MumpsFactoryException("Could not create a call queue", e);
      }
    }
    
    // Create a list of rpc key values that should be inheritable to all the plugins that use mumps
    HashMap rpcKeyValues = new HashMap();
		// Only this descriptor's extensions at the rpc extension point contribute. If two rpc
		// elements use the same key, the later one replaces the earlier value.
		createRpcKeyValues(rpcKeyValues,descriptor);
    
    // Create a brand new mumps object associated with our queue and return it
  	return new Mumps(queue,new OptionContext(descriptor),rpcKeyValues);
  }

	/**
	 * Creates the list of key - values that should be inherited to all plugins that use MUMPS
	 * @param rpcKeyValues
	 * @param descriptor
	 */
	private void createRpcKeyValues(HashMap rpcKeyValues,IPluginDescriptor descriptor) throws PluginDescriptorException {
		IExtension[] extensions = descriptor.getExtensions();
		for (int i=0; i<extensions.length; i++)
		{
			IExtension ext = extensions[i];
			if (ext.getExtensionPointUniqueIdentifier().equals(RPC_EXTENSTION_POINT))
			{
				IConfigurationElement[] elems = ext.getConfigurationElements();
				for (int j=0; j<elems.length; j++)
				{
					IConfigurationElement elem = elems[j];
					String name = elem.getName();
					// Elements with any other name under the rpc extension point are skipped
					// without error.
					if (name.equals(RPC_ROOT_TAG))
					{
						String key = elem.getAttribute(RPC_KEY_TAG);
						if (key == null)
						{
							// A missing key or value attribute aborts the whole create. No partial
							// key-value map escapes, because the map is local to create.
							throw new PluginDescriptorException("In the plugin "+descriptor.getUniqueIdentifier()+" the element "+RPC_ROOT_TAG+" must contain a "+RPC_KEY_TAG+" attribute.");
						}
						String value = elem.getAttribute(RPC_VALUE_TAG);
						if (value == null)
						{
							throw new PluginDescriptorException("In the plugin "+descriptor.getUniqueIdentifier()+" the element "+RPC_ROOT_TAG+" must contain a "+RPC_VALUE_TAG+" attribute.");
						}
						rpcKeyValues.put(key,value);
					}
				}
			}
		}
	}

  /* Creates a queue of the appropriate type.
   */
  private void createQueue() 
  	throws CallQueueException,
  				 CallQueueConfigException,
  				 InvalidConfigurationElementException
  {
  	MumpsConnectionSettings settings = null;
    try {
    	settings = new MumpsConnectionSettings(runtime.getSettings());
    } catch (InvalidSettingsException e){
      throw new InvalidConfigurationElementException(e);
    }
    // The driver names "cache" and "broker" must match exactly. Any other driver value, including
    // one in different case, falls through to Vistalink. The cache driver never changes the server
    // name or port.
    if (settings.getDriver().equals(CACHE)){
      queue = new XmlCacheCallQueue(runtime,settings);
    }
    else if (settings.getDriver().equals(BROKER)){
    	queue = new BrokerCallQueue(runtime,settings);
    	this.serverName = settings.getServer();
    	this.serverPort = settings.getPort();
    }
    else {
    	queue = new VistalinkCallQueue(runtime,settings);
    	this.serverName = settings.getServer();
    	this.serverPort = settings.getPort();
    }
    // The timeout override is applied after the queue exists, whichever driver was chosen.
    if (settings.isRpcTimeoutOverride())
    	queue.enableTimeLimitOverride(settings.getTimeoutOverride());
  }
  
  // ----- fields -----
  private ICallQueue queue = null;

  private IRuntimeContext runtime;
  
  /**
   * Until a broker or Vistalink queue is built, these report the default text and port 0.
   */
  private String serverName = DEFAULT_SERVER_NAME;
  private int serverPort = 0;
}
