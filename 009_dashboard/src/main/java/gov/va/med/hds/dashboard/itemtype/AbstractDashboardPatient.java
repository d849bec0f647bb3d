/*
 * Keeps one patient's demographics and that patient's dashboard items, and turns them into
 * dashboard output: URLs, icon views and a patient line. The Hashtable itself maps each item type
 * ID to an inner DashboardItems container, and each container stores its items through its own
 * DAO. visualizeDetail is the entry point. It first runs the restricted-record check, then sends
 * the request by sequence number either to visualizePatient or to visualizeDashItems.
 * checkPatientRecordFlags separately loads the patient's record flags and shows them in a modal
 * list-and-detail dialog.
 */
package gov.va.med.hds.dashboard.itemtype;

import gov.va.med.hds.cd.prism.IDesktop;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.clinicaldata.ui.PatientLine;
import gov.va.med.hds.dashboard.DashboardIconView;
import gov.va.med.hds.dashboard.IDashboardPlugin;
import gov.va.med.hds.dashboard.SensitivePatient;
import gov.va.med.hds.dashboard.dao.IDashboardItemDAO;
import gov.va.med.hds.dashboard.dao.IPatientListDAO;
import gov.va.med.hds.dashboard.items.IDashboardDefinition;
import gov.va.med.hds.dashboard.items.IDashboardEntry;
import gov.va.med.hds.dashboard.items.IDashboardItem;
import gov.va.med.hds.dashboard.items.IDashboardPatient;
import gov.va.med.hds.dashboard.items.IItemEntry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Abstract implementation of IDashboardPatient.
 * 
 * @see gov.va.med.hds.dashboard.items.IDashboardPatient
 */
public class AbstractDashboardPatient extends Hashtable
implements IDashboardPatient {
	/**
	 * Parses the raw birth date, e.g. "19450312"; dateOutputFormat then renders it as "12 Mar
	 * 1945" for display.
	 */
	protected SimpleDateFormat dateInputFormat = new SimpleDateFormat("yyyyMMdd");
	protected SimpleDateFormat dateOutputFormat = new SimpleDateFormat("dd MMM yyyy");
	protected String patientURL;
	protected IItemEntry itemEntry;
    protected String dashboardModuleName;
    protected IDashboardPlugin plugin;
	protected String patientName, patientId;
	protected String ssn = "";
	protected String dob;
	/**
	 * -1 means no age has been set or derived yet; getAge then returns "-1".
	 */
	protected int age = -1;
	/**
	 * Set by checkSensitivity, either from the DAO answer or by an exception path.
	 */
	protected boolean sensitive = false;
	/**
	 * Becomes true only after the user confirms the restricted-record dialog with status 2 or
	 * lower.
	 */
	protected boolean allowSensitive = false;
	/**
	 * Set only when the user confirms the dialog, so the DAO check repeats on every
	 * visualizeDetail call until then.
	 */
	protected boolean sensitivityChecked = false;
    /**
     * True only after flags were found and their dialog was shown.
     */
    protected boolean PRFChecked = false;
	/**
	 * Built by setPatient; rebuilt lazily by visualizePatient if still null.
	 */
	protected PatientLine patientLine = null;
	protected IRuntimeContext runtime;
	protected IDashboardDefinition dashDef;
    
    // PRF Variables
    private JList   prfList;
    
    
    /**
     * Maps each flag name to its detail text; checkPatientRecordFlags replaces it with whatever
     * the DAO returns.
     */
    private Map       prfDetails = Collections.synchronizedMap( new Hashtable() );
    private JScrollPane listScrollPane = new JScrollPane();
    /**
     * One shared, read-only area of 18 rows by 60 columns that shows the text of the flag selected
     * in prfList.
     */
    private JTextArea  detailPRF = new JTextArea( 18, 60 );
   
    	/** 
	 * ListListener for the JList components
	 */
    private ListSelectionListener listListener = new ListSelectionListener() {
        // Skips the intermediate events fired while a selection is still being dragged, so the
        // detail text is updated once per final choice.
        public void valueChanged(ListSelectionEvent e) {
            // Make sure there was actually a change
            if (!e.getValueIsAdjusting())
            	{
            	AbstractDashboardPatient.this.fireSelectionChange();
            }
    }};
    
/* Constructors                               ******************************** */
    
    public AbstractDashboardPatient() {
    	// Do Nothing
    }
    
    /**
     * Delegates to setPatient, so the same null and empty-string rules apply.
     */
    public AbstractDashboardPatient(
    	String	id, 
    	String	name, 
    	String	ssn, 
    	String	dob, 
    	String	age
    	) {
    	setPatient(id, name, ssn, dob,age);
    }
/* **************************************************************************** */

    public void setPatient(
    	String	id, 
    	String	name, 
    	String	ssn, 
    	String	dob, 
    	String	age
    	) {
    	// The id and name are always overwritten, even with null; the other fields only change
    	// when a usable value is given.
    	setPatientId(id);
    	setPatientName(name);
        if (null != ssn)
        	{
        	setSsn(ssn);
        }
        if (null != dob &&
            0 != dob.length())
        	{
        	// setDob also derives the age, so it must run before setAge; an explicit age string
        	// then overrides the derived value.
        	setDob(dob);
        }
        if (null != age &&
            0 != age.length())
        	{	
        	// Integer.parseInt throws NumberFormatException for non-numeric text, which ends
        	// setPatient before patientLine is built.
        	setAge(age);
        }
        // A null id yields the shared empty line instead of a line made from partial data.
        patientLine = (null != id) ?
	        new PatientLine(patientName, this.ssn, this.dob, this.age, false) :
	        PatientLine.emptyPatientLine();
    }
    
    /**
     * Scans every container, because the table is keyed by type ID, not by sequence. Returns null
     * when none matches. If two containers share a sequence, the one returned depends on hashtable
     * iteration order.
     */
    private DashboardItems getTypeContainer(
    	int	seq
    	) {
    	DashboardItems dbItems = null;
    	Iterator iter = this.values().iterator();
    	while (iter.hasNext()) {
    		DashboardItems container = (DashboardItems)iter.next();
    		if (container.getSequence() == seq) {
    			dbItems = container;
    			break;
    		}
    	}
		return dbItems;
    }
    
	/* INTERFACE: IDashboardPatient -------------------------------------------*/
	/**
	 * Generate a UI representation of this patients data of the given type, 
     * subject to restrictions specified in view.
     * <br><br>
     * View 1 returns the formatted item URL, view 4 returns a DashboardIconView.
	 * 
     * @see DashboardIconView
	 */
    public Object visualizeDashItems(
        int sequence,
        int view
        ) {
        Object value = null;
        DashboardItems items = getTypeContainer(sequence);
        if (null == items)
            {
            // May still return null when no definition has this sequence; both view branches guard
            // for that.
            items = createEmptyContainer(sequence); // needed to get the url for the query
        }
        switch(view) {
            case 1:
                if (null != items) {
                    List dashItems = items.getItems();
                    Iterator iter = dashItems.iterator();
                    // Example: URL "a?p={0}{last}[&id=]" with two items becomes
                    // "a?p={0}{3}&id={1}&id={2}".
                    String rawUrl = setRepeaters(items.getURL(), dashItems.size());
                    List variables = new ArrayList();
                    // patient variable is alway 0 in an encoded URL
                    variables.add(patientId);
                    // Each item ID fills the next index after the patient ID, UTF-8 URL-encoded.
                    // An item that fails to encode is logged and left out.
                    while(iter.hasNext()) {
                        IDashboardItem item = (IDashboardItem)iter.next();
                        try {
                            variables.add(URLEncoder.encode(item.getID(),"UTF-8"));
                            }
                        catch (UnsupportedEncodingException e) {
                            runtime.getLogger(this.getClass()).error("Unable to encode URL", e);
                        }
                    }
                    // Permission results follow the item IDs. In the example above, the first
                    // permission's true/false fills {3}, the slot that {last} was given.
                    List permissions = items.getKeys();
                    if (0 < permissions.size() && null != plugin) {
                        Iterator iterator = permissions.iterator();
                        while(iterator.hasNext()) {
                            String permission = (String)iterator.next();
                            variables.add(Boolean.valueOf(plugin.hasPermission(permission)));
                        }
                    }
                    // MessageFormat treats apostrophes as quoting, so a literal single quote in
                    // the URL template must be doubled.
                    value = MessageFormat.format(rawUrl, variables.toArray());
                }
                break;
            case 4:
                DashboardIconView icon = new DashboardIconView();
                if (null != items) {
                    // Only a positive sequence can have an alternate, which is stored under the
                    // negated sequence.
                    DashboardItems alternate = (0 < sequence) ? getTypeContainer(-sequence) : null;
                    boolean hasAlternate = (null != alternate &&
                            0 < alternate.getItems().size()) ? true : false;
                    List dashItems = items.getItems();
                    // Shows "Name/AlternateName" when the alternate has items, otherwise just the
                    // main name.
                    icon.setItemType(items.getName() +
                    		(hasAlternate ? "/" + alternate.getName() : ""));
                    // Starts acknowledged only when items exist; the loop below clears it on the
                    // first incomplete item.
                    icon.setAcknowledged(0 < dashItems.size());
                    // NOTHING only when both the main items and the alternate are empty. Otherwise
                    // CRITICAL if any main item is critical (the alternate's items are not
                    // checked), else NORMAL.
                    icon.setIconValue(
                    		(0 >= dashItems.size() && !hasAlternate) ?
                    		IDashboardItem.NOTHING :
                    		((items.hasCritical()) ? IDashboardItem.CRITICAL : IDashboardItem.NORMAL));
                    // The alternate adds 1, not its own item count. For example, 3 items plus an
                    // alternate holding 5 gives a count of 4.
                    icon.setItemCount(dashItems.size() + ((hasAlternate) ? 1 : 0));
                    Iterator iter = dashItems.iterator();
                    while(iter.hasNext()) {
                        IDashboardItem item = (IDashboardItem)iter.next();
                        if (!item.isComplete()) {
                            icon.setAcknowledged(false);
                            break;
                        }
                    }
                }
                // When no container exists, a default DashboardIconView is still returned. Unknown
                // views fall through and return null.
                value = icon;
                break;
            default:
            	break;
        }
        return value;
    }

    public String toString() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientId() {
        return patientId;
    }

    /**
     * Set the date of birth from a yyyyMMdd string and derive the age from it.
     */
    public void setDob(String dob) {
        Calendar dobDate = Calendar.getInstance();
        try {
            dobDate.setTime(dateInputFormat.parse(dob));
            this.dob = dateOutputFormat.format(dobDate.getTime());
            int month = dobDate.get(Calendar.MONTH);
            int year = dobDate.get(Calendar.YEAR);
            int date = dobDate.get(Calendar.DAY_OF_MONTH);
            Calendar curDate = Calendar.getInstance();
            int curMonth = curDate.get(Calendar.MONTH);
            // Example: born 2000-06-15 with today 2024-03-01 gives 24 here, then 23, because June
            // comes after March.
            age = curDate.get(Calendar.YEAR) - year;
            // birthday not yet reached this year
            if (month > curMonth || (month == curMonth && date > curDate.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
        } catch (ParseException pe) {
            // Unparseable input gives "Unknown" and age 0, and no exception reaches the caller.
            this.dob = "Unknown";
            age = 0;
        }
    }

    public String getDob() {
        return dob;
    }

    public void setSsn(String ssn) {
        this.ssn = ssn;
    }

    public String getSsn() {
        return ssn;
    }

    public void setAge(String age) {
        // Throws NumberFormatException for non-numeric text.
        this.age = Integer.parseInt(age);
    }

    public String getAge() {
        return Integer.toString(age);
    }
						
	/** Visualize the patient at one of the following zoom levels:
	 * 	<ul>
	 * 	<li>1 - return the formatted patient URL</li>
	 * 	<li>4 - return the PatientLine</li>
	 * 	</ul>
	 * 
	 * @param context specifies the desired zoom level
	 * @return the UI element for the specified view
	 * 
	 * @see gov.va.med.hds.dashboard.items.IDashboardPatient#visualizePatient(int)
	 */
    public Object visualizePatient(
        int context
        ) {
        Object visualization = null;
        switch(context) {
            case 1:
                // The patient ID fills {0} in the patient URL template.
                visualization = MessageFormat
                                    .format(
                                        patientURL,
                                        patientId
                                        );
                break;
            case 4:
            	// Covers instances never passed through setPatient, such as those made with the
            	// no-argument constructor.
            	if (null == patientLine) {
                    patientLine =
                        new PatientLine(patientName, ssn, dob, Integer.toString(age), false);
            	}
                visualization = patientLine;
                break;
            default:
            	break;
        }
    	return visualization;
    }

	/**
	 * Visualize the specified data element.
	 * 
	 * @param type the dashboard data element type
	 * @param context the context in which the data element will be visualized
	 * @return a UI element representing the specified data element
	 */
    public Object visualizeDetail(
        int type,
        int context
        ) {
		// The DAO check or dialog runs again until a user answer marks it checked.
		if (!isSensitivityChecked()) {
			checkSensitivity();
		}
		// This also covers a check that was dismissed, failed, or ended in a status above 2: in
		// each case the patient is sensitive but not allowed.
		if ((isSensitive() && !sensitiveIsAllowed()) ||	null == dashDef)
			return null; // User cancelled or no dashboard definition loaded
    	Object value = null;
		IDashboardEntry definition = 
		    dashDef.getDefinitionByType("dashboard.patient");
		// The patient definition's sequence picks the patient view; every other sequence is
		// treated as an item type.
		if (definition.getSequence() == type) {
			value = visualizePatient(context);
		} else {
			value = visualizeDashItems(type,context);
		}
		return value;
    }

	/**
	 * Compares this Object with the specified Object for equality.<p>
	 * A Dashboard Patient is "equal" to any Object if the Object is 
	 * a dashboard patient and has the same Dashboard Patient ID,
	 * or is a String equal to the Dashboard Patient ID.
	 * 
	 * @return true if the specified object is equal to this object,
	 * 	otherwise the comparison returns false (<i>Note:</i> a false 
	 * 		comparison should NOT be interpreted as an indication of <b>not equal</b>).
	 * @param obj the object to compare this String against.
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
    public boolean equals(
    	Object obj
    	) {
        // Compares by patient ID only, so the table's item contents play no part in equality; a
        // null ID never equals anything.
        if (null != obj) {
        	if (obj instanceof IDashboardPatient) {
        		Object pid = ((IDashboardPatient)obj).getPatientId();
        		return (null != pid && null != patientId) ?
        		        patientId.equals(pid) :
        		        false;
        	} else if (obj instanceof String) {
        		// A String argument matches by ID. String.equals does not return the favour, so
        		// this equality is one-sided.
        		return (null != patientId) ? patientId.equals(obj) : false;
        	}
        }
		return false;
    }

    public int hashCode() {
        // Kept consistent with equals by hashing only the ID; a null ID hashes to 0.
        return (null != patientId) ? patientId.hashCode() : 0;
    }

	/**
	 * Add the specified item.<p>
	 * If an appropriate collection does not exist the collection 
	 * must be instantiated and added to this dashboard patient.
	 * 
	 * @param itemType the type into which the specified item must be organized
	 * @param item the dashboard data item to add
	 */
    public void putItem(
        String  itemType,
        IDashboardItem item
        ) {
        // Containers are keyed by type ID; the DashboardItems constructor loads that type's
        // definition and DAO.
        DashboardItems items = (DashboardItems)get(itemType);
        if (null == items) {
            items = new DashboardItems(itemType);
            put(items.type, items);
        }
        // A null item just ensures an empty container exists, which createEmptyContainer relies
        // on.
        if (null != item)
	        items.putItem(item);
    }

	/**
	 * Fetch the specified dashboard item.
	 * 
     * @param itemType the data element type to query
     * @param itemID the unique identifier of the specified data item
     * @return a IDashboardItem represented by the specified item id
     * 
     * @see IDashboardPatient#getItem(String, Object)
	 */
    public IDashboardItem getItem(
        String  itemType,
        Object  itemID
        ) {
        IDashboardItem item = null;
        DashboardItems items = (DashboardItems)get(itemType);
        if (null != items) {
            // Returns null when no container exists for the type, or when the DAO has no such
            // item.
            item = items.getItem(itemID);
        }
        return item;
    }

    /*
     * Expands a trailing [..] section of the URL once per item, numbering each
     * copy after the highest {n} placeholder of the leading part, and replaces
     * {last} with the next free placeholder index.
     */
    private String setRepeaters(
        String  url, 
        int     size
        ) {
        // The bracketed part must end the URL; a URL without it is returned unchanged.
        Matcher match = Pattern.compile("^(.+)(\\[.+\\])$").matcher(url);
        if (match.matches()) {
            String nonRepeatable = match.group(1);
            String repeatable = match.group(2);
            int idx = -1;
            // Finds the highest numeric placeholder. "{}" gives an empty group whose
            // NumberFormatException is ignored, and "{last}" does not match at all.
            match = Pattern.compile("\\{(\\d*)\\}").matcher(nonRepeatable);
            while (match.find()) {
                try {
                    int group = Integer.parseInt(match.group(1));
                    idx = (idx < group) ? group : idx;
                } catch (NumberFormatException e) {}
            }

            match = Pattern.compile("\\[(.+)\\]").matcher(repeatable);
            StringBuffer appendix = new StringBuffer();
            while (match.find()) {
                for (int i = 0; i < size; i++) {
                    // Each copy takes the next index after the highest one found, so item IDs
                    // start right after the patient's {0}.
                    appendix.append(match.group(1) + "{" + (++idx) + "}");
                }
                nonRepeatable += appendix.toString();
            }
            // Only the first {last} is replaced, with the first index after all item copies.
            return nonRepeatable.replaceFirst("\\{last\\}","{" + (++idx) + "}");
        }
        return url;
    }
    
	private IDashboardPatient getThis() 
		{
		// Lets the inner DashboardItems pass the enclosing patient to its DAO queries.
		return this;
	}
	
	protected DashboardItems createEmptyContainer(int sequence) {
		if (null != dashDef) {
			// Takes the first definition whose sequence matches, and registers an empty container
			// under that definition's ID.
			for(Iterator iter = dashDef.iterator(); iter.hasNext();) {
				IDashboardEntry entry = (IDashboardEntry)iter.next();
				if (sequence == entry.getSequence()) {
					putItem(entry.getID(), null);
					return (DashboardItems)get(entry.getID());
				}
			}
		}
		return null;
	}
	
    public void setInitializationData(IRuntimeContext runtime, IConfigurationElement config, String propertyName, Object data) throws Exception
      {
      // Only the runtime is kept; it supplies the loggers used in the error paths. The other
      // arguments are ignored.
      this.runtime = runtime;
      }
    
/* INTERFACE: IDashboardPatient END */

	public boolean isSensitive() {
		if (!isSensitivityChecked())
        	;
		return sensitive;
	}
	public boolean sensitiveIsAllowed() {
		return allowSensitive;
	}
	public void setAllowSensitive(boolean allowSensitive) {
		this.allowSensitive = allowSensitive;
	}
	public void setSensitive(boolean sensitive) {
		this.sensitive = sensitive;
	}
	public boolean isSensitivityChecked() {
		return sensitivityChecked;
	}
	public void setSensitivityChecked(boolean sensitivityChecked) {
		this.sensitivityChecked = sensitivityChecked;
	}
	
	protected void checkSensitivity() {
		if(dashDef == null) {
            return;
		}
		IPatientListDAO dao = null;
		try {
		    IItemEntry patientEntry =
		        dashDef.getDefinitionByType("dashboard.patient").getItemEntry();
			// Sensitivity is asked of the patient definition's DAO, not of any item type's DAO.
			dao = (IPatientListDAO) patientEntry.getItemDAOInstance();
			setSensitive(dao.getSensitivePatient(getPatientId()));
		} catch(SensitivePatient sp) {
		    IDesktop desktop = plugin.getDesktop();
			setSensitive(true);
			int status = sp.getStatus();
			// Status 2 offers "Yes" and "No"; every other status offers only "OK". The default
			// button is the last one: "No" or "OK".
			Object[] options = new Object[(2 == status) ? 2 : 1];
			for(int i=0; i < options.length; i++) {
				options[i] = (0 == i) ?
						((2 == status) ? "Yes" : "OK") : "No";
			}
			int answer = JOptionPane
				.showOptionDialog(
				    desktop.getActiveWindow().getFrame(),
					sp.restrictedRecordMessage(),
					"Restricted Record",
					JOptionPane.OK_CANCEL_OPTION,
					(2 < status) ?
							JOptionPane.ERROR_MESSAGE :
								JOptionPane.WARNING_MESSAGE,
						null,
						options,
						options[options.length - 1]
					);
			// YES_OPTION is 0, the first button ("Yes" or "OK"). Closing the dialog returns
			// CLOSED_OPTION, which leaves the check unfinished, so it is asked again.
			if (JOptionPane.YES_OPTION == answer) {
				setSensitivityChecked(true);
				// Status 1 or 2 grants access. A status above 2 is marked checked but not allowed,
				// so visualizeDetail keeps returning null.
				setAllowSensitive(2 >= status);
				if (2 == status &&
				    sensitiveIsAllowed()) {
				    // Access is logged only when a status-2 record was explicitly confirmed.
				    dao.logSensitivePatient(getPatientId());
				}
			}
		} catch(Exception e) {
			// Any other failure marks the patient sensitive and leaves the check unfinished, so
			// detail stays hidden and the check is retried.
			setSensitive(true);
			runtime.getLogger(this.getClass()).error(e.getLocalizedMessage(), e);
		}
	}

	
    
    /*******************************************************************************************/
    
    
    // Patient Record Flags
    
    
    public boolean isPRFChecked() {
		return PRFChecked;
	}
	private void setPRFChecked(boolean isChecked) {
		this.PRFChecked = isChecked;
	}
    
    public void checkPatientRecordFlags() {
		if(dashDef == null) {
            return;
		}
		IPatientListDAO dao = null;
		try {
            IItemEntry itemEntry =
                dashDef.getDefinitionByType("dashboard.patient").getItemEntry();
			dao = (IPatientListDAO) itemEntry.getItemDAOInstance();
            // The field is replaced, possibly with null, before the emptiness check below.
            prfDetails = dao.getPatientPRF(getPatientId());
            // A null or empty map means the patient has no flags. Then no dialog appears and
            // PRFChecked stays false.
            if(prfDetails != null && !prfDetails.isEmpty())	{
    		    IDesktop desktop = plugin.getDesktop();
    			Object[] options = new Object[1];
    				options[0] = "Close";
    			// The dialog is modal. Its panel is built from prfDetails, so the map must be
    			// loaded first.
    			JOptionPane
    				.showOptionDialog(
    					desktop.getActiveWindow().getFrame(),
    					setupPRFPanel(),
    					"Patient Record Flags",
    					JOptionPane.DEFAULT_OPTION,
    					JOptionPane.INFORMATION_MESSAGE,
    					null,
    					options,
    					options[options.length - 1]
    					);
    			setPRFChecked(true); // only if prf's exist
            }
		}
		catch(Exception e) {
			// Failures are only logged; PRFChecked stays false.
			runtime.getLogger(this.getClass()).error(e.getLocalizedMessage(), e);
		}
	}
    
    private Component setupPRFPanel() {
        // set up panel and split pane
        JSplitPane splitPane = new JSplitPane();   
        
        // set up bottom of split pane
        detailPRF.setEditable(false);
        // The caret is moved before the text is set; the listener fills the text when the
        // selection is made below.
        detailPRF.setCaretPosition(0);
        JPanel bottomPane = new JPanel();
        bottomPane.setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(detailPRF);
        bottomPane.add(scrollPane, BorderLayout.CENTER);
        
        // set up top of split pane
        JPanel topPane = new JPanel();
        JLabel prfLabel = new JLabel(new StringBuffer()
        		.append("Active Flag - ")
        		.append(this.getPatientName())
        		.append(" - ")
        		.append(this.getSsn()).toString());
        prfLabel.setBackground(Color.BLUE);

        // The list order follows the map's key iteration order.
        prfList = new JList(prfDetails.keySet().toArray());
        prfList.setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        // The listener is attached before the first row is selected, so selecting it fills
        // detailPRF before the dialog appears.
        prfList.addListSelectionListener(listListener);
        prfList.setSelectedIndex(0);
        
        topPane.setLayout(new BorderLayout());
        topPane.add(prfLabel, BorderLayout.NORTH);
        topPane.add(prfList, BorderLayout.CENTER);
        
        // add objects to split pane
        splitPane.setDividerLocation(-1);
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // The "top" and "bottom" constraints place these panes above and below the vertical
        // divider.
        splitPane.add(topPane, "top");
        splitPane.add(bottomPane, "bottom");
        
       return splitPane;
    }
	
	
	   private void fireSelectionChange() {
	        String prf = (String) prfList.getSelectedValue();
	        // A key with no text leaves the previous detail text showing.
	        if(prfDetails.get(prf) != null)
	        {
	           String prfInfo = (String)prfDetails.get(prf);
			   detailPRF.setText(prfInfo);
	        }
	    } 
    
	/**
	 * Holds one item type's definition data: sequence, display name, URL template and permission
	 * keys. The items themselves are stored and fetched through the type's DAO, filtered by the
	 * enclosing patient.
	 */
	private class DashboardItems {
		int		sequence;
		String 	type;
		String 	baseURL;
		String	name;
		List		permissions;
		IDashboardItemDAO dao;
		public DashboardItems(String type) {
			this.type = type;
            IDashboardEntry dashEntry = dashDef.getDefinition(type);
            IItemEntry item = dashEntry.getItemEntry();
            this.sequence = dashEntry.getSequence();
            this.name = item.getName();
			baseURL = item.getURL();
			permissions = item.getPermissions();
            try {
                // A failure here is logged, leaving dao null.
                this.dao = (IDashboardItemDAO)item.getItemDAOInstance();
            } catch(Exception e) {
            	runtime.getLogger(this.getClass()).
            	error("Unable to get reference to instance of " +
            			IDashboardItemDAO.class
            			.getName(), e);
            }
		}
        public int getSequence() {
            return sequence;
        }
		public String getURL() {
			return baseURL;
		}
		public boolean hasCritical() {
			// Each call fetches the items again through the DAO.
			for(Iterator items = getItems().iterator(); items.hasNext();) {
				if (((IDashboardItem)items.next()).isCritical()) return true;
			}
			return false;
		}
		public void putItem(IDashboardItem item) {
			dao.putItem(item);
		}
		public List getItems() {
		    return getItems(false);
		}
		public IDashboardItem getItem(Object id) {
			return (IDashboardItem)dao.getItem(id);
		}
		public List getItems(List ids) {
			List items = dao.getItems(ids);
			Collections.sort(items,IDashboardItemDAO.descendingDate);
			return items;
		}
		public List getItems(boolean dirty) {
			// With dirty true, only dirty items are kept. Either way the list is sorted with the
			// DAO's descendingDate comparator.
			List items = dao.getItems(getThis());
			for(Iterator iter = items.iterator(); iter.hasNext();) {
				IDashboardItem item = (IDashboardItem)iter.next();
				if (dirty && !item.isDirty()) 
					iter.remove();
			}
			Collections.sort(items,IDashboardItemDAO.descendingDate);
			return items;
		}
		public String getType() {
			return type;
		}
		public String getName() {
		    return name;
		}
		public List getKeys() {
		    return permissions;
		}
	}
}
