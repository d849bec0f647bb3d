package gov.va.med.hds.cd.url;

import java.io.IOException;

/**
 * A page made by code for a cdtp: URL. The URL's path names the servlet class, e.g.
 * cdtp:///gov/va/med/hds/dashboard/ui/servlet/ResultDetail?id=1 runs
 * gov.va.med.hds.dashboard.ui.servlet.ResultDetail.
 */
public interface IServlet {

    void service(IServletRequest request, IServletResponse response) throws IOException;
}
