package gov.va.med.hds.cd.config;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * A labelled combo box: shows display names, keeps the matching value.
 */
public class ComboBoxFieldEditor extends FieldEditor {

	private JComboBox comboBox = new JComboBox();

	private String[] values = new String[0];

	public ComboBoxFieldEditor(String label, Border border) throws ComboBoxFieldEditorException {
		setBorder(border);
		JLabel jLabel = new JLabel(label);
		jLabel.setLabelFor(comboBox);
		add(jLabel);
		add(comboBox);
	}

	public void setComboBoxModel(String[] displayNames, String[] values) {
		this.values = values;
		comboBox.removeAllItems();
		for (int i = 0; i < displayNames.length; i++) {
			comboBox.addItem(displayNames[i]);
		}
	}

	public void loadInitialValue() {
		if (parameter == null)
			return;
		// a value not in the list selects nothing, so storing leaves the parameter as it was
		comboBox.setSelectedIndex(-1);
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(parameter.getValue()))
				comboBox.setSelectedIndex(i);
		}
	}

	protected String getValue() {
		int index = comboBox.getSelectedIndex();
		return index < 0 ? null : values[index];
	}
}
