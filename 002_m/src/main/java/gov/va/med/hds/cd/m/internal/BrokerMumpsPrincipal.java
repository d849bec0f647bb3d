/*
 * Parses the XML string returned by the USER DEMOS RPC into a read-only principal. The constructor
 * runs five XPath queries and copies each matched element's text into a field, and the getters
 * return those fields. The remaining IMumpsUserInfo getters return empty strings, and getName
 * returns this class's name rather than the user's name. BrokerLoginModuleBase builds one of these
 * from the RPC result and adds it to the Subject.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.IMumpsUserInfo;

import java.io.StringReader;
import java.security.Principal;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.jaxen.JaxenException;
import org.jaxen.dom4j.Dom4jXPath;
import org.xml.sax.SAXException;

/**
 * Extracts interesting, but immutable, user information from a
 * USER DEMOS RPC result. It cannot be used to change the security
 * status of the user.
 */
class BrokerMumpsPrincipal implements Principal, IMumpsUserInfo {
//==============================================================================
//  Constructor.
//==============================================================================

    BrokerMumpsPrincipal(String data) throws DocumentException, JaxenException {
        SAXReader reader = new SAXReader();
        // Keep external entities out of the parsed RPC result
        try {
            // The features are set in order, so a SAXException from one of them leaves the ones
            // after it unset.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch(SAXException e) {
            // The parser does not support these features; go on with its defaults.
        }
        // Malformed XML raises DocumentException, which BrokerLoginModuleBase.authenticate turns
        // into an AuthenticationFailedException.
        Document doc = reader.read(new StringReader(data));

	    // The path is relative to the document, so the root element must be named result;
	    // getStringValue returns the element's text, including that of any child elements.
	    duz = ((Node)new Dom4jXPath("result/userInfo/uniqueId")
				               .selectSingleNode(doc))
				           .getStringValue();
	    // For example, given <result><userInfo><firstName>ANN</firstName></userInfo></result>,
	    // first becomes "ANN".
	    first = ((Node)new Dom4jXPath("result/userInfo/firstName")
				                .selectSingleNode(doc))
				            .getStringValue();
	    last = ((Node)new Dom4jXPath("result/userInfo/lastName")
				               .selectSingleNode(doc))
				           .getStringValue();
	    middle = ((Node)new Dom4jXPath("result/userInfo/middleInitial")
				                 .selectSingleNode(doc))
				             .getStringValue();
	    title = ((Node)new Dom4jXPath("result/userInfo/title")
				              .selectSingleNode(doc))
				          .getStringValue();
    }

//==============================================================================
//  Instance methods - IMumpsUserInfo
//==============================================================================

    public String getName() {
		// The value is the class name set at declaration, so two principals of this class give the
		// same name whatever user they hold.
		return name;
	}

    public String getDuz() {
	    return duz;
	}

    public String getFirstName() {
	    return first;
	}

    public String getLastName() {
	    return last;
	}

    public String getMiddleName() {
	    return middle;
	}

    public String getTitle() {
	    return title;
	}

    /**
     * This getter and the ones after it always return an empty string, because the constructor
     * reads no XML for them.
     */
    public String getDivisionIEN() {
	    return "";
	}

    public String getDivisionStationName() {
	    return "";
	}

    public String getDivisionStationNumber() {
	    return "";
	}

    public String getDTime() {
	    return "";
	}

    public String getNewPerson01() {
		return "";
	}

    public String getPrefix() {
		return "";
	}

    public String getSuffix() {
		return "";
	}

    public String getLanguage() {
		return "";
	}

    public String getServiceSection() {
		return "";
	}

    public String getStandardConcatenated() {
		return "";
	}


//==============================================================================
//  Implementation
//==============================================================================

    private String name = BrokerMumpsPrincipal.class.getName();
    /**
     * These fields are assigned only in the constructor, so the principal's data is fixed once it
     * is built.
     */
    private String duz;
    private String first;
    private String last;
    private String middle;
    private String title;
}
