package gov.va.med.hds.cd.ccow;

/**
 * The "gov.va.med.hds.cd.ccow" plug-in: clinical context sharing with other applications.
 */
public interface IContextModule {

	/** A broker that tells the observer of context changes on behalf of the owner. */
	IClinicalContextBroker getBroker(Object owner, IContextObserver observer);

	/** The link that sets the patient context to this patient. */
	String getCcowHref(Object patientId);
}
