package gov.va.med.hds.cd.spectrum.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * Handles common code for implementing IPageSetModel.
 * @see IPageSetModel
 * @see IWizard
 */
public abstract class AbstractPageSetModel implements IPageSetModel
{
    private EventListenerList eventListeners;


    /**
     * Initialize the listener list.
     */
    public AbstractPageSetModel()
    {
        super();
        // The list exists from construction on, so subclasses may register or fire as soon as
        // super() returns.
        eventListeners = new EventListenerList();
    }


    public void addPageGeneratedListener(ActionListener actionListener)
    {
        eventListeners.add(ActionListener.class, actionListener);
    }


    public void removePageGeneratedListener(ActionListener actionListener)
    {
        eventListeners.remove(ActionListener.class, actionListener);
    }


    /**
     * Returns the event listener list so derived classes can
     * generate their own events.
     * @return EventListenerList that holds this model's listeners.
     */
    protected EventListenerList getEventListenerList()
    {
        // Subclasses may store other listener types here. Those count toward getListenerCount but
        // are never called by firePageReady.
        return eventListeners;
    }


    /**
     * Notify ActionListener objects that the current page is available.  Fires
     * an ActionEvent with id ActionEvent.ACTION_PERFORMED (1001).
     */
    protected void firePageReady()
    {
        // The count covers every listener type, so this is only a quick exit. The ActionListener
        // filter is applied by getListeners below.
        if (eventListeners.getListenerCount() > 0)
        {
            EventListener listeners[] = eventListeners
                    .getListeners(ActionListener.class);

            ActionEvent e = null;

            for (int i = 0; i < listeners.length; i++)
            {
                ActionListener listener = (ActionListener) listeners[i];

                // Each listener gets its own event, with a null command string; only the id and
                // the source identify it.
                e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
                listener.actionPerformed(e);
            } // end loop listeners                           
        } // end if we have listeners
    } // end firePageReady()
}
