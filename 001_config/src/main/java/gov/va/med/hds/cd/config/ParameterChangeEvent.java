package gov.va.med.hds.cd.config;

import java.util.EventObject;

/**
 * A parameter of a configuration got a new value.
 */
public class ParameterChangeEvent extends EventObject {

	private IParameter parameter;

	public ParameterChangeEvent(Object source, IParameter parameter) {
		super(source);
		this.parameter = parameter;
	}

	public IParameter getModifiedParameter() {
		return parameter;
	}
}
