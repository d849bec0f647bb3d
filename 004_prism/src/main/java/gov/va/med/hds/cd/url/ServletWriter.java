package gov.va.med.hds.cd.url;

/**
 * Collects the text of a servlet's page.
 */
public class ServletWriter {
    private StringBuffer text = new StringBuffer();

    public void write(String s) {
        text.append(s);
    }

    /**
     * Escapes the HTML special characters of src; with breakLines, line ends become &lt;br&gt;.
     * A null src gives "".
     */
    public String escapeEntities(String src, boolean breakLines) {
        if (null == src) {
            return "";
        }
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            switch (c) {
                case '&':  escaped.append("&amp;");  break;
                case '<':  escaped.append("&lt;");   break;
                case '>':  escaped.append("&gt;");   break;
                case '"':  escaped.append("&quot;"); break;
                case '\n': escaped.append(breakLines ? "<br>" : "\n"); break;
                default:   escaped.append(c);        break;
            }
        }
        return escaped.toString();
    }

    public String toString() {
        return text.toString();
    }
}
