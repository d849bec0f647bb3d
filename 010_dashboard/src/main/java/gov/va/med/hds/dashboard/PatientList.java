/*
 * Holds a named patient selection list: its source IDs and whether it is the default list. toXML
 * writes the list element that PatientListSources reads back, and equality compares only the ID
 * lists.
 */
package gov.va.med.hds.dashboard;

import gov.va.med.hds.util.collections.ListUtil;

import java.util.Iterator;
import java.util.List;

public class PatientList {
    /**
     * A null ID list marks an empty entry: isNull is true and toXML returns "".
     */
    public List     listIDs;
    public String   listName;
    /**
     * Set only by the three-argument constructor; the others leave it false.
     */
    private boolean defaultList = false;

    public PatientList (String listName, List listIDs) {
        this.listIDs = listIDs;
        this.listName = listName;
    }

    public PatientList (String listName, List listIDs, boolean defaultList) {
        this(listName, listIDs);
        this.defaultList = defaultList;
    }

    public boolean isNull () {
        return null == listIDs;
    }

    /**
     * Name "A&B" with IDs ["1","2"] and the default flag set gives <list name="A&amp;B"
     * default="true">, then <source id="1"/> and <source id="2"/>, then </list>, one per line.
     * PatientListSources parses this form back.
     */
    public String toXML () {
        // Lists without IDs produce no XML, so writeConfiguration leaves them out.
        if (null != listIDs) {
            StringBuffer xml = new StringBuffer("<list name=\""+escapeAttribute(listName)+"\"")
                                .append(isDefault() ? " default=\"true\"" : "")
                                .append(">")
                                .append("\n");
            // Each ID is cast to String as it is read, so the list must hold only Strings.
            for (Iterator<String> iter = listIDs.iterator(); iter.hasNext();) {
                xml.append("<source id=\"")
                   .append(escapeAttribute(iter.next()))
                   .append("\"/>")
                   .append("\n");
            }
            xml.append("</list>\n");
            return xml.toString();
        }
        else {
            return "";
        }
    }

    // escapes text for use inside a double-quoted XML attribute
    private static String escapeAttribute(String value) {
        // Null goes back to the caller, and appending a null String writes the text "null" into
        // the XML.
        if (null == value) {
            return null;
        }
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Covers all five predefined XML entities; for example a"b becomes a&quot;b.
            switch (c) {
                case '&':  escaped.append("&amp;");  break;
                case '<':  escaped.append("&lt;");   break;
                case '>':  escaped.append("&gt;");   break;
                case '"':  escaped.append("&quot;"); break;
                case '\'': escaped.append("&apos;"); break;
                default:   escaped.append(c);        break;
            }
        }
        return escaped.toString();
    }
    
    public String toString() {
        return listName;
    }
    
    public boolean equals(Object obj) {
        if (! (obj instanceof PatientList)) {
            return false;
        }
        
        // Name and default flag play no part; lists are equal when ListUtil finds their ID lists
        // equal.
        return ListUtil.equals(listIDs, ((PatientList)obj).listIDs);
    }
    
    public boolean isDefault() {
        return this.defaultList;
    }
}
