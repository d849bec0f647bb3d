package gov.va.med.hds.cd.config;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * A row without a parameter: a spacer, a heading or an image with text.
 */
public class BlankFieldEditor extends FieldEditor {

	public BlankFieldEditor() {
		this(0, 0);
	}

	public BlankFieldEditor(int top, int bottom) {
		setBorder(new EmptyBorder(top, 0, bottom, 0));
	}

	public BlankFieldEditor(String label, int top, int bottom) {
		this(top, bottom);
		add(new JLabel(label));
	}

	public BlankFieldEditor(ImageIcon icon, String text, int top, int bottom) {
		this(top, bottom);
		add(new JLabel(text, icon, JLabel.LEFT));
	}

	public void loadInitialValue() {
	}

	protected String getValue() {
		return null;
	}
}
