package gov.va.med.hds.cd.ccow;

import java.util.Map;

/**
 * Told when the clinical context changes.
 */
public interface IContextObserver {

	void contextChanged();

	/** The patient this observer shows, or null. */
	Map getDisplayedPatient();
}
