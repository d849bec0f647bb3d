package gov.va.med.hds.cd.security;

/**
 * The signed-on user, as the desktop shows him.
 */
public interface IUserInfo {

	String getFirstName();

	String getLastName();
}
