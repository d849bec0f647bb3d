/*
 * STAND-IN (not project code): the M server's Java connector library (VistaLink) is not available;
 * this small replacement has only the members the project calls and hands the work to the
 * in-process M server stand-in (stubs/mserver).
 */
package gov.va.med.vistalink.security.m;

import java.security.Principal;

public interface VistaKernelPrincipal extends Principal {

	/** A demographic value of the user by key, e.g. "KEY_DUZ", "KEY_NAME_FAMILYLAST". */
	String getUserDemographicValue(String key);
}
