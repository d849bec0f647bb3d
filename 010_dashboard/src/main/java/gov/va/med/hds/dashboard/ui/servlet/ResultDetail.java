/*
 * Renders an HTML detail page for dashboard result items. service reads the id, brief and display
 * request parameters and looks up the result DAO from the plugin registry on its first call. It
 * then writes a page whose header names four scriptlets and whose body comes from htmlBody.
 * itemDetail shows a result either as preformatted text or as a lab-value table, followed by its
 * comments. itemFooter adds task and chart links plus an acknowledge checkbox. getItem depends on
 * the DAO that service stores in a field.
 */
package gov.va.med.hds.dashboard.ui.servlet;

import gov.va.med.hds.cd.url.IServletRequest;
import gov.va.med.hds.cd.url.IServletResponse;
import gov.va.med.hds.dashboard.dao.IDashboardResultDAO;
import gov.va.med.hds.dashboard.items.IDashboardItem;
import gov.va.med.hds.dashboard.items.IDashboardItemTypes;
import gov.va.med.hds.dashboard.items.IDashboardPatient;
import gov.va.med.hds.dashboard.items.IItemEntry;
import gov.va.med.hds.dashboard.itemtype.DashboardResultItem;
import gov.va.med.hds.dashboard.itemtype.IChemistryLabResult;

import java.io.IOException;
import java.util.Vector;

public class ResultDetail
  extends AbstractItemDetail
  {
  /**
   * Stays null until the first service call fills it; later calls on the same instance reuse it,
   * and getItem reads it.
   */
  private IDashboardResultDAO dao;


  public ResultDetail()
    {
    this.dao = null;
    }



  public void service(IServletRequest request, IServletResponse response)
    throws IOException
    {
    init(request.getRuntimeContext());

    String[] ids = request.getParameterList("id");
    // Boolean.valueOf(null) is false, so brief is false when the parameter is absent; display
    // stays true unless the parameter is present and not "true" (case-insensitive).
    boolean brief = Boolean.valueOf(request.getParameter("brief")).booleanValue();
    boolean display = true;
    if ( request.getParameter("display") != null )
      display = Boolean.valueOf(request.getParameter("display")).booleanValue();

    if ( null == dao )
      {
      // Any failure in the plugin or item-type lookup becomes an IOException carrying only the
      // original exception's text.
      try
        {
        IDashboardItemTypes items = (IDashboardItemTypes) runtime.getPluginInstance("gov.va.med.hds.dashboard.items");
        IItemEntry item = items.getItemType("dashboard.result");
        dao = (IDashboardResultDAO) item.getItemDAOInstance();
        }
      catch (Exception pse)
        {
        throw new IOException(pse.toString());
        }
      }

    this.out = response.getWriter();
    response.setContentType("text/html");

    String[] scriptlets = {
        "gov.va.med.hds.cd.spectrum.dhtml.scriptlet.ExpandCollapse",
        "gov.va.med.hds.cd.spectrum.dhtml.scriptlet.Window",
        "gov.va.med.hds.dashboard.ui.scriptlet.Acknowledge",
        "gov.va.med.hds.cd.ccow.ui.Hyperlink"
      };

    out.write("<html><head>");
    out.write(htmlHeader(scriptlets));
    out.write("</head><body>");
    // autoack is always passed as false from this page.
    out.write(htmlBody(ids, brief, false, dao, display));
    out.write("</body></html>");
    }



  public void itemDetail(IDashboardItem item, boolean brief, boolean autoack, boolean hasPermission, StringBuffer html)
    {
    // The cast throws ClassCastException for any item that is not a DashboardResultItem.
    DashboardResultItem result = (DashboardResultItem) item;

    switch ( result.getResultType() )
      {
      case DashboardResultItem.TEXT_RESULT :
        textResult(result,html);
        break;
      case DashboardResultItem.DATA_RESULT :
        dataResult(result,html);
        break;
      // Unknown result types render no body, but their comments are still appended below.
      default :
        break;
      }

    //  Display comments, if any
    itemComments(item.getComments(),html);
    }



  public void itemFooter(IDashboardItem item, StringBuffer html)
    {
    String itemID = item.getID();
    Object patientID = null;
    // Any exception here is swallowed and leaves patientID null, for example a missing patient or
    // a patient that is not an IDashboardPatient; the first cell then holds only the non-breaking
    // space.
    try
      {
      patientID = ( (IDashboardPatient) item.getPatient() ).getPatientId();
      }
    catch (Exception e)
      {
      }

    html.append("<table class='resultfooter' cellpadding='1' cellspacing='2'><tr>");

    html.append("<td width='380'>&nbsp;");
    if ( patientID != null )
      {
      if ( taskPlugin != null )
        {
        html.append("<a href=\"");
        html.append(taskPlugin.getLinkToTaskURL(item.getTitle(),"NResult",item.getID(),patientID));
        html.append("\">Link Task</a>&nbsp;&nbsp;&nbsp;");
        }
      if ( contextPlugin != null )
        {
        html.append("<a href=\"");
        html.append(contextPlugin.getCcowHref(patientID));
        html.append("\">Go to Chart</a>&nbsp;&nbsp;&nbsp;");
        }
      }
    html.append("</td>");

    // The checkbox id is "ck_" plus the item id, so item "42" gives id ck_42 and onChange
    // acknowledge('ck_42', 'dashboard.result'); it starts checked when the item is complete.
    html.append(new StringBuffer().append("<td align='right'><input type='checkbox' id='ck_").append(itemID).append("' onChange=\"acknowledge('ck_")
        .append(itemID).append("', '").append("dashboard.result").append("')\"")
        .append(item.isComplete()?" checked":"").append(" label='Acknowledge'>&nbsp;</td>").toString());

    html.append("</tr></table>");
    }



  public void pageFooter(StringBuffer html)
    {
    html.append("<table class='appFont' width='98%'><tr><td align='right'>");
    html.append("<input type='checkbox' onChange='acknowledgeAll' label='Acknowledge All Results on this Page'>");
    html.append("</td></tr></table>");
    }



  protected void dataResult(DashboardResultItem result, StringBuffer html)
    {
    // The data is expected to be a Vector of IChemistryLabResult; any other type fails on the
    // casts.
    Vector labResults = (Vector) result.getData();
    html.append("<table style='margin:0 0 0 8;' cellpadding='0' cellspacing='0'>");

    for ( int idx = 0; idx < labResults.size(); idx++ )
      {
      IChemistryLabResult labResult = (IChemistryLabResult) labResults.elementAt(idx);
      // A critical row shows its name in bold and its value in bold red; the other columns keep
      // normal styling.
      boolean isCritical = labResult.isCriticalResult();

      html.append(
          new StringBuffer().append("<tr><td width='202' ").append(isCritical?"style='font-weight:bold;'>":">").toString());
      html.append(asHTML(labResult.getResultName()));

      html.append(
          new StringBuffer().append("</td><td width='68' align='right' ").append(isCritical?"style='font-weight:bold;color:red;'>":">").toString());
      html.append(asHTML(labResult.getResultValue()));

      html.append("</td><td width='23'>&nbsp; ");
      html.append(asHTML(labResult.getCriticalFlag()));

      html.append("</td><td width='64'>");
      html.append(asHTML(labResult.getUnits()));

      html.append("</td><td width='92' align='right'>");
      html.append(asHTML(labResult.getRefRange()));

      html.append("</td></tr>");
      }
    html.append("</table>");
    }



  protected void textResult(DashboardResultItem result, StringBuffer html)
    {
    html.append("<pre style='padding-left:10;'>");
    // The data's toString text is escaped by asHTML and wrapped in pre, which keeps its line
    // breaks and spacing.
    html.append(asHTML(result.getData().toString()));
    html.append("</pre>");
    }



  public IDashboardItem getItem(String id)
    {
    // Plain delegation to the DAO, which is set only once service has run on this instance.
    return (IDashboardItem) dao.getItem(id);
    }



  }
