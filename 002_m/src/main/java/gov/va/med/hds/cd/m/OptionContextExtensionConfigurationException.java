package gov.va.med.hds.cd.m;

/**
 * A plugin descriptor's optionContext extension is invalid.
 */
public class OptionContextExtensionConfigurationException extends MumpsFactoryException {

	public OptionContextExtensionConfigurationException(String message) {
		super(message);
	}

}
