package gov.va.med.hds.cd.m;

/**
 * A plugin descriptor declares no optionContext extension.
 */
public class NoOptionContextInPluginDescriptorException extends MumpsFactoryException {

	public NoOptionContextInPluginDescriptorException(String message) {
		super(message);
	}

}
