package gov.va.med.hds.cd.config;

import gov.va.med.hds.cd.runtime.IRuntimeContext;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A preference page: a panel of field editors, or of tabs holding other pages.
 */
public abstract class PreferencePage extends JPanel implements IPreferencePage {

	protected List fieldEditors = new ArrayList();

	protected IConfiguration configuration;

	protected IRuntimeContext runtime;

	private IParameterCategory parameterCategory;

	private JTabbedPane tabs;

	private List tabPages = new ArrayList();

	public abstract void initializeFieldEditors();

	public void addFieldEditor(FieldEditor fieldEditor) {
		fieldEditors.add(fieldEditor);
	}

	/**
	 * Lays out the tabs, if any, else the field editors in the order they were added.
	 */
	public void initGUI(LayoutManager layout) {
		setLayout(layout);
		if (tabs != null) {
			add(tabs, BorderLayout.CENTER);
			return;
		}
		for (Iterator it = fieldEditors.iterator(); it.hasNext();) {
			add((FieldEditor) it.next());
		}
	}

	public void addTab(String title, PreferencePage page, int mnemonicKeyCode) {
		if (tabs == null)
			tabs = new JTabbedPane();
		tabs.addTab(title, page);
		tabs.setMnemonicAt(tabs.getTabCount() - 1, mnemonicKeyCode);
		tabPages.add(page);
	}

	/**
	 * Also takes the category's configuration, which the field editors read and write.
	 */
	public void setParameterCategory(IParameterCategory parameterCategory) {
		this.parameterCategory = parameterCategory;
		this.configuration = parameterCategory.getConfiguration();
	}

	public IParameterCategory getParameterCategory() {
		return parameterCategory;
	}

	public void setRuntime(IRuntimeContext runtime) {
		this.runtime = runtime;
	}

	public IRuntimeContext getRuntime() {
		return runtime;
	}

	public void storeFieldEditors() throws ConfigurationException {
		for (Iterator it = fieldEditors.iterator(); it.hasNext();) {
			((FieldEditor) it.next()).store(configuration);
		}
		for (Iterator it = tabPages.iterator(); it.hasNext();) {
			((PreferencePage) it.next()).storeFieldEditors();
		}
	}
}
