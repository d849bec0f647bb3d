/*
 * Holds one configuration parameter as plain mutable fields. The name is fixed at construction,
 * while key, full name, value and default value are filled in afterwards by the code that reads or
 * builds the parameter.
 */
package gov.va.med.hds.cd.config.internal;

import gov.va.med.hds.cd.config.IConfiguration;
import gov.va.med.hds.cd.config.IParameter;
import gov.va.med.hds.cd.config.IParameterCategory;

/**
 * One parameter of a parameter category.
 */
public class Parameter implements IParameter {

	private String name;
	/**
	 * Null until setKey; categories file parameters under this key, so re-keying a filed parameter
	 * goes through the category's updateParameter.
	 */
	private String key;
	private String fullName;
	private String value;
	private String defaultValue;
	private IConfiguration configuration;
	private IParameterCategory category;

	public Parameter(String name, IConfiguration configuration, IParameterCategory category) {
		this.name = name;
		this.configuration = configuration;
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String toString() {
		return name;
	}
}
