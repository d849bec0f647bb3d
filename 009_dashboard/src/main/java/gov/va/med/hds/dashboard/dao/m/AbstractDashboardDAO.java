package gov.va.med.hds.dashboard.dao.m;

import gov.va.med.hds.cd.m.IMumps;
import gov.va.med.hds.cd.m.IMumpsFactory;
import gov.va.med.hds.cd.prism.IDesktopWindow;
import gov.va.med.hds.cd.prism.PrismUtilities;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.logging.ILogger;
import gov.va.med.hds.cd.security.ISecurity;
import gov.va.med.hds.cd.workspace.IWorkspace;
import gov.va.med.hds.dashboard.IDashboardItemEventSource;
import gov.va.med.hds.dashboard.ResolveUserId;
import gov.va.med.hds.dashboard.dao.IDashboardItemDAO;
import gov.va.med.hds.dashboard.items.IDashboardItem;
import gov.va.med.hds.dashboard.items.IDashboardItemTypes;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * This abstract class provides the base functionality for
 * Dashboard DAOs. The goal is to provide a caching
 * copy of the items that are resident in the
 * patient's record and be able to translate both
 * an RPC reply into a list of items to be stored
 * in the cache as well as translating from
 * data items to the more generic <code>IDashboardItem</code>
 * items represented by the cache.
 * <br>
 * This abstract class provides all the proper mechanisms
 * needed and supporting fields. Child classes should be
 * able to call <code>getDashboardItems</code> to execute
 * the proper RPC.
 *<br>
 * Child classes are expected to provide values to handle
 * mumps retrieval of data tied with types supported by
 * it. Type definitions should be exposed by child classes 
 * The actual mechanism that parses the replies back into 
 * IDashboardItems should be done in child classes. General 
 * utility methods are provided in case of certain types of repeating 
 * patterns in the parsing.
 * <br>
 *<br>
 *<b>Assumptions</b>
 *Data types in any reply containing a single 
 * element per line (delimited by a newline).
 *<br>
 *<br> T1^F1^F2^F3^...^Fn&lt;NEW LINE&gt;
 *<br> T2^F1^F2^F3^...^Fn&lt;NEW LINE&gt;
 *<br>                :
 *<br> TN^F1^F2^F3^...^Fn&lt;NEW LINE&gt;
 */
public abstract class AbstractDashboardDAO
implements IDashboardItemDAO
{
    /**
     * reference to the runtime passed to our descriptor.
     */
	protected IRuntimeContext runtime;

    /**
     * a reference to the mumps broker established to talk
     * to the mumps RPC broker
     */
    protected IMumps mumps = null;

    /**
     * sets up logging for classes
     * @uml.property  name="logger"
     */
    protected ILogger logger = null;

    /**
     * A reference to the prism root host.
     * @uml.property  name="rootPane"
     */
    protected JRootPane rootPane;

    /**
     * Reference back to the table of enums for
     * dashboard item types.
     * @uml.property  name="itemTypes"
     */
    protected IDashboardItemTypes itemTypes = null;

    /**
     * The cache that holds the resolved items for children of this class.
     * <p>
     * This assumes you access this Map as a synchronized block
     * so that iterator elements remain correct.
     * @uml.property  name="dbItems"
     */
    protected Map dbItems = Collections.synchronizedMap(new Hashtable());

    /** only one method for getting items by id */
    protected String dbItemsByID = null;
    /** multiple methods for getting items by patient */
    protected String dbItemsByPatient = null;
    /** unified method for updating items by ID */
    protected String updateByID = null;

    /**
     * holds the user ID for the current user of the dashboard.
     * @uml.property  name="provider"
     */
    protected String provider;
    
    /**
     * Fires change events that most all children would need
     * @uml.property  name="itemEventSource"
     * @uml.associationEnd  
     */
    private IDashboardItemEventSource itemEventSource;
    
    /**
     * Effectively like an init method - so children can at least
     * inherit this work that they do not have to think about.
     */
    public AbstractDashboardDAO ()
    {
        dbItems.clear();
    }
    
    /**
     * Get the items that are in cache, optionally only the dirty ones.
     *
     * @param onlyDirty when set to true, only  return a list with those items 
     * that are dirty
     * @return a collection of all the items. Empty if
     *         no items present (never NULL).
	 */
    public List getItems(boolean onlyDirty)
    {
        List items = new ArrayList();
        // The synchronized map only locks single calls. Iterating its values needs this block on
        // the map itself.
        synchronized (dbItems) {
	        Iterator iter = dbItems.values().iterator();
	        while (iter.hasNext()) {
	        	IDashboardItem element = (IDashboardItem) iter.next();
	        	// Keeps every item when onlyDirty is false, and only the dirty ones otherwise.
	        	if((onlyDirty && element.isDirty()) || !onlyDirty)
	        		items.add(element);
	        }            
        }
        
        // Sorting is done on the copy, outside the lock.
        Collections.sort(items, IDashboardItemDAO.descendingDate);
        
        return items;
    }
    
	public List getItems(List ids)
	{
		List items = new ArrayList();
		List param = new ArrayList();
		
		// Determine whether we have each item with its data
		// in cache; the rest are collected for the RPC.
		Iterator iter = ids.iterator();
		while(iter.hasNext())
		{
			// Each id must be a String, or this cast throws ClassCastException.
			String id = (String)iter.next();
            IDashboardItem item = (IDashboardItem)dbItems.get(id);
            // if we have the order, woot!
            if (null != item && null != item.getData()) {
            	items.add(item);
            } else {
            	param.add(id);
            }
		}

        // if we have ids that need resolution, step in
        if (0 != param.size())
        {
            try {
                List params = new ArrayList();
                // All missing ids go to the RPC together as one list parameter, using the default
                // timeout.
                params.add(param);
                items.addAll(getDashboardItems(dbItemsByID, params, -1));
            } catch (Exception e) {
                // If the RPC fails, the error is logged and the cached hits are still returned.
                // getDashboardItems does not store what it fetches.
                logger.error(e.getMessage(), e);
            }
        }

        // The result is sorted by date, not in the order of ids.
        if (0 != items.size())
            Collections.sort(items, IDashboardItemDAO.descendingDate);
        
        return items;
	}

	public Object getItem(Object id)
	{
		// id must be a String, since getItems(List) casts each entry. Returns null when neither
		// the cache nor the RPC yields an item.
		List singleton = getItems(Collections.singletonList(id));
		return 0 < singleton.size() ? singleton.get(0) : null;
	}

    public List getItems(Object patient)
    {
        List items = new ArrayList();
        synchronized (dbItems) {
	        Iterator iter = dbItems.values().iterator();
	        while (iter.hasNext()) {
	        	IDashboardItem item = (IDashboardItem) iter.next();
	        	// patient must not be null.
	        	if (patient.equals(item.getPatient()))
	        		items.add(item);
	           }
        }

        if (0 != items.size())
            Collections.sort(items, IDashboardItemDAO.descendingDate);

        return items;
    }

    /**
     * Adds the list of items to the cache, keyed by item ID.
     * A cached item that is dirty is not replaced.
     * @param items collection of items to be added to the cache
     */
    public void putItems(List items)
    {
        Iterator iter = items.iterator();

        while (iter.hasNext()) {
            IDashboardItem item = (IDashboardItem) iter.next();
            IDashboardItem current = (IDashboardItem)dbItems.get(item.getID());
            // A dirty cached item holds local changes that have not been sent yet. Incoming data
            // for the same ID is dropped so it does not overwrite them.
            if (null != current && current.isDirty())
                continue;
            dbItems.put(item.getID(), item);
        }
    }

    /* (non-Javadoc)
     * @see gov.va.med.hds.dashboard.dao.IDashboardItemDAO#putItem(java.lang.Object)
     */
    public void putItem(Object item)
    {
    	putItems(Collections.singletonList(item));
    }

    /**
     * Method utilized to retrieve how many elements currently
     * reside in the cache.
     * @return the current size of the hashed cache of items.
     */
    public int size() { return dbItems.size(); }

    /**
     * Collects the dirty items in the cache and passes their IDs
     * to <code>updateItems(List, boolean)</code>. Messages are sent
     * to the server only if the cache holds any items.
     * @param flush when boolean is true, the cache is cleaned after updates
     * @see #updateItems(List, boolean)
     */
    public void updateItems(boolean flush)
    {
    	// Build up our list of data items
        // then check them.
    	List items = getItems(false);
    	// With an empty cache nothing happens. If there are items but none are dirty, the call
    	// below sends no RPC but still clears the cache when flush is true.
    	if (0 < items.size())
    	{
            List param = new ArrayList();
            Iterator iter = items.iterator();
	        while (iter.hasNext()) {
	            IDashboardItem item = (IDashboardItem) iter.next();
	            if (item.isDirty())
	                param.add(item.getID());
            }
    
	        updateItems(param, flush);
    	}
    }
    
    /**
     * Sends orders corresponding to the order ids in the collection
     * specified to the update RPC specified in the impl.
     * @param ids collection of items to update in a batch
     * @param flush when true, the cache is cleared afterwards
     * @see #updateItems(boolean)
     */
    public void updateItems(List ids, boolean flush)
    {
        // The wait cursor is restored at the end even when the RPC fails, because exceptions are
        // caught inside.
        Cursor prevCursor = showCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {

            if (0 < ids.size()) {
                List params = new ArrayList();
                // Parameter order is the provider ID, then the list of item IDs.
                params.add(provider);
                params.add(ids);

                String reply = mumps.callRPC(updateByID, params).trim();
                // if flush is false, update items based on the reply
                if (!flush) {
                	// The caller's ids list is emptied and refilled with the IDs the server
                	// returned. Callers must pass a mutable list they no longer need.
                	ids.clear();
                	String[] itemIds = reply.split("\n");
                	for(int i =0; i < itemIds.length; i++)
                	{
                		// Each reply line holds one item, and its ID is the first ^ field:
                		// "123^..." gives "123". Only these IDs are marked clean.
                		ids.add(itemIds[i].split("\\^")[0]);
                	}
                	updateCache(ids);
                }
            }
            
            // if flush the cache
            if (flush) {
                // Flush also runs when ids is empty, but not when the RPC threw.
                dbItems.clear();
            }
        } catch (Exception e) {
            logger.error(e.getLocalizedMessage(), e);
        }

        showCursor(prevCursor);
    }

    protected void updateCache(List ids)
    {
        Iterator iter = ids.iterator();
        while(iter.hasNext()) {
        	IDashboardItem item = (IDashboardItem)dbItems.get(iter.next());
        	if (null != item)
        		item.setDirty(false);
        }
    }
    
	/**
	 * Takes various parameters describing an RPC and parses the result back into a
	 * resolved set of DashboardItems. This method does not store the list but rather
	 * allows the parsing subclasses the opportunity to only return a certain 
	 * list of items to be put in the DAO cache. Use of this method is up to the logic
	 * of the retrieval methods
	 * @param RPCName string name of the RPC
	 * @param param the list of parameters that need to be sent as part of the RPC context
	 * @param timeLimit integer timeout limit - if param passed as -1, default used
	 * @return the list of items parsed from the reply
	 */
    protected List getDashboardItems(String RPCName, List param, int timeLimit) 
    throws Exception
    {
        // A timeLimit of -1 selects the broker's default timeout. trim drops leading and trailing
        // whitespace, including newlines, before parsing.
        String reply = (-1 != timeLimit) ? mumps.callRPC(RPCName, param, timeLimit).trim() : mumps.callRPC(RPCName, param).trim();
        return parseItems(reply);
    }

    /**
     * Method called as part of object initialization. The parameter
     * <code>propertyName</code>, if set, should contain the property name
     * in the extension that maps to this class.
     * @param runtime       Reference to the runtime host.
     * @param config        Reference to this extension's configuration.
     * @param propertyName  The name of the property in the descriptor used to
     *                      initialize the object.
     * @param data          Object passed programmatically to the object's
     *                      initialization method that is not defined by the
     *                      configuration.
     * @exception  Exception  Thrown if initialization cannot take place.
     */
    public void setInitializationData(IRuntimeContext runtime, IConfigurationElement config, String propertyName, Object data)
    throws Exception
    {
        // This must run before any RPC or cache method, because mumps, logger and itemEventSource
        // stay null until they are set here.
        this.runtime = runtime;

        ISecurity security = (ISecurity) runtime.getPluginInstance("gov.va.med.hds.cd.security");
        // the base ID used on the server side to identify a work schedule
        // is not necessarily the security token used by Prism, so parse and
        // get it set up here
        provider = ResolveUserId.resolveUser(security.getSubject());

        logger = runtime.getLogger(this.getClass());

        itemTypes = (IDashboardItemTypes) runtime.getPluginInstance("gov.va.med.hds.dashboard.items");

        IPluginDescriptor desc = runtime.getPluginRegistry().getPluginDescriptor("gov.va.med.hds.dashboard.common.core");
        IMumpsFactory mumpsFactory = (IMumpsFactory) runtime.getPluginInstance("gov.va.med.hds.cd.m");
        // The broker is always created for the dashboard.common.core plugin descriptor, whichever
        // subclass is being initialised.
        mumps = mumpsFactory.create(desc);
        
        IWorkspace workspace = (IWorkspace) runtime.getPluginInstance("gov.va.med.hds.cd.workspace");
        // The event source is shared through the session-scope model space under
        // "dashboard.item.change". removeFromCache needs it.
        itemEventSource = (IDashboardItemEventSource) workspace.getScope("session").getModelSpace().getModel("dashboard.item.change");
    }

    /**
     * Must be implemented by Children of this abstract class.
     * Replies should be resolved into a list of IDashboardItems
     * that are ready for the general interface for getting the
     * data.
     * @see #getDashboardItems(String, List, int) 
     * @param reply the RPC reply
     * @return a list of items to be resolved
     */
    public abstract List parseItems(Object reply);
    
    /**
     * Sets the item's title from the given data, if the item is present.
     * @param item the item to update
     * @param data the title text
     */
    protected void parseOrder(IDashboardItem item, String data)
    {
        // A null item is ignored.
        if (null != item)
            item.setTitle(data);
    }
    
    protected List getIdsFromItems(List items)
    {
	    List ids = new ArrayList(items.size());
	    Iterator iter = items.iterator();
	    while(iter.hasNext())
	    {
	        IDashboardItem item = (IDashboardItem)iter.next();
	        ids.add(item.getID());
	    }
	    
	    return ids;	    
    }

    protected void removeFromCache(String id) {
    	removeFromCache(Collections.singletonList(id));
    }
    
    protected void removeFromCache(List ids) {
    	
		class doDeletion implements Runnable {
			List ids;
			public doDeletion(List ids) {
				this.ids =ids;
			}
			public void run() {
				Iterator iter = this.ids.iterator();
				while(iter.hasNext()) {
					String id = (String)iter.next();
					IDashboardItem item = (IDashboardItem)dbItems.get(id);
					if (null != item) {
						dbItems.remove(id);
						itemEventSource.fireDashItemChange(item, 2);			
					}
				}
			}
		}
		
    	// Removal runs later on the Swing event thread, so the items are still in the cache when
    	// this method returns. Listeners get code 2 there, the same code taskDeleted uses. IDs
    	// that are not in the cache are skipped without an event.
    	SwingUtilities.invokeLater(new doDeletion(ids));
    }
    /* (non-Javadoc)
	 * @see gov.va.med.hds.dashboard.dao.IDashboardItemDAO#deleteItem(java.lang.Object)
	 */
	public void deleteItem(Object item)
	{
		removeFromCache(((IDashboardItem)item).getID());	
	}

    public void deleteItems(List items) {
	    List ids = new ArrayList();
	    Iterator iter = items.iterator();
	    while(iter.hasNext())
	    {
	        IDashboardItem item = (IDashboardItem) iter.next();
	        ids.add(item.getID());
	    }
	    removeFromCache(ids);
    }

    private Cursor showCursor(Cursor c)
    {
        // Returns the active window's previous cursor. If there is no active window or root pane,
        // it returns null and changes nothing.
        IDesktopWindow activeWindow = PrismUtilities.getDesktop(runtime).getActiveWindow();

        if (null != activeWindow) {
            JRootPane root = activeWindow.getFrame().getRootPane();

            if (root != null) {
                Cursor previousCursor = root.getCursor();
                root.setCursor(c);
                return previousCursor;
            }
        }

        return null;
    }
}
