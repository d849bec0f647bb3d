package gov.va.med.hds.dashboard.ui.servlet;

import gov.va.med.hds.cd.ccow.IContextModule;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.url.IServlet;
import gov.va.med.hds.cd.url.IServletRequest;
import gov.va.med.hds.cd.url.IServletResponse;
import gov.va.med.hds.cd.url.ServletWriter;
import gov.va.med.hds.dashboard.dao.IDashboardItemDAO;
import gov.va.med.hds.dashboard.items.IDashboardItem;
import gov.va.med.hds.task.ITaskPlugin;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractItemDetail
 implements IServlet {

  protected IRuntimeContext runtime;
  protected ServletWriter out;
  // tasks support
  protected static ITaskPlugin taskPlugin=null;
  protected static IContextModule contextPlugin=null;

  public abstract void service(IServletRequest req, IServletResponse resp)
   throws  IOException;

  protected void init(IRuntimeContext context) {
    runtime = context;
    
    // tasks support
    if(taskPlugin==null)
      try {
        taskPlugin = (ITaskPlugin)runtime.getPluginInstance(
            "gov.va.med.hds.task");
      } 
      catch(Exception e) {
      }
    if(contextPlugin==null)
      try {
        contextPlugin = (IContextModule)runtime.getPluginInstance(
            "gov.va.med.hds.cd.ccow");
      } 
      catch(Exception e) {
      }
  }

  /**
   * Standard HTML headers for dhtml page
   * @param scriptlets List of scriptlet class names to deploy
   */
  public String htmlHeader(String[] scriptlets) {
    StringBuffer html = new StringBuffer();
    for (int s=0; s<scriptlets.length; s++) {
      html.append("<meta name='scriptlet' content='"+scriptlets[s]+"'>");
    }
    html.append("<link rel='stylesheet' type='text/css' href='dashboard.css'>");
    
    return html.toString();
  }

  /**
   * Builds the HTML body for the items with the given ids.
   */
  public String htmlBody(String[] ids, boolean brief, boolean autoack,
        IDashboardItemDAO itemDAO, boolean display) {
    StringBuffer html = new StringBuffer();

    List items = itemDAO.getItems(Arrays.asList(ids));
    for (Iterator iter=items.iterator(); iter.hasNext(); ) {
      IDashboardItem item = (IDashboardItem)iter.next();
      String itemID = item.getID();

      // main header
      html.append("<div class='resultbox'>");
      itemHeader(item, brief && display, html);

      // details
      html.append("<div "+(display?"":"class='displaynone'")
              +" id='"+itemID+"'>");
      html.append("<div>");
      itemDetail(item, brief, autoack, true, html);
      html.append("</div>");
      html.append("</div>");

      // item footer
      if ( ! brief) {
        itemFooter(item, html);
      }

      // main footer
      html.append("</div>");
    }
    if ( ! brief && 0 < ids.length) {
      pageFooter(html);
    }

    return html.toString();
  }

  /**
   * Standard HTML elements for a result header.
   * @param item the item summary
   */
  public void itemHeader(IDashboardItem item, boolean hideCollapser,
        StringBuffer html) {
    String itemID = item.getID();

    html.append("<table class='resultheader' cellpadding='1' cellspacing='1'><tr>");
    if ( ! hideCollapser) {
      html.append("<td valign='top' width='1%'><collapser forID='"+itemID+"'></td>");
    }
    html.append("<td valign='top' align='left' style='font-weight:bold'>"
            +formatTitle(item)+"</td>");
    html.append("<td valign='top' align='right'>"+asHTML(item.getFormattedDate())+"</td>"
            +"</tr></table>");
  }

  /**
   * Standard HTML elements for the result body.
   * @param item the item summary
   */
  public void itemDetail(IDashboardItem item, boolean brief,
          boolean autoack, boolean hasPermission, StringBuffer html) {
    html.append("<pre style='padding-left:10;'>");
    html.append(asHTML(item.getData().toString()));
    html.append("</pre>");

    // embedded scriptlet div
    if ( ! brief) {
      html.append("<div style='display:none'"
              +(hasPermission?" enable='true'":"")+" autoack='"+autoack+"'"
              +" deferredsrc='blank.html'"
              +" itemtype='"+item.getTypeID()+"'"
              +" id='d_"+item.getID()+"'></div>");
    }
  }

  /**
   * Standard HTML elements for the comments section.
   * @param comments the comment strings
   */
  public void itemComments(List comments, StringBuffer html) {
    Iterator iter = comments.iterator();
    if (iter.hasNext()) {
      html.append("<hr width='100%'>&nbsp;&nbsp;<b>Comments:</b>"
              +"<pre style='margin:0 0 0 10;'>");
      while (iter.hasNext()) {
        String comment = asHTML((String)iter.next());
        html.append(comment+"<br>");
      }
      html.append("</pre>");
    }
  }

  /**
   * Standard HTML elements for a results footer.
   * @param item the item summary
   */
  public void itemFooter(IDashboardItem item, StringBuffer html) {
    html.append("<table class='resultfooter' cellpadding='1' cellspacing='2'><tr>");
    html.append("<td width='380'>&nbsp;");
    html.append("<a href=''>Link Task</a>&nbsp;&nbsp;&nbsp;");
    html.append("<a href=''>Go to Chart</a>&nbsp;&nbsp;&nbsp;");
    html.append("</td>");
    html.append("</tr></table>");
  }

  /**
   * Standard HTML elements for a page footer.
   * @param html the buffer to append to
   */
  public void pageFooter(StringBuffer html) {
    // intentionally left blank
  }

  /**
   * Simple HTML coding of a string.
   */
  protected String asHTML(String src) {
    return out.escapeEntities(src,false);
  }

  protected String formatTitle(IDashboardItem item) {
    String title = item.getTitle();
    if (title.equals(item.getShortTitle())) {
      int titleLen = Math.min(65, title.length());
      return asHTML(title.substring(0, titleLen)+((titleLen<title.length())?"...":""));
    }
    return asHTML(title).replaceAll("\n", "<br>");
  }
}
