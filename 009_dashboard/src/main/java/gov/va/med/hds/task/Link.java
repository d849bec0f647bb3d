package gov.va.med.hds.task;

import gov.va.med.hds.cd.url.IServletRequest;
import gov.va.med.hds.cd.url.IServletResponse;

import java.io.IOException;

/**
 * The form of a new task about a dashboard item; its title is the task's suggested subject.
 */
public class Link extends Display {

    public void service(IServletRequest request, IServletResponse response) throws IOException {
        super.service(new NewTaskRequest(request), response);
    }

    /** The request with editTaskID=new added. */
    private static class NewTaskRequest implements IServletRequest {
        private IServletRequest request;

        NewTaskRequest(IServletRequest request) {
            this.request = request;
        }

        public gov.va.med.hds.cd.runtime.IRuntimeContext getRuntimeContext() {
            return request.getRuntimeContext();
        }

        public String getParameter(String name) {
            return "editTaskID".equals(name) ? "new" : request.getParameter(name);
        }

        public String[] getParameterList(String name) {
            return request.getParameterList(name);
        }
    }
}
