/*
 * Edits a relative M date as a day offset in a bounded spinner. It reads "T", "T+n" or "T-n" and
 * writes the value back in the same form.
 */
package gov.va.med.hds.cd.config;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A labelled spinner of days from today, kept as an M relative date ("T", "T-30", "T+5").
 */
public class RelativeDateSpinnerFieldEditor extends FieldEditor {

	private SpinnerNumberModel model;

	public RelativeDateSpinnerFieldEditor(String label, int minDays, int maxDays) {
		// The spinner starts at 0, clamped into the range: with minDays 5 and maxDays 10 it starts
		// at 5, and with -30 and -7 it starts at -7.
		model = new SpinnerNumberModel(Math.max(minDays, Math.min(0, maxDays)), minDays, maxDays, 1);
		JSpinner spinner = new JSpinner(model);
		JLabel jLabel = new JLabel(label);
		jLabel.setLabelFor(spinner);
		add(jLabel);
		add(spinner);
		add(new JLabel("days from today"));
	}

	public void loadInitialValue() {
		if (parameter == null || parameter.getValue() == null)
			return;
		String days = parameter.getValue().trim().toUpperCase();
		if (days.startsWith("T"))
			days = days.substring(1);
		if (days.startsWith("+"))
			days = days.substring(1);
		try {
			// Once T and + are stripped, "t-30" parses as -30 and a bare "T" as 0; an offset
			// outside the range leaves the spinner unchanged.
			int value = days.length() == 0 ? 0 : Integer.parseInt(days);
			if (((Integer) model.getMinimum()).intValue() <= value
				&& ((Integer) model.getMaximum()).intValue() >= value)
				model.setValue(Integer.valueOf(value));
		} catch (NumberFormatException e) {
			// not a relative date: the spinner keeps its value
		}
	}

	protected String getValue() {
		int days = model.getNumber().intValue();
		return days == 0 ? "T" : days > 0 ? "T+" + days : "T" + days;
	}
}
