package gov.va.med.hds.cd.config;

/**
 * One parameter. Its key is "name^entity^parameter^instance"; its full name is the name the
 * server knows it by.
 */
public interface IParameter {

	public String getKey();

	public void setKey(String key);

	public String getName();

	public String getFullName();

	public void setFullName(String fullName);

	public String getValue();

	public void setValue(String value);

	public String getDefaultValue();

	public void setDefaultValue(String defaultValue);
}
