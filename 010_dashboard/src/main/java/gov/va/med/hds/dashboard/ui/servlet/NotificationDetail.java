/*
 * Serves one HTML page listing a patient's notifications as a single collapsible box. service
 * reads the request parameters and resolves the notification DAO once per instance. It then writes
 * the page head and body through the helpers inherited from AbstractItemDetail. The overridden
 * htmlBody, itemHeader, itemDetail and itemFooter read the patientID field set by service, so
 * service must run first in the same request.
 */
package gov.va.med.hds.dashboard.ui.servlet;

import gov.va.med.hds.cd.url.IServletRequest;
import gov.va.med.hds.cd.url.IServletResponse;
import gov.va.med.hds.dashboard.dao.IDashboardItemDAO;
import gov.va.med.hds.dashboard.dao.IDashboardNotificationsDAO;
import gov.va.med.hds.dashboard.items.IDashboardItem;
import gov.va.med.hds.dashboard.items.IDashboardItemTypes;
import gov.va.med.hds.dashboard.items.IItemEntry;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Dynamic DHTML Notification Items Servlet
 * <br><br>
 * "patientID" : the patient the notifications belong to.<br>
 * "id" : the ids of the items to retrieve.<br>
 * "brief" : "true" to display as brief item result.<br>
 * "display" : "false" to initially hide the details.
 */
public class NotificationDetail
 extends AbstractItemDetail {

  /**
   * The DAO is cached across requests on this instance; patientID is overwritten on every request.
   */
  IDashboardNotificationsDAO dao=null;
  String patientID;

  public void service(IServletRequest req, IServletResponse resp)
   throws  IOException {

    super.init(req.getRuntimeContext());

    String[] ids = null;
    patientID = req.getParameter("patientID");
    ids = req.getParameterList("id");

    // Boolean.valueOf gives true only for "true" in any case, so a missing brief means the full
    // view; display defaults to true when absent.
    boolean brief = Boolean.valueOf(req.getParameter("brief")).booleanValue();
    boolean display = true;
    if (req.getParameter("display") != null) {
      display = Boolean.valueOf(req.getParameter("display")).booleanValue();
    }

    // Any failure resolving the "dashboard.notification" DAO is rethrown as an IOException
    // carrying the cause's text, so nothing is written.
    if (null == dao) {
      try {
        IDashboardItemTypes items =
            (IDashboardItemTypes)runtime.getPluginInstance("gov.va.med.hds.dashboard.items");
        IItemEntry item = items.getItemType("dashboard.notification");
        dao = (IDashboardNotificationsDAO)item.getItemDAOInstance();
      }
      catch (Exception pse) {
        throw new IOException(pse.toString());
      }
    }

    // out must be set before htmlBody runs, since asHTML escapes through it.
    out = resp.getWriter();
    resp.setContentType("text/html");

    String[] scriptlets = { "gov.va.med.hds.cd.spectrum.dhtml.scriptlet.ExpandCollapse",
                            "gov.va.med.hds.cd.spectrum.dhtml.scriptlet.Window",
                            "gov.va.med.hds.cd.ccow.ui.Hyperlink" };

    out.write("<html><head>");
    out.write(htmlHeader(scriptlets));
    out.write("</head><body>");
    out.write(htmlBody(ids, brief, true, dao, display));
    out.write("</body></html>");
  }

  public String htmlBody(String[] ids, boolean brief, boolean autoack,
          IDashboardItemDAO itemDAO, boolean display) {
    StringBuffer html = new StringBuffer();

    // An empty id list yields only a non-breaking space instead of an empty box.
    if (0 < ids.length) {
      List items = itemDAO.getItems(Arrays.asList(ids));

      // main header
      html.append("<div class='resultbox'>");

      // Passes a null item, which the override ignores; brief hides the collapser.
      itemHeader(null, brief, html);

      // details
      html.append("<div "+(display?"":"class='displaynone'")
              +" id='NOT:"+asAttribute(patientID)+"'>");
      // The details div above gets the id "NOT:" plus the escaped patient id, matching the
      // collapser's forID so the header toggles it; each item then adds one table row.
      html.append("<div><table width='75%' cellpadding='1' cellspacing='2'>");
      for (Iterator iter=items.iterator(); iter.hasNext(); ) {
        IDashboardItem item = (IDashboardItem)iter.next();
        itemDetail(item, brief, autoack, true, html);
      }
      html.append("</table></div></div>");

      // page footer
      if ( ! brief) {
        // Called with a null item; only patientID and contextPlugin matter to the override.
        itemFooter(null, html);
      }

      // main footer
      html.append("</div>");
    }
    else {
      html.append("&nbsp;");
    }

    return html.toString();
  }

  @Override
  public void itemDetail(IDashboardItem item, boolean brief,
          boolean autoack, boolean hasPermission, StringBuffer html) {
    html.append("<tr><td>&nbsp;"+asHTML(item.getTitle())+"</td>"
            +"<td align=right>"+asHTML(item.getFormattedDate())+"</td></tr>");
  }

  @Override
  public void itemHeader(IDashboardItem item, boolean hideCollapser,
        StringBuffer html) {
    html.append("<table class='resultheader' cellpadding='1' cellspacing='1'><tr>");
    if ( ! hideCollapser) {
      html.append(
              "<td valign='top' width='1%'>"+
              "<collapser forID='NOT:"+asAttribute(patientID)+"'>"+
              "</td>");
    }
    html.append(
            "<td valign='top' align='left' style='font-weight:bold'>"+
            "Other Notifications"+
            "</td>");
    html.append("</tr></table>");
  }

  @Override
  public void itemFooter(IDashboardItem item, StringBuffer html) {
    html.append("<table class='resultfooter' cellpadding='1' cellspacing='2'><tr>");
    html.append("<td width='380'>&nbsp;");
    // The chart link appears only when a patient id was given and the shared static context plugin
    // was found during init.
    if ((patientID != null) && (contextPlugin != null)) {
      html.append("<a href=\"");
      html.append(contextPlugin.getCcowHref(patientID));
      html.append("\">Go to Chart</a>&nbsp;&nbsp;&nbsp;");
    }
    html.append("</td></tr></table>");
  }

  /**
   * HTML coding of a string for use inside a quoted attribute value.
   */
  private String asAttribute(String src) {
    // String.valueOf turns a null patient id into "null", so the section id becomes "NOT:null".
    String value = String.valueOf(src);
    StringBuffer sb = new StringBuffer(value.length());
    // Example: a'b&c becomes a&#39;b&amp;c; all other characters pass through unchanged.
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
