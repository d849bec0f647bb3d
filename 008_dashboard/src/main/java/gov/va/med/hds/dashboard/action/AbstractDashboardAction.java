/*
 * Base for dashboard actions that enable or disable themselves according to a plugin found by an
 * ID passed in as initialization data. setInitializationData stores that ID and registers the
 * action as a perspective listener, so later opening or activating a perspective calls reenable,
 * which looks up the plugin and defers to shouldEnable. A click runs the same lookup and hands the
 * plugin to the subclass's two-argument actionPerformed. getDashPane and getPatientList search the
 * active perspective's visual components for the detail or patient component and unwrap the view
 * inside its scroll pane.
 */
package gov.va.med.hds.dashboard.action;

import gov.va.med.hds.cd.prism.action.AbstractAction;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveListener;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveReference;
import gov.va.med.hds.cd.prism.perspective.PerspectiveEvent;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentReference;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.spectrum.dhtml.DHTMLPane;
import gov.va.med.hds.dashboard.IDashboardDetailVisualComponent;
import gov.va.med.hds.dashboard.IDashboardPatientVisualComponent;
import gov.va.med.hds.dashboard.IDashboardPlugin;

import java.awt.event.ActionEvent;

import javax.swing.JScrollPane;
import javax.swing.JTable;

public abstract class AbstractDashboardAction extends AbstractAction implements IPerspectiveListener {

	/**
	 * Plugin ID supplied as initialization data; reenable and actionPerformed both look the plugin
	 * up by it.
	 */
	private String referringPLUGIN_ID = "";

	public void perspectiveActivated(PerspectiveEvent e) { reenable(); }

	public void perspectiveClosing(PerspectiveEvent e) { }

	public void perspectiveClosed(PerspectiveEvent e) { }

	public void perspectiveOpening(PerspectiveEvent e) { }

	public void perspectiveOpened(PerspectiveEvent e) { reenable(); }

	/**
	 * A missing plugin, or any exception from the lookup, the cast or shouldEnable, leaves the
	 * action disabled instead of propagating.
	 */
	protected void reenable()
	{
		try
		{
			IDashboardPlugin dashboardPlugin = 
			  (IDashboardPlugin)runtime.getPluginInstance(referringPLUGIN_ID);
			if(dashboardPlugin == null)
			{
				setEnabled(false);
				return;
			}
			setEnabled(shouldEnable(dashboardPlugin));
		}
		catch(Exception ex)
		{
			setEnabled(false);
		}
	}
	
	/**
	 * The default behavior is to enable the action whenever the referring plugin is available.
	 */
	protected boolean shouldEnable(IDashboardPlugin dashboardPlugin) throws Exception
	{
		return true;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// Unlike reenable, there is no null check here, so subclasses receive whatever the
			// lookup returns and must cope with a null plugin.
			IDashboardPlugin dashboardPlugin = 
			  (IDashboardPlugin)runtime.getPluginInstance(referringPLUGIN_ID);
			actionPerformed(e, dashboardPlugin);
		}
		catch(Exception ex)
		{
			// Exceptions thrown by the subclass's actionPerformed also end up here and are logged
			// under this same message.
			runtime.getLogger(getClass()).error("Unable to get reference to Dashboard plugin", ex);
		}		
	}
	
	protected abstract void actionPerformed(ActionEvent e, IDashboardPlugin dashboardPlugin) throws Exception;
	
	protected DHTMLPane getDashPane() {
		// This assumes the dashboard is the active perspective on the active window
		// Get the active perspective
		IPerspectiveReference perspective = getDesktop().getActiveWindow().getActivePerspective();
		// Get the detail component
		IVisualComponentReference[] components = perspective.getVisualComponents();
		// The first matching component wins; null is returned when the active perspective has
		// none.
		for (int i = 0; i < components.length; i++) 
		{				
			if (components[i].getVisualComponent() instanceof IDashboardDetailVisualComponent) 
			{
				// Expects the component to be a JScrollPane whose viewport view is a DHTMLPane;
				// any other arrangement throws ClassCastException.
				JScrollPane scroller = (JScrollPane) components[i].getVisualComponent().getComponent();
				return (DHTMLPane) scroller.getViewport().getView();				
			} // if
		} // for	
		return null;
	}
	
	protected JTable getPatientList() {
		// This assumes the dashboard is the active perspective on the active window
		// Get the active perspective
		IPerspectiveReference perspective = getDesktop().getActiveWindow().getActivePerspective();
		// Get the patient list component
		IVisualComponentReference[] components = perspective.getVisualComponents();
		for (int i = 0; i < components.length; i++) 
		{				
			if (components[i].getVisualComponent() instanceof IDashboardPatientVisualComponent) 
			{
				JScrollPane scroller = (JScrollPane) components[i].getVisualComponent().getComponent();
				return (JTable) scroller.getViewport().getView();
			} // if
		} // for	
		return null;
	}

	public void setInitializationData(IRuntimeContext runtime,
			IConfigurationElement config, String propertyName, Object data)
			throws Exception {
		super.setInitializationData(runtime, config, propertyName, data);
		// data must be a String. The ID is stored before the listener is registered, so
		// perspective events never see the old value.
		referringPLUGIN_ID = (String) data;
        getDesktop().getPerspectiveEventSource().addPerspectiveListener(this);
	}
	
}
