package gov.va.med.hds.cd.ccow;

import java.util.Map;

/**
 * A participant's link to the clinical context manager.
 */
public interface IClinicalContextBroker {

	/** True while joined to a context manager. */
	boolean isConnected();

	/** The items of the current context, by item name; empty when not joined. */
	Map getContextItems();
}
