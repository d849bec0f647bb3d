package gov.va.med.hds.cd.config;

import java.util.EventObject;

/**
 * The end of a DAO query: its result object, or the exception it failed with.
 */
public class ConfigDAOEvent extends EventObject {

	private Object resultObject;
	private Exception exception;

	public ConfigDAOEvent(Object source, Object resultObject, Exception exception) {
		super(source);
		this.resultObject = resultObject;
		this.exception = exception;
	}

	public Object getResultObject() {
		return resultObject;
	}

	public Exception getException() {
		return exception;
	}
}
