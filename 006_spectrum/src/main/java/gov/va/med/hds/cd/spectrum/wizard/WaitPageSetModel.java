package gov.va.med.hds.cd.spectrum.wizard;

/**
 * A single-page page set that shows a wait page while information is being
 * collected.
 * <p>The comments for all methods in this class use the following format:
 * <ul>
 * <li><b>Description:</b> a brief description of the action to take for the
 * request</li>
 * <li><b>Post:</b> a summary of the state of the model after the method is run</li>
 * </ul>
 */
public abstract class WaitPageSetModel extends AbstractPageSetModel
{
    /**
     * Description: returns 1; the wait page set has a single page.
     * <p>
     * Post: no system state changes
     */
    public int size()
    {
        // The set is always one page, so a wizard never offers Back or Next.
        return 1;
    }


    /**
     * Description: returns the current page number in this page set.
     * <p>
     * Post: no system state changes
     */
    public int getCurrentPageNum()
    {
        return 1;
    }


    /**
     * Description: returns the current page in this page set.
     * <p>
     * Post: no system state changes
     */
    public IWizardPage getCurrentPage()
    {
        // Called on every request; subclasses decide whether to return the same page object each
        // time.
        return getWaitPage();
    }


    /**
     * Description: requests the previous page in this page set.
     * <p>
     * Post: firePageReady() must get called prior to return
     */
    public void getPrevRequest()
    {
        // Every navigation request re-announces the same wait page instead of moving. A wizard
        // waiting for page ready is therefore answered at once and stays on this page.
        firePageReady();
    }


    /**
     * Description: requests the next page in this page set.
     * <p>
     * Post: firePageReady() must get called prior to return
     */
    public void getNextRequest()
    {
        firePageReady();
    }


    /**
     * Description: requests a finish action by this page set.
     * <p>
     * Post: firePageReady() must get called prior to return
     */
    public void getFinishRequest()
    {
        firePageReady();
    }


    /**
     * Description: should return true if the page set is currently on the first page.
     * <p>
     * Post: no system state changes
     */
    public boolean isFirstPage()
    {
        return true;
    }


    /**
     * Description: should return true if the page set is currently on the last page.
     * <p>
     * Post: no system state changes
     */
    public boolean isLastPage()
    {
        return true;
    }


    /**
     * Resets the PageSet to the starting page as if it had just been instantiated.
     * <p>
     * Post: fire a page ready event when new first page is obtained.
     */
    public void reset()
    {
        // There is no state to restore, so reset only re-announces the wait page.
        firePageReady();
    }


    /**
     * Returns the wait page.
     * @return the wait page
     */
    public abstract IWizardPage getWaitPage();


    /**
     * Description: requests that the given page becomes the current page.
     * @param pagenum the 1-based page number within this page set to jump to;
     *            must be > 0
     * <p>
     * Post: firePageReady() must get called prior to return
     */
    public void goToPageRequest(int pagenum)
    {
        // pagenum is ignored, including IWizard.LAST_PAGE, because page 1 is both the first and
        // the last page.
        firePageReady();
    }
}
