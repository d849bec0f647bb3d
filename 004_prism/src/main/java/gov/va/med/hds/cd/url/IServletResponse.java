package gov.va.med.hds.cd.url;

/**
 * The response of a cdtp: URL: the page text and its content type.
 */
public interface IServletResponse {

    ServletWriter getWriter();

    void setContentType(String contentType);
}
