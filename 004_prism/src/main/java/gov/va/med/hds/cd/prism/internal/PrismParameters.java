package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.config.ConfigurationException;
import gov.va.med.hds.cd.config.ConfigurationReadyEvent;
import gov.va.med.hds.cd.config.IConfiguration;
import gov.va.med.hds.cd.config.IConfigurationReadyListener;
import gov.va.med.hds.cd.config.IConfigurator;
import gov.va.med.hds.cd.config.IParameter;
import gov.va.med.hds.cd.config.NonExistentParameterException;
import gov.va.med.hds.cd.daoregistry.IDaoRegistry;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.logging.ILogger;
import gov.va.med.hds.util.ExceptionStackTrace;

/**
 * This class retrieves the system prism ORWOR TIMEOUT values from
 * the configuration.
 * 
 */

public class PrismParameters implements IPrismParameters {

    private ILogger logger;
    private IRuntimeContext runtimeContext;
    // Defined Parameter Keys
    private static final String COUNTDOWN_KEY = "Countdown Seconds upon Timeout";
    private static final String TIMEOUT_KEY = "Timeout for GUI chart";
    private static final String DEFAULT_PERSPECTIVE_KEY = "Default Perspective";
    private static final String ADA_SECTION_508_NOTICE = "ADA Section 508 Notice Acknowledged";
    // Default Values (in seconds) - in the event we can't get parameters from configuration
    private static final int DEFAULT_TIMEOUT_SECONDS = 240;  // 4 minutes 
    private static final int DEFAULT_COUNTDOWN_SECONDS = 20; // 20 seconds
    private volatile IConfiguration configuration = null;
    private static final int CONFIGURATION_READY_TIMEOUT_MILLISECONDS = 2000; // 2 seconds
    private int timeoutSeconds = DEFAULT_TIMEOUT_SECONDS;
    private int countdownSeconds = DEFAULT_COUNTDOWN_SECONDS;
    private boolean ada508Notice = false;
    private String defaultPerspective = "";

    
    
    /**
     * Requests the prism configuration and waits up to
     * CONFIGURATION_READY_TIMEOUT_MILLISECONDS for it to become ready.
     * @param runtimeContext The runtime context
     */
    public PrismParameters(IRuntimeContext runtimeContext) {
        this.runtimeContext = runtimeContext;
        // The logger is keyed to this class.
        logger = runtimeContext.getLogger(PrismParameters.class);
        try {
            // Any exception from here to the wait is caught below, and the getters then fall back
            // to their defaults.
            IConfigurator configurator = (IConfigurator)runtimeContext.getPluginInstance("gov.va.med.hds.cd.config"); 
            // The listener stores the configuration and calls notify on this instance. The wait
            // below ends on that notify or after 2000 ms, whichever comes first.
            configurator.getConfiguration("gov.va.med.hds.cd.prism", new ConfigurationReadyListener());
            // Block until configuration is ready or timeout occurs
            synchronized(this) {
                // wait must hold this object's monitor, hence the synchronized block. If the ready
                // event arrives after the wait expires, the listener still sets the configuration,
                // so later getter calls pick it up.
                if (getConfiguration() == null)
                    wait(CONFIGURATION_READY_TIMEOUT_MILLISECONDS);
            }
            // Null here also covers configurationCallFailed, which wakes the wait early without
            // setting a configuration.
            if (getConfiguration() == null)
                logger.warning("Call to get prism configuration parameters timed out.");
        }
        catch (Exception e) {
            logger.warning("Unable to get prism configuration parameters: " + ExceptionStackTrace.getStackTrace(e));
        }
    }
    
    
    
    
    
    /**
     * Provide configuration for this instance 
     * @param configuration The configuration
     * @param runtimeContext The runtime context
     */
    public PrismParameters(IConfiguration configuration, IRuntimeContext runtimeContext) {
        // This constructor never waits. A null configuration makes every getter return its
        // default.
        this.configuration = configuration;
        this.runtimeContext = runtimeContext;
        logger = runtimeContext.getLogger(PrismParameters.class);
    }
    



    /**
     * @see gov.va.med.hds.cd.prism.internal.IPrismParameters#getCountdownSeconds()
     */
    public int getCountdownSeconds() {
        // Fail gracefully, if possible - send back default
        if (!hasConfiguration())
            return countdownSeconds; 
        // A missing or empty value keeps the last value (20 by default) and logs a warning. A
        // non-numeric value makes Integer.parseInt throw NumberFormatException to the caller.
        String value = getParameterValue(COUNTDOWN_KEY);
        if (value != null && !value.equals(""))
            countdownSeconds = Integer.parseInt(value);
        else
            logger.warning("No System Level Parameter defined for ORWOR TIMEOUT COUNTDOWN. Use option XPAR EDIT to correct."); 
        return countdownSeconds;
    }
    

    
    
    /**
     * @see gov.va.med.hds.cd.prism.internal.IPrismParameters#getTimeoutSeconds()
     */
    public int getTimeoutSeconds() {
        // Fail gracefully, if possible - send back default
        if (!hasConfiguration())
            return timeoutSeconds; 
        // A missing or empty parameter keeps the cached value (240 by default).
        String value = getParameterValue(TIMEOUT_KEY);
        if (value != null && !value.equals(""))
            timeoutSeconds = Integer.parseInt(value);
        return timeoutSeconds;
    }
    
   
    
    
    /**
     * @see gov.va.med.hds.cd.prism.internal.IPrismParameters#getDefaultPerspective()
     */
    public String getDefaultPerspective() {
        // Fail gracefully, if possible - send back default
        if (!hasConfiguration())
            return ""; 
        // Never returns null: both a missing configuration and a missing parameter give "".
        String value = getParameterValue(DEFAULT_PERSPECTIVE_KEY);
        if (value == null)
            return "";
        return value;
    }
    
    
    
    
    /**
     * @see gov.va.med.hds.cd.prism.internal.IPrismParameters#getPerspectiveIds()
     */
    public String[] getPerspectiveIds() {
        // A failure in the registry lookup, the DAO lookup or the DAO call is logged and gives an
        // empty array instead of an exception.
        try {
           IPerspectiveListDAO dao = getPerspectiveListDAO();
           String[] ids = dao.getAvailablePerspectiveIds();
           return ids;
        }
        catch(Exception e) {
           runtimeContext.getLogger(getClass()).error("Error fetching perspective list", e);
           return new String[0];
        }
        
    }
    
    
    
    // Private - plugin utility methods
    
    /**
     * Convenience method to get a perspective list DAO instance
     */
    private IPerspectiveListDAO getPerspectiveListDAO() throws Exception {
        // The DAO is looked up by the fully qualified name of the IPerspectiveListDAO interface.
        return (IPerspectiveListDAO)getDaoRegistry().getDAO(IPerspectiveListDAO.class.getName());
    }
    
    
    /**
     * Convenience method for getting the plugin
     * @return The DAO registry plugin
     */
    private IDaoRegistry getDaoRegistry() throws Exception {
        return (IDaoRegistry)runtimeContext.getPluginInstance("gov.va.med.hds.cd.daoregistry");
    }
    
    
    //
    // Private - configuration
    //
    
    /**
     * Convenience method to get the configuration
     * @return The configuration
     */
    private IConfiguration getConfiguration() {
        return this.configuration;
    }
    
    
    /**
     * Determine if a configuration exists
     * @return True if configuration exists
     */
    private boolean hasConfiguration() {
        return getConfiguration() != null;
    }
    
    
    
    /**
     * Get the value of a parameter from the configuration
     * @param parameterKey The parameter key
     * @return The value of the parameter, or null if it does not exist
     */
    private String getParameterValue(String parameterKey) {
        try {
            // configuration is dereferenced without a check, so callers test hasConfiguration
            // first. Only NonExistentParameterException maps to null.
            IParameter param = configuration.getParameter(parameterKey);
            return param.getValue();
        }
        catch(NonExistentParameterException e) {
            return null;
        }
    }



    
    /**
     * Return the state of the ADA notice (which has been read
     * by the user or not).
     */
    public boolean getSection508Notice() {
        // Fail gracefully, if possible - send back default
        if (!hasConfiguration()) 
            return false; 
        // Any value other than "true" (case-insensitive) reads as false. A missing parameter keeps
        // the last value read.
        String value = getParameterValue(ADA_SECTION_508_NOTICE);
        if (value != null) {
            ada508Notice = value.equalsIgnoreCase("true");
        }
        return ada508Notice;
    }






    /**
     * After a successful put, getSection508Notice reads true. Failures, including having no
     * configuration, are only logged.
     */
    public void setSection508Notice() {
        try {
            configuration.putParameter(ADA_SECTION_508_NOTICE, "true");
        }
        catch(Exception e) {
            ILogger logger = runtimeContext.getLogger(getClass().getName());
            logger.warning("Unable to save the 508 notice acknowledgement: ", e);
        }
    }


    
    
    /**
     * <p>
     * <b>Purpose:</b> 
     * This class listens for the event fired when a
     * configuration is ready for use.  The configuration
     * object is saved and then <code>notify</code> is
     * called.
     * </p>
     */
    private class ConfigurationReadyListener implements IConfigurationReadyListener {

        public void configurationCallFailed(ConfigurationException ce) {
            logger.warning("Call to get prism configuration parameters failed", ce);
            synchronized (PrismParameters.this) {
                PrismParameters.this.notify();
            }
            
        }

        public void configurationReady(ConfigurationReadyEvent cre) {
            // The configuration is assigned before notify, so the constructor sees it when it
            // wakes.
            PrismParameters.this.configuration = cre.getConfiguration();
            synchronized(PrismParameters.this) {
                PrismParameters.this.notify();
            }
        }
    }

    
    
}
