package gov.va.med.hds.dashboard.ui;

import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.logging.ILogger;
import gov.va.med.hds.dashboard.PatientList;
import gov.va.med.hds.querytool.types.PatientSelection;
import gov.va.med.hds.querytool.ui.EditorFactoryFactory;
import gov.va.med.hds.querytool.ui.FactoryException;
import gov.va.med.hds.querytool.ui.editor.IRunnableEditorPanel;
import gov.va.med.hds.querytool.ui.editor.factory.IEditorFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * A helper view class to support create, editing, and deleting patient lists.
 *
 */
public class DashboardPatientListEditor implements ListSelectionListener {
	private final String LIST_NAME_PREFIX = "Patients: ";
	private final String LIST_NAME_DEFAULT = "List ";
	
	private IRuntimeContext runtime;
	private DashboardPatientList parent;
	private List patientLists;
	private JTable table;
	private PatientListsTableModel tableModel;
	private JDialog dialog;
	private JButton deleteButton;
	private JButton editButton;
	private JButton createButton;
	private JButton cancelButton;
	private IEditorFactory editorFactory;
	private ILogger logger;
	private PatientList listCreated;
	

	/**
	 * The caller's list is shared, not copied: creating a list inserts into it and deleting
	 * removes from it, so the caller sees both changes.
	 */
	public DashboardPatientListEditor(IRuntimeContext runtime, DashboardPatientList parent, List patientLists) {
		this.runtime = runtime;
		this.parent = parent;
		this.patientLists = patientLists;
		this.logger = runtime.getLogger(DashboardPatientListEditor.class);
		init();
	}

	/**
	 * If the factory lookup fails, editorFactory stays null. Every later editor call then throws,
	 * and that is caught and logged, so create and edit return nothing instead of failing.
	 */
	private void init() {
		if (null == editorFactory) {
			try {
				EditorFactoryFactory editorFactoryFactory = new EditorFactoryFactory();
				editorFactoryFactory.setRuntime(runtime);
				editorFactory = editorFactoryFactory.getFactory(PatientSelection.class.getName());
			} catch (FactoryException ex) {
				logger.error(ex.getLocalizedMessage(), ex);
			}
		}
		tableModel = new PatientListsTableModel(this, patientLists);
		// Reset so getList returns only a list created during this interaction, or null.
		listCreated = null;
	}


	/**
	 * Retreive a newly created patient list.
	 * 
	 * @return A PatientList selected/created from the current user interaction.
	 */
	public PatientList getList() {
		// The row count covers only the lists the table model keeps, not all of patientLists. If
		// every list is filtered out, the user goes straight to the create flow and no dialog is
		// shown.
		if (tableModel.getRowCount() == 0) {
			createNewList();
		} else {
		    showCreateEditDialog();
		}
		return listCreated;
	}

	/**
	 * Builds the dialog to allow the user to edit or delete an existing patient list. 
	 */
	private void showCreateEditDialog() {
		table = createJTable();
		JScrollPane sp = new JScrollPane(table);
		Dimension d = new Dimension(400,200);
		sp.setMinimumSize(d);
		sp.setPreferredSize(d);
		Object[] options = createButtons();
		// Selecting row 0 fires valueChanged, which enables the edit and delete buttons.
		// createButtons must have run first, because enableButtons dereferences those buttons.
		table.getSelectionModel().setSelectionInterval(0,0);
		JOptionPane pane = new JOptionPane(sp, JOptionPane.PLAIN_MESSAGE,JOptionPane.DEFAULT_OPTION, null, options, createButton);
		dialog = pane.createDialog(parent.getRootPane(), "Create/Edit Patient List");
		// The dialog from JOptionPane.createDialog is modal, so getList returns only after the
		// dialog is disposed by Close or by a successful New List.
		dialog.show();
	}

	/**
	 * Creates the JTable instance that displays the existing patient lists.
	 * 
	 * @return JTable with the list model. 
	 */
	private JTable createJTable() {
		JTable result = new JTable(tableModel);
		result.setRowSelectionAllowed(true);
		result.setColumnSelectionAllowed(false);
		result.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		result.getColumnModel().getColumn(0).setWidth(100);
		result.getColumnModel().getColumn(1).setWidth(300);
		result.getSelectionModel().addListSelectionListener(this);
		return result;
	}

	/**
	 * Creates the buttons to be added to the bottom of the dialog.  Handler methords are included we well.
	 *  
	 * @return Array of buttons to call later to add to a dialog. 
	 */
	private Object[] createButtons() {
		Object[] result = new Object[4];
		editButton = new JButton("Edit List");
		editButton.setMnemonic('E');
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editSelectedList();
			}
		});
		result[0] = editButton;

		deleteButton = new JButton("Delete List");
		deleteButton.setMnemonic('D');
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirmDeleteSelectedList();
			}
		});
		result[1] = deleteButton;

		createButton = new JButton("New List");
		createButton.setMnemonic('N');
		createButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createNewList();
			}
		});
		result[2] = createButton;

		cancelButton = new JButton("Close");
		cancelButton.setMnemonic('C');
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		result[3] = cancelButton;
		return result;
	}

	/**
	 * Launch the editor for the selected PatientList.
	 */
	private void editSelectedList() {
		PatientList list = getSelectedList();
    	if (list == null) 
    		return;
		editPatientList(list);
		// This refreshes the Definition column even when the edit was cancelled; the recomputed
		// text is then unchanged.
		tableModel.update(list);
	}

	/**
	 * Confirm deletion of the current patient list.
	 */
	private void confirmDeleteSelectedList() {
		PatientList list = getSelectedList();
		if (list == null)
			return;
		// The list's toString supplies the name shown in the question.
		String message = new StringBuffer().append("Are you certain you would like to delete the patient list, '").append(list).append("'?").toString();
		if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(getParent(), message, "Delete List?", JOptionPane.YES_NO_OPTION)) {
		    deleteList(list);
		}
	}


	/**
	 * Delete the given patient list.
	 *
	 * @param list A PatientList object to delete.
	 */
	private void deleteList(PatientList list) {
		// The list is removed from the shared list and from the table's own copy, which keep
		// separate indices.
		patientLists.remove(list);
		tableModel.delete(list);		
	}
	
	/**
	 * Create a new patient list on top of any others.
	 */
	private void createNewList() {
		PatientList result = createNewPatientList();
		if (result != null) {
			// The new list goes to the front of the shared list but is not added to the table.
			// Disposing the dialog lets getList return it.
			patientLists.add(0, result);
			if (dialog != null)
				dialog.dispose();
		}
	}

    /**
     * Closes the create/edit dialog.
     */
	private void cancel() {
		dialog.dispose();
	}

	public void valueChanged(ListSelectionEvent e) {
		enableButtons();
	}
	
	private void enableButtons() {
		boolean enableButtons = getSelectedList() != null;
		editButton.setEnabled(enableButtons);
		deleteButton.setEnabled(enableButtons);
	}
    
    /**
     * Get the parent component, dependent on which parent was given at construction and what has been created so far.
     *
     * @return Component that is the parent of this window if one can be found.
     */
    private Component getParent() {
    	// Prefer the open dialog so confirmations stack above it. In the empty-table path no
    	// dialog exists yet, so the parent's root pane is used.
    	if (dialog != null)
    		return dialog;
    	return parent.getRootPane();
    }

    /**
     * Get the currently selected patient list.
     *
     * @return PatientList instance selected or null if none are selected.
     */
    private PatientList getSelectedList() {
		// A row of -1 means no selection. The upper bound also guards against a row that was just
		// deleted.
		int row = table.getSelectedRow();
		if (row >= 0 && row < tableModel.getRowCount()) 
			return (PatientList)tableModel.getValueAt(row,0);
		return null;
    }

    /**
     * Edit the current list by re-launching the selection editor.
     *
     * @param list A PatientList instance that will be passed into the editor to edit.
     */
    private void editPatientList(PatientList list) {
		try {
			IRunnableEditorPanel editor = editorFactory.getEditor();
			editor.setValues(list.listIDs);
			editor.init();
			if (JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog(getParent(), editor, editor.getWindowHeader(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE))
				return;
			// An empty selection leaves the list's existing IDs untouched.
			if (editor.getValues().size() == 0)
				return;
			// The IDs are replaced on the same PatientList object, so the entry in the shared list
			// changes too.
			list.listIDs = editor.getValues();
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage(), e);
		}
    }

    /**
     * Creates a new patient list by asking the user for the Patient Selection query definition and also a name for
     * the new list. 
     *
     * @return PatientList object that reflects the newly created patient list or null if none was allowed to be 
     * constructed by the user.
     */
    private PatientList createNewPatientList() {
		try {
			PatientSelection patientSelect = new PatientSelection();
			IRunnableEditorPanel editor = editorFactory.getEditor();
			editor.setValues(patientSelect.getValues());
			editor.init();
			if (JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog(getParent(), editor, editor.getWindowHeader(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE))
				return null;
			if (editor.getValues().size() == 0)
				return null;
			String defaultName = getUniqueListName(editor.getDisplayText());
			JTextField listName = new JTextField(defaultName);
			listName.selectAll();
			JLabel label = new JLabel("Enter a name for the new list: ");
			label.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
			label.setHorizontalAlignment(SwingConstants.LEFT);
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add(label, null);
			panel.add(listName, null);
			if (JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog(getParent(), panel, "Patient List Name:", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE))
				return null;
			// The prefix is always added, e.g. typing "Ward 3" gives "Patients: Ward 3". A blank
			// entry gives just "Patients: ".
			listCreated = new PatientList(LIST_NAME_PREFIX + listName.getText().trim(), editor.getValues());
			return listCreated;
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage(), e);
		}
		return null;
    }
	
	private String getListDefinition(PatientList list) {
		try {
			IRunnableEditorPanel editor = editorFactory.getEditor();
			editor.setValues(list.listIDs);
			editor.init();
			return editor.getDisplayText();
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage(), e);
		}
		return null;
	}
	
	/**
	 * Editor text of 1 to 19 characters after trimming is used as is. Otherwise the name is "List
	 * n", with n the smallest number from 1 that no existing name ends with " n". For example,
	 * with "List 1" and "Patients: Unit 2" present, the result is "List 3".
	 */
	private String getUniqueListName(String display) {
		if (display != null) {
			display = display.trim();
			if(display.length() > 0 && display.length() < 20)
				return display;
		}
		int num = 1;
		searchAgain:
		while (true) {
			String suffix = new StringBuffer().append(" ").append(num).toString();
			Iterator i = patientLists.iterator();
			while (i.hasNext()) {
				PatientList listOfPatients = (PatientList)i.next();
				if (listOfPatients.listName.endsWith(suffix)) {
					num++;
					continue searchAgain;
				}				
			}
			return new StringBuffer().append(LIST_NAME_DEFAULT).append(num).toString();
		}
	}
	
    /**
     * A snapshot of the displayable lists. Its rows do not line up with patientLists, so rows are
     * located by indexOf.
     */
    private static class PatientListsTableModel extends AbstractTableModel {
        
		List data;
		List definitions;
		private final DashboardPatientListEditor editor;
		
    	public PatientListsTableModel(DashboardPatientListEditor editor, List patientLists) {
    		this.editor = editor;
    		data = new ArrayList();
    		definitions = new ArrayList();
    		Iterator i = patientLists.iterator();
    		while (i.hasNext()) {
    			PatientList list = (PatientList) i.next();
			    // Null lists, lists without IDs, and the CPRS default list are left out of the
			    // table.
			    if (list.isNull()|| list.listIDs.isEmpty() || DashboardPatientList.CPRS_DEFAULT_LIST_DEF.equals(list.listIDs)) {
			        continue;
                }
    			data.add(list);
    			// definitions runs parallel to data, index for index. An entry is null when the
    			// editor could not build the text.
    			definitions.add(editor.getListDefinition(list));
    		}
        }
    	
    	/**
    	 * The row is found by equals, and both parallel lists are shortened together so they stay
    	 * aligned.
    	 */
    	public void delete(Object o) {
    		int pos = data.indexOf(o);
    		if (pos != -1) {
    			data.remove(pos);
    			definitions.remove(pos);
    			fireTableRowsDeleted(pos, pos);
    		}
    	}
    	
    	public void update(PatientList list) {
    		int pos = data.indexOf(list);
    		if (pos != -1) {
    			definitions.set(pos, editor.getListDefinition(list));
    			fireTableRowsUpdated(pos, pos);
    		}
    	}
    	
		public int getRowCount() {
			return data.size();
		}

		public int getColumnCount() {
			return 2;
		}

		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
				case 0 : return "List Name";
				case 1 : return "Definition";
			}
			return null;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			switch (columnIndex) {
				// Column 0 holds the PatientList object itself, which getSelectedList casts back;
				// the cell shows its toString.
				case 0 : return data.get(rowIndex);
				case 1 : return definitions.get(rowIndex);
			}
			return null;
		}
    	
    }
}
