package gov.va.med.hds.cd.spectrum.wizard;

import java.awt.event.ActionListener;

/**
 * Displays a sequence of screens/dialogs for the purpose of collecting
 * information.  The pages are supplied by an <code>IPageSetModel</code>.
 * <p>The Wizard/PageSet relation is meant to be very loose.
 */
public interface IWizard
{
    /**
     * Unique event id for when cancel was selected and processed.
     */
    public static final int CANCEL_REQUESTED = 1; 


    /**
     * Unique event id returned when getPrevRequest was invoked.
     */
    public static final int BACK_REQUESTED = 2; 


    /**
     * Unique event id returned when getNextRequest was invoked.
     */
    public static final int NEXT_REQUESTED = 3; 


    /**
     * Unique event id returned when getFinishRequest was invoked.
     */
    public static final int FINISH_REQUESTED = 4; 


    /**
     * Unique event id returned when the page set reports that a reset is requested.
     */
    public static final int RESET_REQUESTED = 5;


    /**
     * Unique event id for when the page set has been completed.
     */
    public static final int COMPLETED = 6;


    /**
     * Special constant to indicate the last page of a page set; used in goToPage() method.
     */
    public static final int LAST_PAGE = Integer.MAX_VALUE;


    /**
     * Set a page set for this Wizard.
     * @param model The model which specifies the page set to use.
     * @see IPageSetModel
     */
    public void setModel(IPageSetModel model);


    /**
     * Returns a reference to the model used in this wizard.
     * @return the model used by this wizard
     */
    public IPageSetModel getModel();


    /**
     * Go to the next page.
     */
    public void goNext();


    /**
     * Attempt to terminate the page set successfully.  This may be called when
     * the Finish button is pressed.
     */
    public void goFinish();


    /**
     * Go to the previous page.
     */
    public void goBack();


    /**
     * Cancel the page set.  This may be called when the Cancel button is pressed.
     */
    public void goCancel();


    /**
     * Go the specified page number in the current page set.
     * @param pageNum the page to display (the first page in the page set is number 1);
     * use IWizard.LAST_PAGE to jump to the last page
     */
    public void goToPage(int pageNum);


    /**
     * Add an ActionListener to this Wizard.  When an ActionEvent occurs, the ID
     * value is parsed according to the above descriptions.
     * @see #CANCEL_REQUESTED
     * @see #BACK_REQUESTED
     * @see #NEXT_REQUESTED
     * @see #FINISH_REQUESTED
     * @see #RESET_REQUESTED
     * @see #COMPLETED
     */
    public void addActionListener(ActionListener listener);


    /**
     * Remove an ActionListener from this Wizard.
     */
    public void removeActionListener(ActionListener listener);


    /**
     * Set the height (in pixels) for navigation buttons.
     * @param height the height (in pixels)
     */
    public void setButtonHeight(int height);


    /**
     * Resets the Wizard to the starting page and original state.
     */
    public void reset();


    /**
     * Returns true if the Wizard is in the process of making a PageSet request.
     */
    public boolean isProcessingRequest();
}
