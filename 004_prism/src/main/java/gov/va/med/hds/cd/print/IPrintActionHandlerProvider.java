package gov.va.med.hds.cd.print;

/**
 * A visual component that can print. It tells the window's print actions what performs them.
 */
public interface IPrintActionHandlerProvider
{
	public void addPrintActionEnablingListener (IPrintActionEnablingListener l);

	public void removePrintActionEnablingListener (IPrintActionEnablingListener l);

	public void addPrintPreviewActionEnablingListener (IPrintActionEnablingListener l);

	public void removePrintPreviewActionEnablingListener (IPrintActionEnablingListener l);

	public void addPageSetupActionEnablingListener (IPrintActionEnablingListener l);

	public void removePageSetupActionEnablingListener (IPrintActionEnablingListener l);
}
