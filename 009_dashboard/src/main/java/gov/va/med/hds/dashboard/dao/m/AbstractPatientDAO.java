package gov.va.med.hds.dashboard.dao.m;

import gov.va.med.hds.cd.m.CallQueueException;
import gov.va.med.hds.cd.m.IMumps;
import gov.va.med.hds.cd.m.IMumpsFactory;
import gov.va.med.hds.cd.m.IMumpsListener;
import gov.va.med.hds.cd.m.MumpsException;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.logging.ILogger;
import gov.va.med.hds.cd.security.ISecurity;
import gov.va.med.hds.dashboard.PatientParseException;
import gov.va.med.hds.dashboard.ResolveUserId;
import gov.va.med.hds.dashboard.SensitivePatient;
import gov.va.med.hds.dashboard.dao.IDashboardNotificationsDAO;
import gov.va.med.hds.dashboard.dao.IPatientListDAO;
import gov.va.med.hds.dashboard.items.IDashboardItem;
import gov.va.med.hds.dashboard.items.IDashboardPatient;
import gov.va.med.hds.dashboard.items.IItemEntry;
import gov.va.med.hds.dashboard.itemtype.DashboardNotificationItem;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  Base DAO for patient list, demographics, sensitive record and record flag requests to the M routines.
 */
public class AbstractPatientDAO implements IPatientListDAO
{	
	/**
	 * Parallel to PATIENT_LIST_TYPE: slot i of this table is the RPC used when the list type at
	 * slot i matches.
	 */
	protected static final String                    DEFAULT_PATIENT_LIST_SOURCE_RPC_KEY = "DFLTSRC";
	
	/**
	 * The three tables below are parallel. Position i in PATIENT_LIST_TYPE selects position i in
	 * PATIENT_LIST_RPC and PATIENT_LIST_SOURCES, so an entry must move in all three together.
	 */
	protected static final String[]                  PATIENT_LIST_RPC = new String[7];

	protected static final String[]                  PATIENT_LIST_SOURCES = new String[7];

	protected static final char[]                    PATIENT_LIST_TYPE = new char[7];

	protected static final String                    PATIENT_DEMO_RPC_KEY = "PTINQ";

	protected static final String                    DASHBOARD_PATIENTLIST_DEFAULT_RPC_KEY = "DASHBOARD PATIENTS";
	protected static final String                    LOG_SENSITIVE_RECORD_RPC_KEY = "SENSITIVE RECORD BULLETIN";
	protected static final String                    SENSITIVE_RECORD_RPC_KEY = "SENSITIVE RECORD ACCESS";

	protected static final String                    HAS_PATIENT_RECORD_FLG_RPC_KEY = "PATIENT HAS PRF";
	protected static final String                    GET_PATIENT_RECORD_FLG_RPC_KEY = "PATIENT PRF GET";

	/**
	 * Runtime for this device.
	 */
	protected IRuntimeContext                        runtime;
	
	/**
	 * DAO mumps device.
	 */
	protected IMumps                                 mumps = null;
	
	/**
	 * Current logged in provider.
	 */
	protected String                                 provider;
	
	/**
	 * Logger assigned to DAO.
	 */
	protected ILogger                                logger;

	/**
	 * ItemEntry reference for patients as initialized in the plugin.xml.
	 */
	protected IItemEntry                             patientItem;
	
	/**
	 * List of available item types as initialized in the plugin.xml.
	 */
	protected Map                                    itemTypes = Collections.synchronizedMap(new Hashtable());

	/****** INITIALIZERS ******/
	protected String                                 dashboardPatientList;
	protected String                                 dashboardType;

	/**
	 * When this is set, logSensitivePatient sends a second, empty parameter after the patient id.
	 */
	protected String                                 dashboardOptionName = null;
	
	/**
	 * List of Error messages returned from the M routine.
	 */
	protected List                                   errorList = new ArrayList();
	
	static {
		// Only the index matters here, not the order of the assignments. Slot 0 keeps the zero
		// char and maps to the default RPC.
		PATIENT_LIST_TYPE[4] = 'c';
		PATIENT_LIST_TYPE[1] = 'p';
		PATIENT_LIST_TYPE[6] = 'r';
		PATIENT_LIST_TYPE[3] = 's';
		PATIENT_LIST_TYPE[2] = 't';
		PATIENT_LIST_TYPE[5] = 'w';
		
		PATIENT_LIST_RPC[0] = "DEFAULT PATIENT LIST";
		PATIENT_LIST_RPC[1] = "PROVIDER PATIENTS";
		PATIENT_LIST_RPC[2] = "TEAM PATIENTS";
		PATIENT_LIST_RPC[3] = "SPECIALTY PATIENTS";
		PATIENT_LIST_RPC[4] = "CLINIC PATIENTS";
		PATIENT_LIST_RPC[5] = "BYWARD";
		
		PATIENT_LIST_SOURCES[1] = "Provider";
		PATIENT_LIST_SOURCES[2] = "Team";
		PATIENT_LIST_SOURCES[3] = "Speciality";
		PATIENT_LIST_SOURCES[4] = "Clinic";
		PATIENT_LIST_SOURCES[5] = "Ward";
	}
	
	/**
	 * Created for the first patient that has notifications, then reused for every later patient.
	 * It stays null if creation fails, so the next such patient tries again.
	 */
	private IDashboardNotificationsDAO notifyDAO = null;
	
	/**
	 * Sets up the runtime, the current user, the M connection and the logger.
	 */
	public void setInitializationData(IRuntimeContext runtime, IConfigurationElement config, String propName, Object data)
	throws Exception
	{
		this.runtime = runtime;
		ISecurity security = (ISecurity)runtime.getPluginInstance("gov.va.med.hds.cd.security");
		setUser(security.getSubject());
		IPluginDescriptor desc = runtime.getPluginRegistry().getPluginDescriptor("gov.va.med.hds.dashboard.common.core");
		mumps = ((IMumpsFactory)runtime.getPluginInstance("gov.va.med.hds.cd.m")).create(desc);
		this.logger = runtime.getLogger(getClass());
	}

    /**
     * Sets the user who is making the request.
     * @param user
     */
    private void setUser(Object user)
    {
    	provider = ResolveUserId.resolveUser(user);
    }

	/**
	 * Returns the User's defined default patient list source.
	 * @return
	 */
	public String getDefaultPatientListSource()
	{
		// Stays empty when the call fails, so callers get an empty string instead of an exception.
		String defaultSource = "";
		try {
			defaultSource = mumps.callRPC(DEFAULT_PATIENT_LIST_SOURCE_RPC_KEY);
		} catch (Exception cqe) {
			logger.error(cqe.getMessage(), cqe);
		}
		return defaultSource.trim();
	}
	
	/**
	 * Gets a list of patients from a specific source.  If patientListSource matches no known
	 * source type, the DEFAULT patient list RPC is used.
	 *
	 *@param patientListSource character representing the source type.  /see PATIENT_LIST_TYPE.
	 */
	protected List getPatientList(Object provider, char patientListSource, List param) throws PatientParseException
	{
		String patients = "";
		// If no type matches, slot 0 (the default RPC) is used. The first match wins.
		String RPCName = PATIENT_LIST_RPC[0];
		for(int i=0 ; i<PATIENT_LIST_TYPE.length ; i++) {
			if(PATIENT_LIST_TYPE[i] == patientListSource) {
				RPCName = PATIENT_LIST_RPC[i];
				break;
			}
		}
		// A failed call leaves patients empty, which parses to an empty list.
		try {
			patients = mumps.callRPC(RPCName, param);
		} catch (Exception cqe) {
			logger.error(cqe.getMessage(), cqe);
		}
		
		return parsePatientList(patients);
	}

	/**
	 * Gets a list of patients from and for a particular Dashboard and populates the patient lists into the
	 * specified tables.
	 * 
	 * @param provider user to get patient list for.
	 * @param params additional parameters to pass to the M RPC.
	 * @param listener IMumpsListener to handle the data streams.
	 */
	public void getDashboardPatientList(Object provider, List params, IMumpsListener listener)
	{
		String RPCName = dashboardPatientList;
		
		List param = new ArrayList();
		// Slot 0 is always the user id: the given provider resolved, or the logged-in user when
		// null.
		param.add(0, null != provider ? ResolveUserId.resolveUser(provider) : this.provider);

		// Extra parameters switch to the shared DASHBOARD PATIENTS RPC and add the dashboard type
		// and the whole list as slots 1 and 2. Otherwise the configured RPC gets only the user id.
		if(null != params && 0 < params.size()) {
			param.add(1, dashboardType);
			param.add(2, params);
			RPCName = DASHBOARD_PATIENTLIST_DEFAULT_RPC_KEY;
		}

		try {
			// Rows go to the listener. A failure is only logged, so the listener may receive
			// nothing.
			mumps.callRPC(RPCName, param, listener);
		} catch (Exception cqe) {
			logger.error(cqe.getMessage(), cqe);
		}
	}
	
	/**
	 * Gets a list of patients from and for a particular Dashboard and populates the patient lists into the
	 * specified tables.
	 * @param params additional parameters to pass to the M RPC.
	 */
	private List getDashboardPatientList(Object provider, List params) throws PatientParseException
	{
		String RPCName = dashboardPatientList;
		
		List param = new ArrayList();
		param.add(0, null != provider ? ResolveUserId.resolveUser(provider) : this.provider);

		if(null != params && 0 < params.size()) {
			param.add(1, dashboardType);
			param.add(2, params);
			RPCName = DASHBOARD_PATIENTLIST_DEFAULT_RPC_KEY;
		}

		String patients = "";
		try {
			patients = mumps.callRPC(RPCName, param);
		} catch (Exception cqe) {
			logger.error(cqe.getMessage(), cqe);
		}
		
		return parsePatientList(patients);
	}
	
	
	/**
	 * Returns patient demographics for the patient specified.
	 * 
	 * @param patientId
	 * @return String demographics
	 */
	public Object getPatientDemographics(Object patientId)
	{
		String demographics = "";
		// A null id skips the call and returns an empty string.
		if(null != patientId) {
			List params = new ArrayList(1);
			params.add(patientId);
			try {
				demographics = mumps.callRPC(PATIENT_DEMO_RPC_KEY, params);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		return demographics;
	}
	
	/**
	 * Parses a list of patient records returned from a patient list rpc call and returns the list.
	 * <br>
	 * Lines are read one at a time:<br>
	 *<pre>
	 Error=...^{message}				<-- message is collected in the error list
	 Patient={piece1}^...^{piece5}		<-- starts a new patient
	 {itemtype}={id}^{id}^...			<-- items added to the current patient
	 *</pre>
	 * @param String rawData
	 * @return List of IDashboardPatients
	 * @exception PatientParseException
	*/
	public List parsePatientList(Object rawData) throws PatientParseException
	{
		List patientList = new ArrayList();
		String rawMData;
		int i = 0;
		// rawData must be a String. Blank input returns an empty list without clearing errorList,
		// so errors from an earlier parse stay queued.
		if(0 != (rawMData = ((String)rawData).trim()).length()) {
			IDashboardPatient patient = null;
			BufferedReader reader = new BufferedReader(new StringReader(rawMData));
			String readLine = null;
			errorList.clear();
			try {
				while (null != (readLine = reader.readLine())) {
					String[] line = readLine.split("=", 2);
					if (line[0].equalsIgnoreCase("Error")) {
						// Keeps the second caret piece, so "Error=E^no patients" gives "no
						// patients". An Error line without a caret fails the whole parse.
						errorList.add(readLine.split("\\^")[1]);
					} else {
						if (line[0].equalsIgnoreCase("Patient")) {
							// A Patient line closes the previous patient. If parsePatient returns
							// null, item lines are dropped until the next Patient line. Item lines
							// before the first patient are dropped too.
							if (null != patient)
								patientList.add(patient);
							patient = parsePatient(line[1]);
						} else {
							// Such a line must contain '=', blank lines included, or parseItem
							// throws and the whole list fails with PatientParseException.
							if (null != patient)
								parseItem(patient, readLine);
						}
					}
				}
			} catch (Exception e) {
				throw new PatientParseException("Error reading patient data", e);
			}

			// The last patient has no following Patient line to close it, so it is added here.
			if(null != patient)
				patientList.add(patient);
			
			if(errorList != null) {
				for(i=0 ; i<errorList.size() ; i++) {
					logger.info(errorList.get(i).toString());
				}
			}
		}
		return patientList;
	}
	
	/**
	 * Parses and adds data to the supplied patient.
	 * 
	 * @param patient
	 * @param data
	 */
	private void parseItem(IDashboardPatient patient, String data)
	{
		String[] datum = data.split("=", 2);
		
		String[] ids = datum[1].trim().split("\\^");
		
		// Type keys are matched lower-cased and trimmed. An unknown type fails the whole parse.
		IItemEntry itemEntry = (IItemEntry)itemTypes.get(datum[0].toLowerCase().trim());
		
		if("dashboard.notification".equals(itemEntry.getItemType())) {
			// For notifications the value is a flag, not ids. It is compared untrimmed against
			// "1".
			getNotifications(patient, datum[1], itemEntry);
		} else {
			// One item is made per caret piece, all stored under the same entry id. A failure on
			// one id is logged and the rest continue.
			for(int i = 0 ; i<ids.length ; i++) {
				IDashboardItem item = null;
				try {
					if(null != (item = (IDashboardItem)itemEntry.getInstance())) {
						item.setPatient(patient);
						item.setID(ids[i]);
						patient.putItem(itemEntry.getID(), item);
					} else {
						logger.error(new StringBuffer().append("Unable to create type for ")
							.append(itemEntry.getName()).toString());
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Gets the notifications for the specified patient.
	 * @param patient
	 * @param hasNotifications
	 * @param itemEntry
	 */
	private void getNotifications(IDashboardPatient patient, String hasNotifications, IItemEntry itemEntry)
	{
		// 1 = there are notifications to fetch
		if("1".equals(hasNotifications)) {
			// if the DAO has not been created, do so
			if(null == notifyDAO) {
				try {
					notifyDAO = (IDashboardNotificationsDAO)itemEntry.getItemDAOInstance();
				} catch (Exception e) {
					logger.error(e.getLocalizedMessage(), e);
					return;
				}
			}
			List notifications = notifyDAO.getNotifications(patient);
			// A null or empty result stores a null item under this entry.
			if(null == notifications || 0 >= notifications.size()) {
				// no notifications returned
				patient.putItem(itemEntry.getID(), null);
			} else {
				Iterator iter = notifications.iterator();
				DashboardNotificationItem item;
				while(iter.hasNext()) {
					item = (DashboardNotificationItem)iter.next();
					item.setPatient(patient);
					item.setData("");
					patient.putItem(itemEntry.getID(), item);
				}
			}
		}
	}
	/**
	 * Creates a new patient from a caret-delimited patient string.
	 * Call before adding subitems.
	 * <P>
	 * The first five pieces of the string are passed to the patient.
	 * @param data
	 * @return IDashboardPatient or null if fails
	 */
	private IDashboardPatient parsePatient(String data)
	{
		try {
			String[] pieces = data.trim().split("\\^");
			IDashboardPatient patient = (IDashboardPatient)patientItem.getInstance();
			// Needs at least five pieces. split drops trailing empty pieces, so "A^B^C^^" gives
			// three pieces and the patient becomes null. Extra pieces are ignored.
			patient.setPatient(pieces[0], pieces[1], pieces[2], pieces[3], pieces[4]);
			return patient;
		} catch (Exception e) {
			logger.error(new StringBuffer().append("Exception creating new Dashboard Patient object for: ")
				.append(data).toString(), e);
			return null;
		}
	}
	
	/**
	 * Adds each unique element from source to target, if it is not already in target
	 * @param target List to receive unique elements
	 * @param source List to get the unique element from
	 * @return target List
	 */
	private List addUnique(List target, List source)
	{
		Iterator iter = source.iterator();
		IDashboardPatient element;
		while(iter.hasNext()) {
			element = (IDashboardPatient)iter.next();
			if(!target.contains(element))
				target.add(element);
		}
		return target;
	}
	
	/**
	 * Checks whether access to a patient's record is restricted.
	 * 
	 * @param patientId id of patient
	 * @throws SensitivePatient if the patient is sensitive
	 * @return false if the status is 0; true if the rpc returned nothing or failed
	*/
	public boolean getSensitivePatient(Object patientId) throws SensitivePatient
	{
		List params = Collections.singletonList(patientId);
		
		try {
			String dgrep = mumps.callRPC(SENSITIVE_RECORD_RPC_KEY, params).trim();
			
			// A blank reply is treated as restricted.
			if(0 >= dgrep.length())
				return true;
			String[] result = dgrep.split("\n", 2);
			// The first line is the status. 0 means not restricted. -1 is logged and treated as
			// restricted. Any other value throws SensitivePatient with the remaining text, so "2",
			// a newline, then "text" gives status 2 and message "text". A non-numeric status is
			// not caught here.
			int status = Integer.parseInt(result[0]);
			switch(status) {
				case 0:
					break;
				case -1:
					throw new MumpsException("Required variable not defined.");
				default:
					throw new SensitivePatient(result.length > 1 ? result[1] : "", Integer.parseInt(result[0]));
			}
			return false;
		} catch (MumpsException e) {
			logger.error(e.getLocalizedMessage(), e);
			return true;
		}
	}
	
	public void logSensitivePatient(Object patientId)
	{
		List params;
		if(null == dashboardOptionName)
			params = Collections.singletonList(patientId);
		else {
			params = new ArrayList();
			params.add(0, patientId);
			params.add(1, "");
		}
		try {
			String result = mumps.callRPC(LOG_SENSITIVE_RECORD_RPC_KEY, params).trim();
			// A blank reply or "1" counts as logged. Anything else is reported through the catch
			// below, so this method never throws.
			if(0 < result.length() && !"1".equals(result)) {
				throw new CallQueueException(
					new StringBuffer().append("Unable to log sensitive patient for access of ")
						.append(patientId)
						.append(" by ").append(provider).append(".").toString());
			}
		} catch (Exception cqe) {
			logger.error(cqe.getMessage(), cqe);
		}
	}
	
	/**
	 * Method to see if patient has Patient Record Flags and if so, the list of them
	 * @param patient id
	 * @return return a map - return an empty map if no Patient Record Flags are associated with the patient.
	 */
	public Map getPatientPRF(Object patientId)
	{
		String pId = null;
		String prf = null;
		Map PRFDetails = Collections.synchronizedMap(new Hashtable());
		
		// A null id or a failed lookup returns an empty map.
		if(null != patientId) {
			List params = new ArrayList(1);
			params.add(patientId);
			try {
				pId = mumps.callRPC(HAS_PATIENT_RECORD_FLG_RPC_KEY, params).trim();
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		
		if(null != pId && pId.length()>0)
		{
			// Each reply line is read as flagId^name. The id goes to the detail RPC and the name
			// becomes the map key, so repeated names keep the last detail.
			String[] datum = pId.split("\n");
			for(int i = 0 ; i<datum.length ; i++) {
				String temp = datum[i];
				String[] ids = temp.split("\\^");
				List params = new ArrayList(1);
				params.add(0, patientId);
				params.add(1, ids[0]);
				try {
					prf = mumps.callRPC(GET_PATIENT_RECORD_FLG_RPC_KEY, params);
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					continue;
				}	
				
				PRFDetails.put(ids[1], prf);
			}
		}
		return PRFDetails;
	}
	
	/**
	 * @see gov.va.med.hds.dashboard.dao.IPatientListDAO#getErrorStrings()
	 */
	public List getErrorStrings()
	{
		// Returns a copy and clears the list, so each error is handed out once.
		List returnList = new ArrayList(errorList);
		errorList.clear();
		return returnList;
	}	
}
