/*
 * Reads and writes the patient selection lists kept as XML in one parameter of a dashboard
 * plugin's configuration. readConfiguration() fetches that configuration through the config
 * plugin, keeps it, and parses the parameter with this object as the SAX handler. startElement and
 * endElement build a PatientList for each list element into sources, with the default list moved
 * to the front. writeConfiguration turns the lists back into XML through PatientList.toXML and
 * stores it under the same parameter, but only once a configuration has been kept.
 */
package gov.va.med.hds.dashboard;

import gov.va.med.hds.cd.config.IConfiguration;
import gov.va.med.hds.cd.config.IConfigurator;
import gov.va.med.hds.cd.config.IParameter;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.logging.ILogger;
import gov.va.med.hds.util.ExceptionStackTrace;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PatientListSources extends DefaultHandler {
	private IConfigurator configurator;
    private static final String CONFIGURATION_PARAMETER = "Patient Selection List";     // configuration entry for Patient Selection List XML
    /**
     * Plugin whose configuration is used when no plugin ID is given.
     */
    private static final String DASHBOARD_PLUGIN = "gov.va.med.hds.dashboard.nurse";
    /**
     * Set only by the no-argument readConfiguration; writeConfiguration does nothing while it is
     * null.
     */
    private IConfiguration configuration;
    private String dashboardPlugin = DASHBOARD_PLUGIN;
	
    protected static final String LIST_ELEMENT = "list";
    protected static final String SOURCE_ELEMENT = "source";
    protected static final String ROOT_ELEMENT = "patientListSources";
    protected static final String XML_SOURCE_FILE = "./configuration/{0}.cohorts.xml";
    
    protected IRuntimeContext runtime;
    protected ILogger logger;
    
    protected IParameter patListParam;

    /**
     * Filled during parsing and never cleared, so parsing twice with the same instance adds the
     * second set of lists after the first.
     */
    protected List sources = new ArrayList();
    /**
     * Per-list parsing state, reset each time a list element starts.
     */
    protected List listSources;
    protected String listName;
    protected boolean defaultSource;

    public PatientListSources(IRuntimeContext runtime) {
        super();
        this.runtime = runtime;
        this.logger = runtime.getLogger(getClass());
        
        logger.debug("constructing PatientListSources()");
        
        try {    
    		// If the config plugin can't be obtained, configurator stays null and only a warning
    		// is logged.
    		configurator = (IConfigurator) runtime.getPluginInstance("gov.va.med.hds.cd.config");
        }catch (Exception e) {
            logger.warning("Unable to get dashboard configuration parameters: " + ExceptionStackTrace.getStackTrace(e));
            
            patListParam = null;
        }
    }
    
    /**
     * Reads and writes the lists of the given dashboard plugin's configuration, so each dashboard
     * keeps its own lists.
     */
    public PatientListSources(IRuntimeContext runtime, String dashboardPlugin) {
        this(runtime);
        this.dashboardPlugin = dashboardPlugin;
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (LIST_ELEMENT.equals(qName)) {
            if (defaultSource) {
                // The default list goes to the front; lists A, B (default), C become B, A, C, and
                // a later default list goes in front of an earlier one.
                sources.add(0, new PatientList(listName, listSources, true));
            }
            else {
                sources.add(new PatientList(listName, listSources));                
            }
        }
    }
    
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (LIST_ELEMENT.equals(qName)) {
            listSources = new ArrayList();
            listName = attributes.getValue("name");
            String defaultAttr = attributes.getValue("default");
            // Only a default value of "true", in any case, counts; a missing or other value means
            // false.
            defaultSource = null == defaultAttr ? false : Boolean.valueOf(defaultAttr).booleanValue();
        }
        else if (SOURCE_ELEMENT.equals(qName)) {
            // Source IDs are kept in document order within the current list.
            listSources.add(attributes.getValue("id"));
        }
    }
    
    public List readConfiguration () {
    	try
    	{
    		configuration = configurator.getConfiguration(dashboardPlugin, 10000);
    		
    		if ( configuration == null )
    		{
    			logger.debug("readConfiguration crapped out!!!");
    			return null;
    		}else
    		{
    			logger.debug("readConfiguration has ONE!!!");
    		}
    		
    	} catch (Exception e) {
    		// After an exception the parse still runs with whatever configuration holds; if that
    		// is null the next call logs the failure and returns null when no lists have been
    		// collected.
    		logger.error(e.getLocalizedMessage(), e);
    	}
    	
    	return readConfiguration(configuration);
    }
    
    public List readConfiguration(IConfiguration configuration) {
        try {
            // Get the Patient Selection List configuration parameter.
            patListParam = configuration.getParameter(CONFIGURATION_PARAMETER);

            // A missing, null or blank parameter gives null, the same answer as no lists.
            if (patListParam == null || patListParam.getValue() == null
                    || patListParam.getValue().trim().length() == 0) {
                return null;
            }

            SAXParserFactory factory = SAXParserFactory.newInstance();
            // no DOCTYPE, so no external entities can be resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            SAXParser parser = factory.newSAXParser();
            // This object is the handler, so the parse fills sources through startElement and
            // endElement.
            parser.parse( new InputSource(new StringReader(patListParam.getValue())), this);
        } catch (Exception e) {
            logger.error(e.getLocalizedMessage(), e);
        }
        
        // Callers get null rather than an empty list, so they must check for null.
        return 0 == sources.size() ? null : sources;    // return null if no sources
    }
	
    public void writeConfiguration(List sources) {
    	
    	logger.debug("in writeConfiguration()");
    	
    	// Only the no-argument readConfiguration stores the configuration; reading with a
    	// passed-in configuration does not enable writing.
    	if (configuration == null )
    	{
    		return;
    	}
        StringBuffer xml = new StringBuffer("<patientListSources>\n");
        for (Iterator iter = sources.iterator(); iter.hasNext();) {
            // Lists with no IDs add nothing, since their toXML is empty.
            xml.append(((PatientList)iter.next()).toXML());
        }
        xml.append("</patientListSources>\n");
        try {
        	configuration.putParameter(CONFIGURATION_PARAMETER, xml.toString());
        } catch (Exception e) {
            logger.error(e.getLocalizedMessage(), e);
        }
    }
}
