/*
 * Callback that receives a ConfigDAOEvent, with its result or exception, when a DAO query ends.
 */
package gov.va.med.hds.cd.config;

import java.util.EventListener;

public interface IConfigDAOListener extends EventListener {

	public void callFinished(ConfigDAOEvent configDAOEvent);
}
