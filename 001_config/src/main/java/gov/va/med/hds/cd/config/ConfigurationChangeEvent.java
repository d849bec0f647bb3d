package gov.va.med.hds.cd.config;

import java.util.EventObject;

/**
 * A parameter category (the subject) was inserted into, updated in or removed from another
 * (the object).
 */
public class ConfigurationChangeEvent extends EventObject {

	public static final int INSERT = 0;
	public static final int UPDATE = 1;
	public static final int REMOVE = 2;

	private IParameterCategory subject;
	private IParameterCategory object;
	private int verb;

	public ConfigurationChangeEvent(Object source, IParameterCategory subject,
		IParameterCategory object, int verb) {
		super(source);
		this.subject = subject;
		this.object = object;
		this.verb = verb;
	}

	public IParameterCategory getSubject() {
		return subject;
	}

	public IParameterCategory getObject() {
		return object;
	}

	public int getVerb() {
		return verb;
	}
}
