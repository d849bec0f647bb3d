package gov.va.med.hds.cd.m;

/**
 * A plugin descriptor's rpc extension is invalid.
 */
public class PluginDescriptorException extends MumpsFactoryException {

	public PluginDescriptorException(String message) {
		super(message);
	}

}
