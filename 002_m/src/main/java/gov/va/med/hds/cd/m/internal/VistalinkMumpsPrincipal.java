/*
 * Holds a user's identity details as strings, set once in a constructor and then only read through
 * the IMumpsUserInfo getters. One constructor parses an XML gateway response with dom4j and Jaxen
 * XPath and fills only the id, the three name parts and the title. The other copies a wider set of
 * demographic values, keyed by name, from a VistaKernelPrincipal; VistalinkLoginModuleBase.commit
 * builds principals this way. getName returns the class name for every instance, not a user's
 * name.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.IMumpsUserInfo;
import gov.va.med.vistalink.security.m.VistaKernelPrincipal;

import java.io.StringReader;
import java.security.Principal;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.jaxen.JaxenException;
import org.jaxen.dom4j.Dom4jXPath;

/**
 * <p>
 * Provides the principal token to the HDS runtime.
 * </p>
 * 
 * @see IMumpsUserInfo
 * @see java.security.Principal
 * @see VistalinkLoginModuleBase
 * 
 *
 */
class VistalinkMumpsPrincipal implements Principal, IMumpsUserInfo
{    
    /**
     * This is the fully qualified class name, so it is the same for every instance.
     */
    private String name = VistalinkMumpsPrincipal.class.getName();
	/**
	 * Set from the uniqueId element or from the KEY_DUZ demographic value, depending on the
	 * constructor.
	 */
	private String duz;
	private String first;
	private String last;
	private String middle;
	private String title;
    /**
     * This field and those after it are set only by the VistaKernelPrincipal constructor; the XML
     * constructor leaves them null.
     */
    private String divisionIEN;
    private String divisionStationName;
    private String divisionStationNumber;
	private String dTime;
	private String newPerson01;
	private String prefix;
	private String suffix;
	private String language;
	private String serviceSection;
    
	/**
	 * Creates a VistalinkMumpsPrincipal based on an XML response from the gateway.
	 */
    VistalinkMumpsPrincipal(String xmlResponse) throws DocumentException, JaxenException
    {
		// Each XPath below is evaluated from the document node, so the root element must be
		// result. If any of the five elements is missing, selectSingleNode returns null and
		// getStringValue throws NullPointerException.
		SAXReader reader = new SAXReader();
		Document doc = reader.read(new StringReader(xmlResponse));

		// For example, <result><userInfo><uniqueId>42</uniqueId>…</userInfo></result> sets duz to
		// "42".
		Node nUniqueId = (Node)(new Dom4jXPath("result/userInfo/uniqueId").selectSingleNode(doc));
		duz = nUniqueId.getStringValue();
		
		Node nFirst = (Node)(new Dom4jXPath("result/userInfo/firstName").selectSingleNode(doc));
		first = nFirst.getStringValue();
		
		Node nLast = (Node)(new Dom4jXPath("result/userInfo/lastName").selectSingleNode(doc));
		last = nLast.getStringValue();
		
		Node nMiddle = (Node)(new Dom4jXPath("result/userInfo/middleInitial").selectSingleNode(doc));
		middle = nMiddle.getStringValue();
		
		Node nTitle = (Node)(new Dom4jXPath("result/userInfo/title").selectSingleNode(doc));
		title = nTitle.getStringValue();
    }
    
    /**
     * Creates a VistalinkMumpsPrincipal based on a VistaKernelPrincipal.
     */
    VistalinkMumpsPrincipal(VistaKernelPrincipal vistaPrincipal)
    {
		// Pull data from Vistalink
		duz = vistaPrincipal.getUserDemographicValue("KEY_DUZ");
        
		// Values are stored exactly as vistaPrincipal returns them, with no trimming or checks.
		first = vistaPrincipal.getUserDemographicValue("KEY_NAME_GIVENFIRST");
        
		last = vistaPrincipal.getUserDemographicValue("KEY_NAME_FAMILYLAST");
        
		middle = vistaPrincipal.getUserDemographicValue("KEY_NAME_MIDDLE");
        
		title = vistaPrincipal.getUserDemographicValue("KEY_TITLE");

		divisionIEN = vistaPrincipal.getUserDemographicValue("KEY_DIVISION_IEN");
		divisionStationName = vistaPrincipal.getUserDemographicValue("KEY_DIVISION_STATION_NAME");
		divisionStationNumber = vistaPrincipal.getUserDemographicValue("KEY_DIVISION_STATION_NUMBER"); 
	
		dTime = vistaPrincipal.getUserDemographicValue("KEY_DTIME");
		newPerson01 = vistaPrincipal.getUserDemographicValue("KEY_NAME_NEWPERSON01");
		prefix = vistaPrincipal.getUserDemographicValue("KEY_NAME_PREFIX");
		suffix = vistaPrincipal.getUserDemographicValue("KEY_NAME_SUFFIX");
		language = vistaPrincipal.getUserDemographicValue("KEY_LANGUAGE");
		serviceSection = vistaPrincipal.getUserDemographicValue("KEY_SERVICE_SECTION");
    }
    
	/* (non-Javadoc)
	 * @see java.security.Principal#getName()
	 */
	public String getName()
	{
		return this.name;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.m.IMumpsUserInfo#getDuz()
	 */
	public String getDuz()
	{
		return this.duz;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.m.IMumpsUserInfo#getFirstName()
	 */
	public String getFirstName()
	{
		return this.first;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.m.IMumpsUserInfo#getLastName()
	 */
	public String getLastName()
	{
		return this.last;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.m.IMumpsUserInfo#getMiddleName()
	 */
	public String getMiddleName()
	{
		return this.middle;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.m.IMumpsUserInfo#getTitle()
	 */
	public String getTitle()
	{
		return this.title;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.m.IMumpsUserInfo#getDivisionIEN()
	 */
	public String getDivisionIEN()
	{
		return this.divisionIEN;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.m.IMumpsUserInfo#getDivisionStationName()
	 */
	public String getDivisionStationName()
	{
		return this.divisionStationName;
	}

	/**
	 * @see gov.va.med.hds.cd.m.IMumpsUserInfo#getDivisionStationNumber()
	 */
	public String getDivisionStationNumber() {
		return this.divisionStationNumber;
	}

	/**
	 * @see gov.va.med.hds.cd.m.IMumpsUserInfo#getDTime()
	 */
	public String getDTime() {
		return this.dTime;
	}

	/**
	 * @see gov.va.med.hds.cd.m.IMumpsUserInfo#getNewPerson01()
	 */
	public String getNewPerson01() {
		return this.newPerson01;
	}

	/**
	 * @see gov.va.med.hds.cd.m.IMumpsUserInfo#getPrefix()
	 */
	public String getPrefix() {
		return this.prefix;
	}

	/**
	 * @see gov.va.med.hds.cd.m.IMumpsUserInfo#getSuffix()
	 */
	public String getSuffix() {
		return this.suffix;
	}

	/**
	 * @see gov.va.med.hds.cd.m.IMumpsUserInfo#getLanguage()
	 */
	public String getLanguage() {
		return this.language;
	}

	/**
	 * @see gov.va.med.hds.cd.m.IMumpsUserInfo#getServiceSection()
	 */
	public String getServiceSection() {
		return this.serviceSection;
	}

}
