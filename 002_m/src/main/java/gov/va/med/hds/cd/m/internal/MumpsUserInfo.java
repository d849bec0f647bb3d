/*
 * Holds one user's descriptive fields as strings: division identifiers, names, title, language,
 * service section and the duz, dTime and newPerson01 values. There are three ways to build it:
 * fill every field with "UNDEFINED", read each field from the same-named child element of an XML
 * node, or copy the getters of another IMumpsUserInfo. writeXml writes a "userInfo" element whose
 * children use those same names. Passing that written element back to the Node constructor
 * therefore reads the same values again.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.IMumpsUserInfo;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

import org.dom4j.Element;
import org.dom4j.Node;
import org.jaxen.JaxenException;
import org.jaxen.dom4j.Dom4jXPath;

class MumpsUserInfo
    implements IMumpsUserInfo
{
    private String divisionIEN;
    private String divisionStationName;
    private String divisionStationNumber;
    private String dTime;
    private String duz;
    private String newPerson01;
    private String firstName;
    private String lastName;
    private String middleName;
    private String prefix;
    private String suffix;
    private String title;
    private String language;
    private String serviceSection;
    private IRuntimeContext runtime;

    /**
     * A placeholder user: every string field is "UNDEFINED", so no getter returns null for an
     * instance built this way.
     */
    public MumpsUserInfo()
    {
        this.divisionIEN = "UNDEFINED";
        this.divisionStationName = "UNDEFINED";
        this.divisionStationNumber = "UNDEFINED";
        this.dTime = "UNDEFINED";
        this.duz = "UNDEFINED";
        this.newPerson01 = "UNDEFINED";
        this.firstName = "UNDEFINED";
        this.lastName = "UNDEFINED";
        this.middleName = "UNDEFINED";
        this.prefix = "UNDEFINED";
        this.suffix = "UNDEFINED";
        this.title = "UNDEFINED";
        this.language = "UNDEFINED";
        this.serviceSection = "UNDEFINED";
    }

    /**
     * Each field comes from the text of the child element of the same name, found by a relative
     * XPath from userInfoNode. All fourteen children are expected, because each selected node is
     * cast and its text read with no null check. XPath errors come out as JaxenException.
     */
    public MumpsUserInfo(Node userInfoNode)
        throws JaxenException
    {
        // A new Dom4jXPath is compiled for every field on every construction; only the first
        // matching child is used.
        this.divisionIEN = ((Node)(new Dom4jXPath("divisionIEN"))
                            .selectSingleNode(userInfoNode)).getText();
        this.divisionStationName = ((Node)(new Dom4jXPath("divisionStationName"))
                                    .selectSingleNode(userInfoNode)).getText();
        this.divisionStationNumber = ((Node)(new Dom4jXPath("divisionStationNumber"))
                                      .selectSingleNode(userInfoNode)).getText();
        this.dTime = ((Node)(new Dom4jXPath("dTime"))
                      .selectSingleNode(userInfoNode)).getText();
        this.duz = ((Node)(new Dom4jXPath("duz"))
                    .selectSingleNode(userInfoNode)).getText();
        this.newPerson01 = ((Node)(new Dom4jXPath("newPerson01"))
                            .selectSingleNode(userInfoNode)).getText();
        this.firstName = ((Node)(new Dom4jXPath("firstName"))
                          .selectSingleNode(userInfoNode)).getText();
        this.lastName = ((Node)(new Dom4jXPath("lastName"))
                         .selectSingleNode(userInfoNode)).getText();
        this.middleName = ((Node)(new Dom4jXPath("middleName"))
                           .selectSingleNode(userInfoNode)).getText();
        this.prefix = ((Node)(new Dom4jXPath("prefix"))
                       .selectSingleNode(userInfoNode)).getText();
        this.suffix = ((Node)(new Dom4jXPath("suffix"))
                       .selectSingleNode(userInfoNode)).getText();
        this.title = ((Node)(new Dom4jXPath("title"))
                      .selectSingleNode(userInfoNode)).getText();
        this.language = ((Node)(new Dom4jXPath("language"))
                         .selectSingleNode(userInfoNode)).getText();
        this.serviceSection = ((Node)(new Dom4jXPath("serviceSection"))
                               .selectSingleNode(userInfoNode)).getText();
    }

    /**
     * Copies each value through the getters of any IMumpsUserInfo, so this copy no longer depends
     * on that object. The String values themselves are shared.
     */
    public MumpsUserInfo(IMumpsUserInfo info)
    {
        this.divisionIEN = info.getDivisionIEN();
        this.divisionStationName = info.getDivisionStationName();
        this.divisionStationNumber = info.getDivisionStationNumber();
        this.dTime = info.getDTime();
        this.duz = info.getDuz();
        this.newPerson01 = info.getNewPerson01();
        this.firstName = info.getFirstName();
        this.lastName = info.getLastName();
        this.middleName = info.getMiddleName();
        this.prefix = info.getPrefix();
        this.suffix = info.getSuffix();
        this.title = info.getTitle();
        this.language = info.getLanguage();
        this.serviceSection = info.getServiceSection();
    }

    /**
     * Appends a new "userInfo" child to parent with one child element per field, in the order the
     * fields are declared. Each element's text is the field's current value, so a placeholder
     * instance writes "UNDEFINED" fourteen times.
     */
    public void writeXml(org.dom4j.Element parent)
    {
        // Children go under the new userInfo element, not under parent. That is the element the
        // Node constructor expects when reading this output back.
        org.dom4j.Element root = parent.addElement("userInfo");
        org.dom4j.Element elem = root.addElement("divisionIEN");
        elem.addText(this.divisionIEN);
        elem = root.addElement("divisionStationName");
        elem.addText(this.divisionStationName);
        elem = root.addElement("divisionStationNumber");
        elem.addText(this.divisionStationNumber);
        elem = root.addElement("dTime");
        elem.addText(this.dTime);
        elem = root.addElement("duz");
        elem.addText(this.duz);
        elem = root.addElement("newPerson01");
        elem.addText(this.newPerson01);
        elem = root.addElement("firstName");
        elem.addText(this.firstName);
        elem = root.addElement("lastName");
        elem.addText(this.lastName);
        elem = root.addElement("middleName");
        elem.addText(this.middleName);
        elem = root.addElement("prefix");
        elem.addText(this.prefix);
        elem = root.addElement("suffix");
        elem.addText(this.suffix);
        elem = root.addElement("title");
        elem.addText(this.title);
        elem = root.addElement("language");
        elem.addText(this.language);
        elem = root.addElement("serviceSection");
        elem.addText(this.serviceSection);
    }

    public String getDivisionIEN()
    {
        return this.divisionIEN;
    }

    public String getDivisionStationName()
    {
        return this.divisionStationName;
    }

    public String getDivisionStationNumber()
    {
        return this.divisionStationNumber;
    }

    public String getDTime()
    {
        return this.dTime;
    }

    public String getDuz()
    {
        return this.duz;
    }

    public String getNewPerson01()
    {
        return this.newPerson01;
    }

    public String getFirstName()
    {
        return this.firstName;
    }

    public String getLastName()
    {
        return this.lastName;
    }

    public String getMiddleName()
    {
        return this.middleName;
    }

    public String getPrefix()
    {
        return this.prefix;
    }

    public String getSuffix()
    {
        return this.suffix;
    }

    public String getTitle()
    {
        return this.title;
    }

    public String getLanguage()
    {
        return this.language;
    }

    public String getServiceSection()
    {
        return this.serviceSection;
    }
}
