/*
 * Reads connection settings for the server link from a configuration tree. The constructor takes
 * the first element named "mumpsConnection" and runs a fixed sequence of setup steps over its
 * children: driver, server, port, recording parameters, cache parameters and the RPC timeout
 * override. Each step writes fields that start at defaults, and the getters expose those fields.
 * The driver node is required. The other top-level nodes are optional, but once present they may
 * appear only once and must contain their required children, or an InvalidSettingsException is
 * thrown.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.IMumpsConnectionSettings;
import gov.va.med.hds.cd.m.InvalidSettingsException;
import gov.va.med.hds.cd.runtime.IConfigurationElement;

public class MumpsConnectionSettings
    implements IMumpsConnectionSettings
{
    /**
     * An empty array, or one with no "mumpsConnection" element, ends in InvalidSettingsException.
     */
    public MumpsConnectionSettings(IConfigurationElement [] settings)
        throws InvalidSettingsException
    {
        boolean foundIt = false;
        // Only the first matching element is used; the break means any later "mumpsConnection"
        // elements are ignored.
        for (int i = 0; i < settings.length; i++)
        {
            if (settings[i].getName().equals("mumpsConnection"))
            {
                construct(settings[i]);
                foundIt = true;
                break;
            }
        }

        if (!foundIt)
            throw new InvalidSettingsException("Missing mumpsConnection node in settings");      
    }

    public boolean isDebug()
    {
        return debug;
    }

    public String getDriver()
    {
        return driver;
    }

    public int getPort()
    {
        return port;
    }

    public String getServer()
    {
        return server;
    }

    public boolean isSilent()
    {
        return silent;
    }

    public boolean isRecordAppend()
    {
        return recordAppend;
    }

    public String getRecordFileName()
    {
        return recordFileName;
    }

    public boolean isRecord()
    {
        return record;
    }

     /**
      * True only when a positive override was configured. Otherwise getTimeoutOverride returns its
      * default of 0.
      */
     public boolean isRpcTimeoutOverride()
    {
        return useRpcTimeoutOverride;
    }

    public int getTimeoutOverride()
    {
        return rpcTimeoutOverride;
    }


    public boolean isUseRecordedCacheLatencies()
    {
        return useRecordedCacheLatencies;
    }

    /**
     * Null unless a cacheParams node was present; the field itself is returned.
     */
    public String[] getCacheResourceNames()
    {
        return cacheResourceNames;
    }

    /**
     * The order matters: a missing or bad driver node throws before any other node is read, and a
     * failing step stops the later ones, so the constructor itself fails.
     */
    private void construct(IConfigurationElement element)
        throws InvalidSettingsException
    {
        setupDriver(element);
        setupServer(element);
        setupPort(element);
        setupRecordParams(element);
        setupCacheParams(element);
        setupRpcTimeoutOverrideParams(element);
    }

    private void setupRpcTimeoutOverrideParams(IConfigurationElement rootElem)
        throws InvalidSettingsException
    {
        // The override is optional. No node means both override fields keep their defaults, and
        // two or more nodes throw.
        IConfigurationElement [] timeouts = rootElem.getChildren("rpcTimeoutOverride");

        if(timeouts.length == 0)
            return;
        if (timeouts.length > 1)
            throw new InvalidSettingsException("There must be 1 "+
                                               "or none rpcTimeoutOverride node in settings. There were "+
                                               timeouts.length);
        String tval = timeouts[0].getValue();
        // A null or empty value is skipped quietly. Integer.parseInt accepts only a plain integer;
        // for example "abc" raises NumberFormatException, which is unchecked and leaves the
        // constructor.
        if(tval != null && tval.length()>0)
        {
            int time = Integer.parseInt(timeouts[0].getValue());
            // For example "30" sets the flag and stores 30, while "0" or "-5" leaves the flag
            // false and the value 0.
            if (time>0)
            {
                useRpcTimeoutOverride = true;
                rpcTimeoutOverride  = time;
            }
        }
    }
    private void setupCacheParams(IConfigurationElement rootElem)
        throws InvalidSettingsException
    {
        // An absent cacheParams node leaves the latency flag false and cacheResourceNames null.
        IConfigurationElement [] params = rootElem.getChildren("cacheParams");

        if(params == null || params.length == 0)
            return;

        if (params.length != 1)
            throw new InvalidSettingsException("There must no more than 1 "+
                                               "cacheParams node in settings. There were "+params.length);

        // The latency flag is checked before the resource names, so a missing useCallLatency node
        // is reported first.
        setupUseCacheLatencyFlag(params[0]);
        setupCacheResourceNames(params[0]);
    }

    private void setupCacheResourceNames(IConfigurationElement rootElem)
        throws InvalidSettingsException
    {
        // Exactly one resources node is required under cacheParams, and it must hold at least one
        // resourceName node.
        IConfigurationElement[] resources = rootElem.getChildren("resources");

        if (resources.length != 1)
            throw new InvalidSettingsException("There must one and only 1 "+
                                               "resources node in settings. There were "+resources.length);

        IConfigurationElement[] resourceNames = resources[0]
            .getChildren("resourceName");

        if (resourceNames.length == 0)
            throw new InvalidSettingsException("There must one or more "+
                                               "resourceName node in settings. There were "+resourceNames.length);

        // Names are copied in document order; for example two resourceName nodes give an array of
        // length 2.
        cacheResourceNames = new String[resourceNames.length];
        for (int i = 0; i < resourceNames.length; i++)
            cacheResourceNames[i] = resourceNames[i].getValue();
    }

    private void setupUseCacheLatencyFlag(IConfigurationElement element)
        throws InvalidSettingsException
    {
        IConfigurationElement[] latencyFlags = element.getChildren("useCallLatency");

        if (latencyFlags == null || latencyFlags.length == 0)
            throw new InvalidSettingsException("Missing useCallLatency node in settings");
        else if (latencyFlags.length != 1)
            throw new InvalidSettingsException("There must be 1 and "+
                                               "only 1 useCallLatency node in settings. There were "+
                                               latencyFlags.length);

        // Boolean(String) gives true only for "true" in any letter case, so "TRUE" gives true
        // while "yes" or "1" give false.
        useRecordedCacheLatencies = new Boolean(latencyFlags[0].getValue()).booleanValue();
    }

    private void setupRecordParams(IConfigurationElement rootElem)
        throws InvalidSettingsException
    {
        // Recording is optional. Once recordParams is present, its record, fileName and
        // appendToFile children are each required exactly once, read in that order.
        IConfigurationElement [] params = rootElem.getChildren("recordParams");

        if(params == null || params.length == 0)
            return;

        if (params.length != 1)
            throw new InvalidSettingsException("There must no more than 1 "+
                                               "recordParams node in settings. There were "+params.length);

        record = validateRecord(params[0]);
        recordFileName = validateFileName(params[0]);
        recordAppend = validateAppend(params[0]);
    }

    private boolean validateAppend(IConfigurationElement element)
        throws InvalidSettingsException
    {
        IConfigurationElement[] appends = element.getChildren("appendToFile");

        if (appends == null || appends.length == 0)
            throw new InvalidSettingsException("Missing appendToFile node in settings");
        else if (appends.length != 1)
            throw new InvalidSettingsException("There must be 1 and "+
                                               "only 1 appendToFile node in settings. There were "+
                                               appends.length);

        // Same parse as the other flags: only a case-insensitive "true" enables appending.
        return new Boolean(appends[0].getValue()).booleanValue();
    }

    private String validateFileName(IConfigurationElement element)
        throws InvalidSettingsException
    {
        IConfigurationElement[] filenames = element.getChildren("fileName");

        if (filenames == null || filenames.length == 0)
            throw new InvalidSettingsException("Missing fileName node in settings");
        else if (filenames.length != 1)
            throw new InvalidSettingsException("There must be 1 and "+
                                               "only 1 fileName node in settings. There were "+
                                               filenames.length);

        // The file name is taken as written, with no check on its content, and may be empty.
        return filenames[0].getValue();
    }

    private boolean validateRecord(IConfigurationElement element)
        throws InvalidSettingsException
    {
        IConfigurationElement[] records = element.getChildren("record");

        if (records == null || records.length == 0)
            throw new InvalidSettingsException("Missing record node in settings");
        else if (records.length != 1)
            throw new InvalidSettingsException("There must be 1 and "+
                                               "only 1 record node in settings. There were "+
                                               records.length);

        return new Boolean(records[0].getValue()).booleanValue();
    }

    private void setupPort(IConfigurationElement rootElem)
        throws InvalidSettingsException
    {
        // Port is optional. Without the node it stays 0, and a value such as "8000" parses to 8000
        // while a non-integer raises NumberFormatException.
        IConfigurationElement[] ports = rootElem.getChildren("port");

        if (ports.length == 0)
            return;
        else if (ports.length > 1)
            throw new InvalidSettingsException("There must be 1 or none port node in settings. There were "+
                                           ports.length);

        this.port = Integer.parseInt(ports[0].getValue());
    }

    private void setupServer(IConfigurationElement rootElem)
        throws InvalidSettingsException
    {
        // Server is optional and keeps its empty-string default when absent.
        IConfigurationElement[] servers = rootElem.getChildren("server");

        if (servers.length == 0)
            return;
        else if (servers.length > 1)
            throw new InvalidSettingsException("There must be 1 or none server node in settings. There were "+
                                           servers.length);

        this.server = servers[0].getValue();
    }

    private void setupDriver(IConfigurationElement rootElem)
        throws InvalidSettingsException
    {
        // The driver node is the only top-level node this class always requires, exactly once.
        IConfigurationElement[] drivers = rootElem.getChildren("driver");

        if (drivers == null || drivers.length == 0)
            throw new InvalidSettingsException("Missing driver node in settings");
        else if (drivers.length != 1)
            throw new InvalidSettingsException("There must be 1 and "+
                                               "only 1 driver node in settings. There were "+
                                               drivers.length);

        IConfigurationElement driverElem = drivers[0];

        // The connection attribute picks the driver. The "test" attribute sets the silent flag and
        // "debug" sets the debug flag.
        this.driver = validateDriverAttr(driverElem.getAttribute("connection"));
        this.silent = validateSilentAttr(driverElem.getAttribute("test"));
        this.debug = validateDebugAttr(driverElem.getAttribute("debug"));
    }

    private boolean validateDebugAttr(String debugStr)
    {
        // A missing debug attribute means false.
        if (debugStr == null)
        {
            return false;
        }

        return new Boolean(debugStr).booleanValue();
    }

    private boolean validateSilentAttr(String silentStr)
    {
        // A missing test attribute means not silent.
        if (silentStr == null)
        {
            return false;
        }

        return new Boolean(silentStr).booleanValue();
    }

    private String validateDriverAttr(String driverVal)
        throws InvalidSettingsException
    {
        // Only the three exact lowercase values are accepted, since equals is case-sensitive:
        // "Broker" or a missing attribute throws.
        if ("vistalink".equals(driverVal)
            || "broker".equals(driverVal)
            || "cache".equals(driverVal))
            return driverVal;
        else
            throw new InvalidSettingsException("The connection attribute of the "+
                                               "driver must be a \"vistalink\", \"test\", or a \"debug\"");

    }

    /**
     * These defaults stay in force for any optional node that is absent.
     */
    private boolean record = false;
    private boolean recordAppend = false;
    private boolean useRecordedCacheLatencies = false;
    private String[] cacheResourceNames = null;
    private String recordFileName = "";
    private String server = "";
    private int port = 0;
    private String driver = "";
    private boolean silent = false;
    private boolean debug = false;

    /**
     * Set together, and only when a positive rpcTimeoutOverride value is read.
     */
    private boolean useRpcTimeoutOverride = false;
    private int rpcTimeoutOverride = 0;

}
