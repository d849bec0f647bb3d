package gov.va.med.hds.cd.config;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * One row of a preference page, editing the value of one parameter.
 */
public abstract class FieldEditor extends JPanel {

	protected IParameter parameter;

	protected FieldEditor() {
		super(new FlowLayout(FlowLayout.LEFT, 5, 0));
	}

	public void setParameter(IParameter parameter) {
		this.parameter = parameter;
	}

	public IParameter getParameter() {
		return parameter;
	}

	/**
	 * Shows the parameter's value in the editor.
	 */
	public abstract void loadInitialValue();

	/**
	 * The value the editor shows, as the parameter keeps it.
	 */
	protected abstract String getValue();

	/**
	 * Puts a changed value into the configuration.
	 */
	public void store(IConfiguration configuration) throws ConfigurationException {
		if (parameter == null)
			return;
		String value = getValue();
		if (value == null || value.equals(parameter.getValue()))
			return;
		parameter.setValue(value);
		configuration.putParameter(parameter);
	}
}
