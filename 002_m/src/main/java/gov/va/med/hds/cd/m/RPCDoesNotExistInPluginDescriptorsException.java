package gov.va.med.hds.cd.m;

/**
 * An rpc key is not declared in the calling plugin's descriptor.
 */
public class RPCDoesNotExistInPluginDescriptorsException extends MumpsException {

	public RPCDoesNotExistInPluginDescriptorsException(String message) {
		super(message);
	}

}
