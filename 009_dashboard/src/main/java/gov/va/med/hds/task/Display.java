/*
 * Serves the task pages as HTML. A request carrying save creates a task: its due date is set that
 * many days from now, the session's task.change model is told, and a confirmation is written. A
 * request with editTaskID=new gets the form instead. Any other request lists the tasks named by
 * its taskID parameters with subject, priority, due date and open or completed state. All text
 * taken from the request or from tasks is escaped before output.
 */
package gov.va.med.hds.task;

import gov.va.med.hds.cd.daoregistry.IDaoRegistry;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.url.IServlet;
import gov.va.med.hds.cd.url.IServletRequest;
import gov.va.med.hds.cd.url.IServletResponse;
import gov.va.med.hds.cd.url.ServletWriter;
import gov.va.med.hds.cd.workspace.IWorkspace;
import gov.va.med.hds.task.data.ITask;
import gov.va.med.hds.task.data.ITaskDAO;
import gov.va.med.hds.task.data.m.TaskDAO;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Task pages. With editTaskID=new and a patientID it shows the form of a new task, which comes
 * back with save=Save and creates the task; otherwise it lists the tasks of the taskID
 * parameters.
 */
public class Display implements IServlet {
    /**
     * Formats due dates as the abbreviated month, a two-digit day and a four-digit year.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");

    public void service(IServletRequest request, IServletResponse response) throws IOException {
        IRuntimeContext runtime = request.getRuntimeContext();
        ServletWriter out = response.getWriter();
        response.setContentType("text/html");
        // The head is written before any work is done, so the closing tags at the end are only
        // written when nothing fails.
        out.write("<html><head><link rel='stylesheet' type='text/css' href='../dashboard/ui/servlet/dashboard.css'></head><body>");
        try {
            // The registry is keyed by the ITaskDAO interface name. If it holds another kind of
            // DAO, the cast to TaskDAO fails and becomes an IOException.
            TaskDAO dao = (TaskDAO) ((IDaoRegistry) runtime.getPluginInstance("gov.va.med.hds.cd.daoregistry"))
                .getDAO(ITaskDAO.class.getName());
            // save is checked first, so a save request that also carries editTaskID=new creates
            // the task instead of showing the form.
            if (null != request.getParameter("save")) {
                Calendar due = Calendar.getInstance();
                // The due date is now plus dueInDays days, so the form's default of 1 gives the
                // same time tomorrow. A missing or non-numeric value throws, which turns into an
                // IOException.
                due.add(Calendar.DATE, Integer.parseInt(request.getParameter("dueInDays")));
                ITask task = dao.createTask(request.getParameter("patientID"), request.getParameter("subject"),
                    request.getParameter("priority"), due.getTime());
                // Tells the session's task.change model about the new task, so its listeners learn
                // of it.
                IWorkspace workspace = (IWorkspace) runtime.getPluginInstance("gov.va.med.hds.cd.workspace");
                ((TaskEventSource) workspace.getScope("session").getModelSpace().getModel("task.change")).fireTaskAdded(task);
                out.write("<p>Task created: " + out.escapeEntities(task.getSubject(), false) + ", due "
                    + dateFormat.format(task.getDueDate()) + ".</p>");
            } else if ("new".equals(request.getParameter("editTaskID"))) {
                writeForm(request, out);
            } else {
                for (Iterator iter = dao.getTasks(Arrays.asList(request.getParameterList("taskID"))).iterator(); iter.hasNext();) {
                    ITask task = (ITask) iter.next();
                    out.write("<div class='resultbox'><b>" + out.escapeEntities(task.getSubject(), false) + "</b><br>Priority: "
                        + out.escapeEntities(task.getPriority(), false) + "<br>Due: " + dateFormat.format(task.getDueDate())
                        + "<br>" + (null == task.getCompletingUserID() ? "Open" : "Completed") + "</div>");
                }
            }
        } catch (Exception e) {
            // Any failure is rethrown as an IOException that keeps only the text of the original
            // exception.
            throw new IOException(e.toString());
        }
        out.write("</body></html>");
    }

    /**
     * Writes a form that submits back to Display by GET. The subject is prefilled from the title
     * parameter, patientID is carried in a hidden field for the save step, and dueInDays starts at
     * 1.
     */
    private void writeForm(IServletRequest request, ServletWriter out) {
        String title = request.getParameter("title");
        out.write("<form action='Display' method='get'>"
            + "<input type='hidden' name='patientID' value='" + out.escapeEntities(request.getParameter("patientID"), false) + "'>"
            + "<table><tr><td>Subject:</td><td><input type='text' name='subject' size='50' value='"
            + out.escapeEntities(title, false) + "'></td></tr>"
            + "<tr><td>Priority:</td><td><select name='priority'><option>Normal</option><option>High</option></select></td></tr>"
            + "<tr><td>Due in days:</td><td><input type='text' name='dueInDays' size='4' value='1'></td></tr></table>"
            + "<input type='submit' name='save' value='Save'></form>");
    }
}
