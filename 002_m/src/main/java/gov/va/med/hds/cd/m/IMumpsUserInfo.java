package gov.va.med.hds.cd.m;

import gov.va.med.hds.cd.security.IUserInfo;

import java.security.Principal;

/**
 * The signed-on user as the M server knows him; held as a principal of the security Subject.
 */
public interface IMumpsUserInfo extends IUserInfo, Principal {

	String getDivisionIEN();

	String getDivisionStationName();

	String getDivisionStationNumber();

	String getDTime();

	String getDuz();

	String getNewPerson01();

	String getFirstName();

	String getLastName();

	String getMiddleName();

	String getPrefix();

	String getSuffix();

	String getTitle();

	String getLanguage();

	String getServiceSection();

	/** Principals that name themselves override this. */
	default String getName() {
		return getClass().getName();
	}
}
