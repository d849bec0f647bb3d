package gov.va.med.hds.dashboard.ui;

import gov.va.med.hds.cd.config.PreferencePage;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.border.EmptyBorder;

/**
 * Preference page holding the date-related tabs (results, events, orders, vitals, tasks) of the nurse dashboard.
 */
public class NurseDashboardDatesPreferencePage extends PreferencePage {

	/**
	 * The menu label; null until setName is called.
	 */
	private String name;

	/**
	 * Builds one tab page per date category.
	 */
	public void initializeFieldEditors() {
		// This page should be empty, the tab pages should have the controls...
		setBorder(new EmptyBorder(5,0,0,0));

		// Each tab page gets this page's category and runtime before it builds its own editors.
		// The same order repeats for all five tabs.
		NurseResultDatesPreferencePage nrdpp = new NurseResultDatesPreferencePage();
		nrdpp.setParameterCategory(getParameterCategory());
		nrdpp.setRuntime(getRuntime());
		nrdpp.initializeFieldEditors();
		// The key code is the tab's mnemonic, so R selects Results.
		addTab("Results", nrdpp, KeyEvent.VK_R);
		
		NurseEventDatesPreferencePage nedpp = new NurseEventDatesPreferencePage();
		nedpp.setParameterCategory(getParameterCategory());
		nedpp.setRuntime(getRuntime());
		nedpp.initializeFieldEditors();
		addTab("Events", nedpp, KeyEvent.VK_E);

		NurseOrderDatesPreferencePage nodpp = new NurseOrderDatesPreferencePage();
		nodpp.setParameterCategory(getParameterCategory());
		nodpp.setRuntime(getRuntime());
		nodpp.initializeFieldEditors();
		addTab("Orders", nodpp, KeyEvent.VK_O);
		
		NurseVitalsDatesPreferencePage nvdpp = new NurseVitalsDatesPreferencePage();
		nvdpp.setParameterCategory(getParameterCategory());
		nvdpp.setRuntime(getRuntime());
		nvdpp.initializeFieldEditors();
		addTab("Vitals", nvdpp, KeyEvent.VK_V);

		NurseTaskDatesPreferencePage ntdpp = new NurseTaskDatesPreferencePage();
		ntdpp.setParameterCategory(getParameterCategory());
		ntdpp.setRuntime(getRuntime());
		ntdpp.initializeFieldEditors();
		addTab("Tasks", ntdpp, KeyEvent.VK_T);

		// Layout runs last, once all five tabs are added.
		initGUI(new BorderLayout());	
	}
	
	/**
	 * Sets the menu item name for this page.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The name with which this preference page will be added to the main Preferences menu.
	 */
	public String getName() {
		return name;
	}

}
