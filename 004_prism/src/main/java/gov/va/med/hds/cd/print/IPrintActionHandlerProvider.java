package gov.va.med.hds.cd.print;

/**
 * Tells the print actions of a window what performs them (the print plug-in,
 * gov.va.med.hds.cd.print).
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
