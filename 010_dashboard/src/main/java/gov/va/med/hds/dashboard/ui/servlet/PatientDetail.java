/*
 * Serves an HTML page with one patient's demographics and, when available, a link to the patient's
 * chart. service resolves the patient-list DAO from the item-type registry on the first request,
 * sets up the writer and writes the page. htmlBody needs the out and runtime fields that service
 * sets.
 */
package gov.va.med.hds.dashboard.ui.servlet;

import gov.va.med.hds.cd.ccow.IContextModule;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.url.IServlet;
import gov.va.med.hds.cd.url.IServletRequest;
import gov.va.med.hds.cd.url.IServletResponse;
import gov.va.med.hds.cd.url.ServletWriter;
import gov.va.med.hds.dashboard.dao.IPatientListDAO;
import gov.va.med.hds.dashboard.items.IDashboardItemTypes;

import java.io.IOException;

public class PatientDetail implements IServlet {
  IRuntimeContext runtime;
  ServletWriter out;
  IPatientListDAO patientDAO;

  // Contextual module support
  protected static IContextModule contextPlugin=null;

  public void service(IServletRequest req, IServletResponse resp)
   throws  IOException {
    runtime = req.getRuntimeContext();

    String patientId = req.getParameter("patientID");
    String itemType = req.getParameter("itemtype");
    boolean brief = new Boolean(
            req.getParameter("brief")).booleanValue();

    // The DAO is resolved only once per instance, using the itemtype of the first request; lookup
    // failures become an IOException carrying the cause's text.
    if (null == patientDAO) {
      try {
        IDashboardItemTypes types =
            (IDashboardItemTypes)runtime.getPluginInstance("gov.va.med.hds.dashboard.items");
        patientDAO = (IPatientListDAO)types.getItemType(itemType).getItemDAOInstance();
      }
      catch (Exception e) {
        throw new IOException(e.toString());
      }
    }

    out = resp.getWriter();
    resp.setContentType("text/html");
    String[] scriptlets = { "gov.va.med.hds.cd.spectrum.dhtml.scriptlet.ExpandCollapse",
                            "gov.va.med.hds.cd.spectrum.dhtml.scriptlet.Window",
                            "gov.va.med.hds.cd.ccow.ui.Hyperlink" };
    out.write("<html><head>");
    out.write(htmlHeader(scriptlets));
    out.write("</head><body>");
    out.write(htmlBody(patientId, brief));
    out.write("</body></html>");
  }

  public String htmlHeader(String[] scriptlets) {
    StringBuffer html = new StringBuffer();
    for (int s=0; s<scriptlets.length; s++) {
      html.append("<meta name='scriptlet' content='"+scriptlets[s]+"'>");
    }
    html.append("<link rel='stylesheet' type='text/css' href='dashboard.css'>");
    
    return html.toString();
  }

  public String htmlBody(String patientId, boolean brief) {
    StringBuffer html = new StringBuffer();
    html.append("<pre>");
    // The demographics text is escaped before going inside the pre block.
    html.append(out.escapeEntities(patientDAO.getPatientDemographics(patientId).toString(), false));
    html.append("</pre>");
    // The context plugin is static, so one successful lookup serves every instance; a failed
    // lookup is ignored and retried on the next page.
    if (contextPlugin == null) {
      try {
        contextPlugin = (IContextModule)runtime.getPluginInstance("gov.va.med.hds.cd.ccow");
      } 
      catch(Exception e) {
      }
    }
    // Without the plugin the page has no chart link.
    if(contextPlugin != null) {
      html.append("<a href=\"");
      html.append(contextPlugin.getCcowHref(patientId));
      html.append("\">Go to Chart</a>&nbsp;&nbsp;&nbsp;");
    }
    return html.toString();
  }
}
