/*
 * Relays task and signature status changes to the registered dashboard item listeners as
 * DashItemChangeEvent objects. Task callbacks send the task with item type "dashboard.task" and a
 * code for each callback: added 0, changed 1, deleted 2. Signature changes are forwarded only when
 * their source is a dashboard item, and their status code is mapped to a different event code.
 * Each path builds one event and passes it to every listener in turn, on the calling thread.
 */
package gov.va.med.hds.dashboard;

import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.dashboard.items.DashItemChangeEvent;
import gov.va.med.hds.dashboard.items.IDashItemChangeListener;
import gov.va.med.hds.dashboard.items.IDashboardItem;
import gov.va.med.hds.signature.ISignatureStatusChangeListener;
import gov.va.med.hds.signature.SignatureStatusChangeEvent;
import gov.va.med.hds.task.ITaskChangeListener;
import gov.va.med.hds.task.TaskChangeEvent;
import gov.va.med.hds.task.data.ITask;

import javax.swing.event.EventListenerList;

/**
 * This centralized event dispatcher forwards task change
 * events to the dashboard item listeners. Signature status
 * changes are also translated into dashboard item events here.
 */
public class DashboardItemEventSource
implements IDashboardItemEventSource,
ITaskChangeListener, 
ISignatureStatusChangeListener
{	
	private IRuntimeContext runtime;
	private EventListenerList listenerList = new EventListenerList();
	
	public void addDashItemChangeListener(IDashItemChangeListener l)
	{
		listenerList.add(IDashItemChangeListener.class, l);
	}
	
	public void removeDashItemChangeListener(IDashItemChangeListener l)
	{
		listenerList.remove(IDashItemChangeListener.class, l);
	}
	
	public synchronized void fireDashItemChange(IDashboardItem item, int event)
	{
		DashItemChangeEvent e = new DashItemChangeEvent(item, event);
		// getListeners returns an array of the listeners present at this moment, so adding or
		// removing a listener during dispatch does not change this loop.
		IDashItemChangeListener[] listeners = listenerList.getListeners(IDashItemChangeListener.class);
        for (int i = 0; i < listeners.length; i++)
            listeners[i].itemUpdated(e);
	}
	
    /**
     * Takes a plain Object and an explicit item type string, so task events reach the same
     * listeners. Unlike the public overload, this one is not synchronized.
     */
    private void fireDashItemChange(Object item, String itemType, int event)
    {
		DashItemChangeEvent e = new DashItemChangeEvent(item, itemType, event);
		IDashItemChangeListener[] listeners = listenerList.getListeners(IDashItemChangeListener.class);
        for (int i = 0; i < listeners.length; i++)
            listeners[i].itemUpdated(e);
    }
    
	public void taskAdded(TaskChangeEvent e)
	{
		ITask newTask = e.getTask();
        fireDashItemChange(newTask, "dashboard.task", 0);
	}
	
	public void taskChanged(TaskChangeEvent e)
	{
		ITask changedTask = e.getTask();
        fireDashItemChange(changedTask, "dashboard.task", 1);
	}
	
	public void taskDeleted(TaskChangeEvent e)
	{
		ITask deletedTask = e.getTask();
        fireDashItemChange(deletedTask, "dashboard.task", 2);
	}

	public void setInitializationData(IRuntimeContext runtime,
			IConfigurationElement config, String propertyName, Object data)
			throws Exception
	{
		this.runtime = runtime;
	}

	public void signatureStatusChanged(SignatureStatusChangeEvent e)
	{
		// Signature events whose source is not a dashboard item are dropped without notifying
		// anyone.
		if (e.getSource() instanceof IDashboardItem)
		{
			IDashboardItem item = (IDashboardItem)e.getSource();
			// translate signature status codes into dashboard item event codes
			switch (e.getEventType())
			{
			// Status 0 becomes event 4, status 1 stays 1, and status 2 becomes 3. Any other status
			// falls to the default case and fires nothing.
			case 0:
				fireDashItemChange(item, 4);
				break;
			case 1:
				fireDashItemChange(item, 1);
				break;
			case 2:
				fireDashItemChange(item, 3);
				break;
			default:
				break;
			}
		}
	}
}
