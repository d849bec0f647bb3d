package gov.va.med.hds.clinicaldata.ui;

import gov.va.med.hds.clinicaldata.IPatientDemographics;

import java.awt.Color;
import java.awt.GridLayout;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * PatientLine.java - Class representing a Java Swing JLabel
 * object which duplicates the widget displayed at the top of 
 * all the hData reader panels.  It displays basic patient demographic
 * information (name, SSN, dob, age).
 * 
 * Also provides methods to support patient line use as a rendered
 * object in a Java Swing JList.  This allows a programmer to
 * make patient line HTML to pass to JList.  HTML patient line is 
 * a visual duplicate of PatientLine class.  
 */
public class PatientLine extends JLabel 
	{
	
	/**
	 * Blank placeholder of a single PatientLine object.
	 */
	private static PatientLine BLANK_PATIENT_LINE = null;
		
	/**
	 * Blank placeholder of a single PatientLine object.
	 */	
	private static String BLANK_PATIENT_LINE_HTML = null;
		
	/**
	 * Apply the dd MMM yy date output format for display.
	 */
	private static final String DATE_OUTPUT_FORMAT = "dd MMM yy"; 
	
	/**
	 * Patient name.
	 */
	private String name = "";

	/**
	 * Patient social security number.
	 */
	private String ssn = "";
	
	/**
	 * Patient date of birth.
	 */
	private String dob = "";
	
	/**
	 * Patient's age.
	 */
	private String age = "";
	
	/**
	 * The label containing the Patient's name.
	 */
	private JLabel nameLabel;

	/**
	 * The label containing the Patient's social security number,
	 * age, and date of birth.
	 */
	private JLabel idsLabel;
	
	/**
	 * Creates a local SimpleDateFormat object to automatically
	 * apply local time zones based on the client's location. 
	 */
	private SimpleDateFormat dateOutputFormat = new SimpleDateFormat(DATE_OUTPUT_FORMAT);
	
	/**
	 * Flag to control how much of the SSN is displayed.  When
	 * 'true', only the last four digits of the SSN are
	 * displayed.
	 */
	private boolean lastFourSSN;	
	
	/**
	 * Explicit no argument constructor.  Creates the default
	 * patient demographic panel.
	 */
	public PatientLine() {
		super(" ");
		// A default GridLayout is one row, so the name and ids labels split the width equally.
		this.setLayout(new GridLayout());
		this.setBackground(new Color(210, 233, 204));
		this.setForeground(Color.black);			
		// A JLabel is not opaque by default, and without this the background color would not be
		// painted.
		this.setOpaque(true);
		this.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, new Color(134, 174, 124), new Color(166, 204, 157)));
	
		nameLabel = new JLabel();
		idsLabel = new JLabel();		 

		this.add(nameLabel, null);
		this.add(idsLabel, null);
		}

	
	/**
	 * Creates a new PatientLine object based on the provided 
	 * <code>IPatientDemographics</code> interface.
	 * 
	 * @param demos An IPatientDemographics object containing patients demographic information
	 * @param lastFourSSN If <code>true</code>, only the last four
	 * 		digits of the SSN will be displayed.
	 */
	public PatientLine(IPatientDemographics demos, boolean lastFourSSN) 
		{
		this();
		this.setPatientLine(demos, lastFourSSN);
		}
	

	/**
	 * Creates a new PatientLine populated with the provided 
	 * demographic information.
	 * 
	 * @param patientName String containing Patient's name
	 * @param ssn String containing Patient's social security number.
	 * @param dob Patient's Date of Birth
	 * @param age Patient's age
	 * @param lastFourSSN If <code>true</code>, only the last four
	 * 		digits of the SSN will be displayed.
	 */
	public PatientLine(String patientName, String ssn, Date dob, int age, boolean lastFourSSN) 
		{
		this();
		// Convert Date to String using local client time zone
		this.setPatientLine(patientName, ssn, dateOutputFormat.format(dob), new Integer(age).toString(), lastFourSSN);
		}
	
	/**
	 * Creates a new PatientLine populated with the provided 
	 * demographic information.
	 * 
	 * @param patientName String containing Patient's name
	 * @param ssn String containing Patient's social security number.
	 * @param dob Patient's Date of Birth
	 * @param age Patient's age
	 * @param lastFourSSN If <code>true</code>, only the last four
	 * 		digits of the SSN will be displayed.
	 */
	public PatientLine(String patientName, String ssn, String dob, int age, boolean lastFourSSN) 
		{
		this();
		this.setPatientLine(patientName, ssn, dob, new Integer(age).toString(), lastFourSSN);
		}
	
	/**
	 * Creates a new PatientLine populated with the provided 
	 * demographic information.
	 * 
	 * @param patientName String containing Patient's name
	 * @param ssn String containing Patient's social security number.
	 * @param age String containing patient's age
	 * @param dob Pateint's Date of Birth
	 * @param lastFourSSN If <code>true</code>, only the last four
	 * 		digits of the SSN will be displayed.
	 */
	public PatientLine(String patientName, String ssn, String dob, String age, boolean lastFourSSN) {
		this();
		this.lastFourSSN = lastFourSSN;
		this.setPatientLine(patientName, ssn, dob, age, lastFourSSN);
	}
	
	
	/**
	 * Updates patient line for name, ssn, dob and age.
	 * 
	 * @param demos An IPatientDemographics object containing patients demographic information
	 * @param lastFourSSN If <code>true</code>, only the last four
	 * 		digits of the SSN will be displayed.
	 */
	public void setPatientLine(IPatientDemographics demos, boolean lastFourSSN) 
		{
		this.setPatientLine(demos.getPatientName(), demos.getSsn(), demos.getDob(), demos.getAge(), lastFourSSN);
		}
	
		
	/**
	 * Updates patient line for name, ssn, dob and age.
	 * 
	 * @param patientName String containing patient's name
	 * @param ssn String containing patient's SSN
	 * @param age String containing the patient's age
	 * @param dob Patient's date of birth
	 * @param lastFourSSN If <code>true</code>, only the last four
	 * 		digits of the SSN will be displayed.
	 */
	public void setPatientLine(String patientName, String ssn, String dob, String age, boolean lastFourSSN)
		{
		this.name = patientName;
		this.dob = dob;
		this.age = age;
		this.lastFourSSN = lastFourSSN;
		// formatSSN reads this.lastFourSSN, so the flag must be assigned first. A null ssn throws
		// a NullPointerException from matches.
		this.ssn = formatSSN(ssn);
		
		nameLabel.setText(patientName);
		nameLabel.setHorizontalTextPosition(SwingConstants.LEADING);
		// Produces ssn, three spaces, dob, two spaces, then the age in parentheses with a trailing
		// space, for example "6789   <dob>  (75) ".
		idsLabel.setText(new StringBuffer().append(this.ssn).append("   ").
			append(dob).append("  (" ).append(age).append(") ").toString());
		// Right-aligns the identifiers so they sit against the far edge while the name stays on
		// the left.
		idsLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		}

	/**
	 * Obtains a String containing and HTML object with the same
	 * data as this PatientLine object.  Regardless of making changes
	 * to this objects data, you must call this method to retrieve
	 * the data to be stored in your model.
	 * 
	 * @return String of HTML text
	 */
	public String getPatientLineHTML() 
		{
		// Build HTML Strings for correct color settings
		MessageFormat borderColor = new MessageFormat("border-color:rgb({0},{1},{2});");
		MessageFormat bgColor = new MessageFormat("background-color:rgb({0},{1},{2});");
		Object[] bgRGB = {new Integer(this.getBackground().getRed()), 
			new Integer(this.getBackground().getGreen()), 
			new Integer(this.getBackground().getBlue())};
		
		// The cast depends on the BevelBorder installed by the no-argument constructor. Any other
		// border type makes this throw a ClassCastException. The shadow color given there becomes
		// the HTML border color.
		Color border = ((BevelBorder) this.getBorder()).getShadowOuterColor();
		Object[] borderRGB = {new Integer(border.getRed()),
				new Integer(border.getGreen()),
				new Integer(border.getBlue())};
		
		// Create HTML Stringbuffer
		StringBuffer html = new StringBuffer();

		// Add the default table formatting
		html.append("<table width='100%' ");
		// Add the css style elements for background, border color, etc
		html.append("style='margin:0 0 0 0; width:100%;");
		html.append(borderColor.format(borderRGB));
		html.append("border-style:outset; border-width:2;");
		// With the default background this appends "background-color:rgb(210,233,204);". Channel
		// values stay within 0-255, so no grouping separators appear.
		html.append(bgColor.format(bgRGB));
		html.append("'>");

		// Insert the object data into the table
		html.append("<tr><td><b>");
		// Uses the stored fields, not the label text, so the output can differ from what the label
		// shows after clear().
		html.append(this.name);
		html.append("</b></td><td align='right'>");
		html.append(this.ssn).append("&nbsp;&nbsp; ");
		html.append(this.dob).append("&nbsp;&nbsp; (");
		html.append(this.age).append(")&nbsp;&nbsp; ");
		html.append("</td></tr></table>");
		return html.toString();
		}
	
	/**
	 * Obtains a reference to a single blank PatientLine object.
	 * 
	 * @return Blank PatientLine object
	 */
	public static PatientLine emptyPatientLine() {
		// One shared blank instance is created on first use and returned to every caller
		// afterwards.
		if (null == BLANK_PATIENT_LINE)
			BLANK_PATIENT_LINE = new PatientLine();
		return BLANK_PATIENT_LINE;
		}

	
	/**
	 * Obtains a reference to a single blank HTML PatientLine object.
	 * 
	 * @return Blank PatientLine object in HTML format
	 */
	public static String emptyPatientLineHTML() {
		// All fields are empty, so the right-hand cell holds only the spacing entities and "()".
		return emptyPatientLine().getPatientLineHTML();
		}
	
	
	/**
	 * Method to wipe out the contents of the patient line
	 */
	public void clear() {
		// Only the visible labels are emptied. The name, ssn, dob and age fields keep their values
		// for getPatientLineHTML.
		this.nameLabel.setText("");
		this.idsLabel.setText("");
	}
	
	
	/**
	 * Internal support method to format the social security number based on the lastFourSSN boolean.<br/> 
	 * If lastFourSSN is true then only the last four digits of the SSN are kept.<br/>
	 * If the input SSN string is 4 digits then lastFourSSN will automatically be set to <b>true</b>.<br/>
	 * 
	 * @param social The social security number to format.
	 * @return A formatted version of the input social security number.
	 */
	private String formatSSN(String social) {
		// Starts empty because the nine-digit branch appends the last four digits to it, with or
		// without the "123-45-" prefix.
		String formattedSSN = "";
		// Dashed input such as "123-45-6789" is kept whole, or cut to "6789" when lastFourSSN is
		// set.
		if (social.matches("[0-9]{3}-[0-9]{2}-[0-9]{4}")) {
			formattedSSN = lastFourSSN ? social.split("-")[2] : social;
		} else if (social.matches("[0-9]{4}")) {
			// A bare four-digit value forces lastFourSSN to true, and the flag stays set for later
			// calls on this line.
			lastFourSSN = true;
			formattedSSN = social;
		} else if (social.matches("[0-9]{9}")) {
			if(!lastFourSSN) {
				formattedSSN = new StringBuffer().append(social.substring(0, 3)).append("-").append(social.substring(3, 5)).append("-").toString();
			}
			// substring(5) of nine digits is the last four, so "123456789" becomes "123-45-6789"
			// or just "6789".
			formattedSSN = new StringBuffer().append(formattedSSN).append(social.substring(5)).toString();
		} else {
			// If String is not a valid SSN then return what we got
			formattedSSN = social;
		}

		return formattedSSN;
	}
}
