package gov.va.med.hds.dashboard.dao.m;

import gov.va.med.hds.dashboard.dao.IDashboardItemDAO;
import gov.va.med.hds.dashboard.dao.IDashboardResultDAO;
import gov.va.med.hds.dashboard.items.IDashboardItem;
import gov.va.med.hds.dashboard.itemtype.DashboardResultItem;
import gov.va.med.hds.dashboard.itemtype.IChemistryLabResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 *  DAO for dashboard result items.
 *  <P>
 *  Result data from M is read line by line:
 *  <pre>
  Item=ID^Short Title^Date
  Data=piece0^piece1^piece2^piece3^critical flag
  Text=result text
  Cmnt=comment
 *  </pre>
 */
public class DashboardResultDAO extends AbstractDashboardDAO implements IDashboardResultDAO
{
	protected static final String   RESULTS_BY_PATIENT = "RESULTS BY PATIENT";
	protected static final String   RESULTS_BY_ORDERID_RPC_KEY = "RESULTS BY ID";
	protected static final String   RESULTS_ACK_BY_ID = "RESULTS ACKNOWLEDGE";

	public DashboardResultDAO()
	{
		// Plugs the result RPC names into the inherited lookup and update keys.
		dbItemsByID = RESULTS_BY_ORDERID_RPC_KEY;
		dbItemsByPatient = RESULTS_BY_PATIENT;
		updateByID = RESULTS_ACK_BY_ID;		
	}

	/*
	 * @see gov.va.med.hds.dashboard.dao.m.AbstractDashboardDAO#parseItems(Object)
	*/
	public List parseItems(Object data)
	{
		ArrayList results = new ArrayList();
		DashboardResultItem result = null;
		String[] resultData = ((String)data).split("\n");
		
		for (int l = 0 ; l < resultData.length ; l++) {
			String[] line = resultData[l].split("=", 2);
			// Data, Text and Cmnt lines attach to the latest Item, and any of them before the
			// first Item throws. Unknown tags are skipped.
			if("Item".equalsIgnoreCase(line[0])) {
				results.add(result = (DashboardResultItem)parseItem(line[1]));
			} else if("Data".equalsIgnoreCase(line[0])) {
				parseDataResult(result, line[1]);
			} else if("Text".equalsIgnoreCase(line[0])) {
				parseTextResult(result, line[1]);
			} else if("Cmnt".equalsIgnoreCase(line[0])) {
				result.addComment(line[1]);
			}
		}
		
		return results;
	}
	
	/**
	 * Parses an Item line in the form ID^Short Title^Date.
	 */
	private IDashboardItem parseItem(String data)
	{
		String[] orderInfo = data.trim().split("\\^");
		IDashboardItem item = null;
		
		try {
			item = (IDashboardItem)dbItems.get(orderInfo[0]);
		
			if(null == item) {
				item = (IDashboardItem)itemTypes.getItemType("dashboard.result").getInstance();
				item.setID(orderInfo[0]);
			} else {
				// a reloaded item starts over with no data and no comments; its criticality comes
				// from the patient list and its Data lines
				item.setData(null);
				item.getComments().clear();
			}
			item.setShortTitle(orderInfo[1]);
			item.setDate(orderInfo[2]);
			item.setDirty(false);
			
			dbItems.put(item.getID(), item);
			return item;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return item;
	}

	/**
	 * Parses a single order for an item's Text data.
	 * @param item
	 * @param data
	 */
	private void parseTextResult(IDashboardItem item, String data)
	{
		// Successive Text lines are joined with a newline between them. Because of this cast, one
		// item must not receive both Data and Text lines.
		StringBuffer text = (StringBuffer)item.getData();
		if(null == text) {
			text =(StringBuffer)((DashboardResultItem)item).createDataType(DashboardResultItem.TEXT_RESULT);
		}else {
			text.append("\n");
		}
		text.append(data);
		item.setData(text);
	}
	
	/**
	 * Parses DashboardResultItem data into a Vector.
	 * Creates a new instance of the IChemistryLabResult, sets the result and adds to the Vector.
	 * @param item
	 * @param data
	 */
	private void parseDataResult(IDashboardItem item, String data)
	{
		Vector vData = (Vector)item.getData();
		if(null == vData) {
			vData = new Vector();
	}
		String[] pieces = data.trim().split("\\^"); // only the first five pieces [0] to [4] are used.
		// Critical only with exactly five pieces and a non-blank fifth. "a^b^^^H" is critical with
		// flag H. "a^b^c^d^" splits to four pieces and is not.
		boolean isCritical = 5 == pieces.length && 0 != pieces[4].trim().length();
		IChemistryLabResult dataItem = (IChemistryLabResult)((DashboardResultItem)item).createDataType(DashboardResultItem.DATA_RESULT);
		// At least two pieces are required. A missing third or fourth piece becomes an empty
		// string.
		dataItem.setResult(pieces[0], pieces[1], 2<pieces.length ? pieces[2] : "", 3<pieces.length ? pieces[3] : "", isCritical ? pieces[4] : null);
		vData.add(dataItem);
		// Criticality only ever turns on: one critical row marks the whole item.
		if(!item.isCritical()) {
			item.setCritical(isCritical);
		}
		item.setData(vData);
	}

	/**
	 * This method sends the complete states of the dirty items.
	 */
	public void updateItems(boolean versionChangedOnly)
	{
		List items = getItems(false);
		if(0 < items.size()) {
			List param = new ArrayList();
			Iterator iter = items.iterator();
			while(iter.hasNext()) {
				IDashboardItem item = (IDashboardItem)iter.next();
				// Only dirty items are sent, as ID^1 when complete and ID^0 otherwise.
				if(item.isDirty()) {
					// ID^1 when complete, ID^0 otherwise
					param.add(new StringBuffer().append(item.getID()).append(item.isComplete() ? "^1" : "^0").toString());
					}
				}
			// If items exist but none are dirty, the inherited update is still called with an
			// empty list.
			updateItems(param, versionChangedOnly);
			}
		}
	
	/**
	 * @see gov.va.med.hds.dashboard.dao.m.AbstractDashboardDAO#getItems(boolean)
	 */
	public List getItems(boolean onlyDirty)
	{
		// Sorts the list returned by the super call in place, on every call.
		return sortCritical(super.getItems(onlyDirty));
	}

	/**
	 * Sorts critical items first, then by descending date.
	 * @see gov.va.med.hds.dashboard.dao.m.AbstractDashboardDAO#getItems(List)
	 */
	public List getItems(List ids)
	{
		return sortCritical(super.getItems(ids));
	}

	/**
	 * Gets the items for a patient and sorts them descendingPriority then descending date.
	 * @param patient
	 * @see gov.va.med.hds.dashboard.dao.m.AbstractDashboardDAO#getItems(Object)
	 */
	public List getItems(Object patient)
	{
		return sortCritical(super.getItems(patient));
	}
	
	/**
	 * Sorts in descendingPriority then most recent date
	 * @param items
	 * @return
	 */
	private List sortCritical(List items)
	{
		Collections.sort(items, descendingPriority);
		return items;
	}
	
	private final Comparator descendingPriority = new Comparator() {
		public int compare(Object obj1, Object obj2)
		{
			IDashboardItem item1 = (IDashboardItem)obj1;
			IDashboardItem item2 = (IDashboardItem)obj2;
			if(null != item1 && null != item2) {
				// Critical items sort first. Items of equal criticality are ordered by
				// IDashboardItemDAO.descendingDate.
				if((item1.isCritical() && item2.isCritical()) || (!item1.isCritical() && !item2.isCritical()))
					return IDashboardItemDAO.descendingDate.compare(obj1, obj2);
				else if(item1.isCritical())
					return -1;
				return 1;
			}
			return 0;
		}
	};
}
