/*
 * Answers each DAO request from a cache kept by interface name. On a miss it scans the DAO
 * extension point for an element whose "interface" matches, then creates and caches that element's
 * "class". startup must run first to set the runtime, and shutdown empties the cache. The map lock
 * is held only around cache reads and writes, not during creation.
 */
package gov.va.med.hds.cd.daoregistry.internal;

import gov.va.med.hds.cd.daoregistry.IDaoRegistry;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IPlugin;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The DAO registry plugin. DAOs are contributed to gov.va.med.hds.cd.daoregistry.dao as elements
 * "dao" with "interface" and "class"; each is created on first request and kept.
 */
public class DaoRegistry implements IPlugin, IDaoRegistry
{
	public static final String DAO_EXTENSION_POINT = "gov.va.med.hds.cd.daoregistry.dao";

	private final Map daos = new HashMap();
	private IRuntimeContext runtime;

	public void startup (IRuntimeContext aRuntime, IPluginDescriptor aDescriptor) throws Exception
	{
		runtime = aRuntime;
	}

	public void shutdown ()
	{
		synchronized (daos)
		{
			daos.clear();
		}
	}

	public Object getDAO (String interfaceName)
	{
		synchronized (daos)
		{
			if (daos.containsKey(interfaceName))
				return daos.get(interfaceName);
		}
		IConfigurationElement[] elements =
			runtime.getPluginRegistry().getConfigurationElementsFor(DAO_EXTENSION_POINT);
		for (int i = 0; i < elements.length; i++)
		{
			if (!interfaceName.equals(elements[i].getAttribute("interface")))
				continue;
			try
			{
				Object dao = elements[i].createExecutableExtension("class");
				synchronized (daos)
				{
					// Two threads may both create on a miss; this recheck keeps the first stored,
					// and both callers get that one.
					if (!daos.containsKey(interfaceName))
						daos.put(interfaceName, dao);
					return daos.get(interfaceName);
				}
			}
			catch (Exception e)
			{
				// Only the first matching element is tried, and nothing is cached, so the next
				// request tries creation again.
				runtime.getLogger(getClass()).error("unable to create the DAO for " + interfaceName, e);
				return null;
			}
		}
		// Nothing is cached for an unknown name, so every later request scans the extension point
		// again.
		runtime.getLogger(getClass()).error("no DAO contributed for " + interfaceName);
		return null;
	}
}
