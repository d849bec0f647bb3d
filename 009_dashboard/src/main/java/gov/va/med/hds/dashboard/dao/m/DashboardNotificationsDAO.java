/*
 * Fetches a patient's notifications from M and turns the reply text into notification items.
 * getNotifications sends the patient id and the current provider to the inherited
 * getDashboardItems. parseItems reads the reply lines and builds each item through parseItem.
 * Items are kept in the inherited dbItems map by ID, so a repeat fetch updates the same objects.
 * setInitializationData must run first because it sets the item type that parseItem creates.
 */
package gov.va.med.hds.dashboard.dao.m;

import gov.va.med.hds.cd.prism.PrismUtilities;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.dashboard.dao.IDashboardNotificationsDAO;
import gov.va.med.hds.dashboard.items.IDashboardItem;
import gov.va.med.hds.dashboard.items.IDashboardPatient;
import gov.va.med.hds.dashboard.items.IItemEntry;
import gov.va.med.hds.dashboard.itemtype.DashboardNotificationItem;
import gov.va.med.hds.util.mumps.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * DAO for the dashboard notification items of a patient.
 */
public class DashboardNotificationsDAO extends AbstractDashboardDAO implements IDashboardNotificationsDAO
{
	protected static final String              NOTIFICATIONS_BY_PATIENT_RPC_KEY = "NOTIFICATIONS BY PATIENT";

	/**
	 * Entry for the dashboard.notification type; it stays null until setInitializationData runs,
	 * and parseItem creates new items from it.
	 */
	private IItemEntry itemType;
	
	/**
	 * @see gov.va.med.hds.dashboard.dao.m.AbstractDashboardDAO#parseItems(Object)
	 */
	public List parseItems(Object data)
	{
		List events = new ArrayList();
		// Holds the latest Item so that the Cmnt lines after it are added to that notification.
		DashboardNotificationItem notification = null;
		String[] eventData = ((String)data).split("\n");
		
		for(int l = 0 ; l<eventData.length ; l++) {
			// The split is at the first '=' only, so values may contain '='; lines with any other
			// key are ignored.
			String[] line = eventData[l].split("=", 2);
			if("Item".equalsIgnoreCase(line[0])) {
				events.add(notification = (DashboardNotificationItem)parseItem(line[1]));
			} else  if("Cmnt".equalsIgnoreCase(line[0])) {
				notification.addComment(line[1]);
			}
		}
		
		return events;
	}
	
	/**
	 * Parses an Item line in the form ID^Short Title^Date.
	 */
	private IDashboardItem parseItem(String data)
	{
		String[] notifications = data.split("\\^");
		IDashboardItem item = null;
		
		try {
			// A cached item with the same ID is reused and updated, so a repeat fetch does not
			// create a duplicate.
			item = (IDashboardItem)dbItems.get(notifications[0]);
			
			if(null == item) {
				item = (IDashboardItem)itemType.getInstance();
				item.setID(notifications[0]);
			}
			// A date piece containing '.' is converted by StringUtil.fmDateToDate; any other value
			// is stored as given.
			item.setDate(-1 != notifications[2].indexOf('.') ? StringUtil.fmDateToDate(notifications[2]) : notifications[2]);
			// An empty title falls back to the formatted date, so the date must be set before this
			// line.
			item.setShortTitle(0 != notifications[1].length() ? notifications[1] : item.getFormattedDate());
			item.setDirty(false);

			dbItems.put(item.getID(), item);
			return item;
		} catch (Exception e) {
			// On failure the item is returned as far as it was filled, or null if the lookup or
			// creation failed.
			logger.error(e.getMessage(), e);
		}
		return item;
	}

	/**
	 * @see gov.va.med.hds.dashboard.dao.m.AbstractDashboardDAO#setInitializationData(IRuntimeContext, IConfigurationElement, String, Object)
	 */
	public void setInitializationData(IRuntimeContext runtime, IConfigurationElement config, String propertyString, Object data)
	throws Exception
	{
		super.setInitializationData(runtime, config, propertyString, null); // data = null to not pass in type.
		// Looked up after the superclass call, which runs first.
		itemType = itemTypes.getItemType("dashboard.notification");
	}
	
	/**
	 * @see gov.va.med.hds.dashboard.dao.IDashboardNotificationsDAO#getNotifications(IDashboardPatient)
	 */
	public List getNotifications(IDashboardPatient patient)
	{
		List notifications = new ArrayList();
		try {
			List params = new ArrayList(2);
			// Parameters are sent in this order: patient id, then provider.
			params.add(patient.getPatientId());
			params.add(provider);
			notifications = getDashboardItems(NOTIFICATIONS_BY_PATIENT_RPC_KEY, params, -1);
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage(), e);
			// On failure the list stays empty and a modal warning blocks this thread until it is
			// closed. This can run while AbstractPatientDAO parses a patient list.
			JOptionPane.showMessageDialog(PrismUtilities.getDesktop(runtime)
				.getActiveWindow().getFrame().getRootPane(),
				new StringBuffer().append("*** Notification Read Failure ***\n")
					.append("Unable to read notifications.  You must open the\npatient chart to process notifications for patient\n")
					.append(patient.getPatientName()).append(".").toString(),
				"Notification Warning", JOptionPane.WARNING_MESSAGE);
		}

		return notifications;
	}
}
