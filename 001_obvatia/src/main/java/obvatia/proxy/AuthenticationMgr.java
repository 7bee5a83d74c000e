package obvatia.proxy;

import java.util.List;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.ldap.LDAPSettings;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * Logging in and out of the application server.
 */
public interface AuthenticationMgr {

	/**
	 * @throws obvatia.exceptions.ExhaustedResultSetException when there is no workstation with the number
	 */
	Workstation getWorkstationByNumber(String number) throws ServerArchipelException;

	/**
	 * Opens a session for the user on the workstation.
	 * @param domainLogin true when the user logs in with the domain (LDAP) password
	 * @throws obvatia.exceptions.InvalidSysUserException when the user name or password is wrong
	 * @throws obvatia.exceptions.LicenseException when the licence does not allow the connection
	 */
	void login(String userName, String password, String stationNumber, boolean domainLogin) throws ServerArchipelException;

	/**
	 * @throws obvatia.exceptions.LicenseException when the licence no longer allows the session
	 */
	void checkLicense() throws ServerArchipelException;

	/**
	 * Ends the session.
	 * @param updateUserTimestamp true to record the time the user left
	 */
	void logout(boolean updateUserTimestamp);

	boolean isLDAPModule();

	List<LDAPSettings> getLDAPSettings(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * @return the message shown to the users at login, null when there is none
	 */
	String getMessageAtLogin() throws ServerArchipelException;
}
