/*
 * Builds the preferences window by loading each registered plug-in's configuration and walking its
 * category tree for categories that name a preference page. Each page found gets a list entry and
 * a card named by its index in pages, so pages, entries and cards stay aligned by position;
 * selecting an entry shows the card with that index. Nothing is stored until apply, which stores
 * the pages in list order.
 */
package gov.va.med.hds.cd.config.internal;

import gov.va.med.hds.cd.config.ConfigurationException;
import gov.va.med.hds.cd.config.IConfiguration;
import gov.va.med.hds.cd.config.IConfigurator;
import gov.va.med.hds.cd.config.IParameterCategory;
import gov.va.med.hds.cd.config.IPreferencePage;
import gov.va.med.hds.cd.config.PreferencePageException;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.logging.ILogger;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The preferences window: one entry per parameter category that names a preference page, from
 * the configurations of the plug-ins of the runtime. The chosen entry's page shows beside the
 * list; OK and Apply save the values of every page through its configuration.
 */
public class PreferencesDialog extends JDialog {

	/**
	 * Milliseconds each plug-in's configuration may take to become ready; plug-ins are loaded one
	 * after another, so opening can wait this long for each slow plug-in.
	 */
	private static final int CONFIGURATION_TIMEOUT = 5000;

	private final IRuntimeContext runtime;
	private final ILogger logger;
	private final List pages = new ArrayList();
	private final DefaultListModel names = new DefaultListModel();
	private final JList list = new JList(names);
	private final CardLayout cards = new CardLayout();
	private final JPanel pagePanel = new JPanel(cards);

	public PreferencesDialog(Frame owner, IRuntimeContext runtime) throws Exception {
		super(owner, "Preferences", true);
		this.runtime = runtime;
		this.logger = runtime.getLogger(getClass());
		IConfigurator configurator = (IConfigurator) runtime.getPluginInstance("gov.va.med.hds.cd.config");
		IPluginDescriptor[] plugins = runtime.getPluginRegistry().getPluginDescriptors();
		for (int i = 0; i < plugins.length; i++) {
			try {
				// A time-out gives null and the plug-in is skipped without a message; a load
				// failure is only logged, so one failing plug-in does not stop the window from
				// opening.
				IConfiguration configuration =
					configurator.getConfiguration(plugins[i].getUniqueIdentifier(), CONFIGURATION_TIMEOUT);
				if (configuration != null && configuration.getParameterRoot() != null)
					addPages(configurator, configuration.getParameterRoot());
			} catch (ConfigurationException e) {
				logger.warning("no configuration for " + plugins[i].getUniqueIdentifier(), e);
			}
		}
		initGUI();
	}

	private void addPages(IConfigurator configurator, IParameterCategory category) {
		String pageId = category.getPreferencePage();
		// A category whose page id is null or empty adds no page, but its children are still
		// searched.
		if (pageId != null && pageId.length() > 0) {
			try {
				IPreferencePage page = configurator.getPreferencePage(pageId);
				page.setParameterCategory(category);
				page.initializeFieldEditors();
				pages.add(page);
				// The page's own name is used when it has one, and the category name otherwise.
				names.addElement(page.getName() != null ? page.getName() : category.getName());
				// The card name is the page's index in pages, the same index its entry has in
				// names.
				pagePanel.add((Component) page, String.valueOf(pages.size() - 1));
			} catch (PreferencePageException e) {
				logger.warning("no preference page " + pageId + " for " + category.getName(), e);
			}
		}
		// Pre-order walk: a parent's page comes before its children's pages in the list.
		for (int i = 0; i < category.getChildCount(); i++)
			addPages(configurator, (IParameterCategory) category.getChildAt(i));
	}

	private void initGUI() {
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Clearing the selection gives index -1 and leaves the current card showing.
				if (list.getSelectedIndex() >= 0)
					cards.show(pagePanel, String.valueOf(list.getSelectedIndex()));
			}
		});
		// Selecting after the listener is attached makes it show card 0 at once.
		if (!names.isEmpty())
			list.setSelectedIndex(0);
		JScrollPane listPane = new JScrollPane(list);
		listPane.setPreferredSize(new Dimension(160, 300));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (apply())
					dispose();
			}
		});
		JButton apply = new JButton("Apply");
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Apply leaves the window open whether or not storing succeeded.
				apply();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel stores nothing, but values already stored by an earlier Apply stay
				// stored.
				dispose();
			}
		});
		buttons.add(ok);
		buttons.add(apply);
		buttons.add(cancel);
		// Enter triggers OK.
		getRootPane().setDefaultButton(ok);

		JPanel content = new JPanel(new BorderLayout(8, 8));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(listPane, BorderLayout.WEST);
		content.add(new JScrollPane(pagePanel), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		setSize(640, 480);
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Saves the values of every page; a failure is shown and leaves the window open.
	 */
	public boolean apply() {
		for (Iterator i = pages.iterator(); i.hasNext();) {
			IPreferencePage page = (IPreferencePage) i.next();
			try {
				// Stops at the first failure: pages before it are already stored, and pages after
				// it are not.
				page.storeFieldEditors();
			} catch (ConfigurationException e) {
				logger.error("unable to save the preferences of " + page.getName(), e);
				JOptionPane.showMessageDialog(this, "Unable to save the preferences of "
					+ page.getName() + ": " + e.getMessage(), "Preferences", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	public IPreferencePage[] getPages() {
		// A new array in list order; changing it leaves the dialog's pages unchanged.
		return (IPreferencePage[]) pages.toArray(new IPreferencePage[pages.size()]);
	}
}
