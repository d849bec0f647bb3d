/*
 * STAND-IN (not project code): the M server's Java connector library (VistaLink) is not available;
 * this small replacement has only the members the project calls and hands the work to the
 * in-process M server stand-in (stubs/mserver).
 */
package gov.va.med.vistalink.security;

import gov.va.med.vistalink.adapter.cci.VistaLinkConnection;
import gov.va.med.vistalink.security.m.VistaKernelPrincipal;

import java.util.HashMap;
import java.util.Map;

import mserver.MServerSession;

public class VistaKernelPrincipalImpl implements VistaKernelPrincipal {

	private static final Map KEYS = new HashMap();
	static {
		String[] pairs = { "KEY_DUZ", "duz", "KEY_NAME_GIVENFIRST", "firstName", "KEY_NAME_FAMILYLAST", "lastName",
			"KEY_NAME_MIDDLE", "middleName", "KEY_TITLE", "title", "KEY_DIVISION_IEN", "divisionIEN",
			"KEY_DIVISION_STATION_NAME", "divisionStationName", "KEY_DIVISION_STATION_NUMBER", "divisionStationNumber",
			"KEY_DTIME", "dTime", "KEY_NAME_NEWPERSON01", "newPerson01", "KEY_NAME_PREFIX", "prefix",
			"KEY_NAME_SUFFIX", "suffix", "KEY_LANGUAGE", "language", "KEY_SERVICE_SECTION", "serviceSection" };
		for (int i = 0; i < pairs.length; i += 2) {
			KEYS.put(pairs[i], pairs[i + 1]);
		}
	}

	private final MServerSession session;
	private final VistaLinkConnection connection;

	VistaKernelPrincipalImpl(MServerSession session) {
		this.session = session;
		this.connection = new VistaLinkConnection(session);
	}

	public String getUserDemographicValue(String key) {
		String attribute = (String) KEYS.get(key);
		return attribute == null ? null : session.get(attribute);
	}

	public VistaLinkConnection getAuthenticatedConnection() {
		return connection;
	}

	public String getName() {
		return session.get("newPerson01");
	}
}
