package gov.va.med.hds.cd.spectrum.wizard;

import java.awt.event.ActionListener;

/**
 * IPageSetModel manages a collection of IWizardPage objects for use by an
 * IWizard class.
 * <p><code>IPageSetModel</code> is designed to be used by an <code>IWizard</code>
 * object, which registers as a listener for the "page ready" event.  When the
 * page is ready for display, the model notifies all registered listener
 * objects of a "page ready" event.
 * @see IWizard
 * @see IWizardPage
 * @see AbstractPageSetModel
 * @see WaitPageSetModel
 */
public interface IPageSetModel
{
    /**
     * Add an ActionListener notified when a page is ready.
     */
    public void addPageGeneratedListener(ActionListener actionListener);


    /**
     * Removes a page ready ActionListener from this object.
     */
    public void removePageGeneratedListener(ActionListener actionListener);


    /**
     * Return the size of page set.
     */
    public int size();


    /**
     * Return the current page number.  Must be >= 1.
     */
    public int getCurrentPageNum();


    /**
     * Returns the current page in this page set.
     */
    public IWizardPage getCurrentPage();


    /**
     * Requests the previous page in this page set.
     */
    public void getPrevRequest();


    /**
     * Requests the next page in this page set.
     */
    public void getNextRequest();


    /**
     * Requests a finish action by this page set.
     */
    public void getFinishRequest();


    /**
     * Returns true if this is the first page in this page set, false otherwise.
     */
    public boolean isFirstPage();


    /**
     * Returns true if this is the last page in this page set, false otherwise.
     */
    public boolean isLastPage();


    /**
     * Resets the PageSet to the starting page as if it had just been instantiated.
     */
    public void reset();


    /**
     * Requests that the given page becomes the current page.
     * @param pagenum the 1-based page number within this page set to jump to; must be > 0
     */
    public void goToPageRequest(int pagenum);


    /**
     * Returns true if the PageSet has been completed properly, and false if
     * the PageSet was terminated prior to completion (e.g. user hit Cancel button).
     */
    public boolean isComplete();
}
