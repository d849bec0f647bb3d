package gov.va.med.hds.cd.spectrum.wizard;

/**
 * A page supplied by an IPageSetModel for display by an IWizard.
 */
public interface IWizardPage
{
    /**
     * Asked before moving forward; when it returns false, getErrorMessage may give the reason.
     */
    public abstract boolean isOkToGoNext();


    /**
     * Return an error message if the page has an incorrect state.
     * Generally used when isOkToGoNext returns false.
     * @return the error message or null if there is no reason to display
     */
    public abstract String getErrorMessage();


    public abstract boolean isFinishAllowed();


    public abstract String getTitle();
}
