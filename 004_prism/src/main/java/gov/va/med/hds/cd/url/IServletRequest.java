package gov.va.med.hds.cd.url;

import gov.va.med.hds.cd.runtime.IRuntimeContext;

/**
 * The request of a cdtp: URL: its query parameters and the runtime it runs in.
 */
public interface IServletRequest {

    IRuntimeContext getRuntimeContext();

    /** The first value of the parameter, or null when the query does not name it. */
    String getParameter(String name);

    /** All values of the parameter in query order; empty when the query does not name it. */
    String[] getParameterList(String name);
}
