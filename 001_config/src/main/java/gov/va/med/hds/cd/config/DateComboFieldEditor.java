/*
 * Edits a parameter holding an M date through a date combo. loadInitialValue parses the stored
 * number into the combo, getValue packs the chosen date back, and FieldEditor.store writes it only
 * when it differs.
 */
package gov.va.med.hds.cd.config;

import gov.va.med.hds.cd.spectrum.date.DateComboBox;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;

/**
 * A labelled date combo, kept as an M (FileMan) date: (year - 1700) month day, e.g. 3061001.
 */
public class DateComboFieldEditor extends FieldEditor {

	private DateComboBox dateCombo = new DateComboBox();

	private String initialValue;

	public DateComboFieldEditor(String label) {
		JLabel jLabel = new JLabel(label);
		jLabel.setLabelFor(dateCombo);
		add(jLabel);
		add(dateCombo);
	}

	public void loadInitialValue() {
		// Kept so that getValue can hand back the original string, time part included, while the
		// date is unchanged.
		initialValue = parameter == null ? null : parameter.getValue();
		if (parameter == null || parameter.getValue() == null)
			return;
		String value = parameter.getValue().trim();
		if (value.indexOf('.') >= 0)
			value = value.substring(0, value.indexOf('.'));
		try {
			int fmDate = Integer.parseInt(value);
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			// For 3061001 this sets the year to 306 + 1700 = 2006, the month to Calendar index 9
			// (October) and the day to 1.
			calendar.set(fmDate / 10000 + 1700, fmDate / 100 % 100 - 1, fmDate % 100);
			dateCombo.setSelectedDate(calendar.getTime());
		} catch (NumberFormatException e) {
			// not an M date: the combo keeps its date
		}
	}

	protected String getValue() {
		Date date = dateCombo.getSelectedDate();
		if (date == null)
			return null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int fmDate = (calendar.get(Calendar.YEAR) - 1700) * 10000
			+ (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
		// If 3061001.1430 was loaded and the date stays 2006-10-01, the whole stored string comes
		// back, so FieldEditor.store sees no change.
		if (initialValue != null && initialValue.trim().startsWith(String.valueOf(fmDate) + "."))
			return initialValue;
		return String.valueOf(fmDate);
	}
}
