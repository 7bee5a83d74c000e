package obvatia.ts;

import obvatia.ABSTSApplication;
import obvatia.bl.ldap.LDAPSettings;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.LastUserProperties;

/**
 * Logs the user of a touch-screen program in on the application server, from the workstation of
 * absclient.properties, and remembers the user for the next login.
 */
public class LoginService {

	/**
	 * @param ldapSetting the settings of the domain login, null when the LDAP module is not used
	 * @throws obvatia.exceptions.InvalidSysUserException when the user name or password is wrong
	 * @throws obvatia.exceptions.LicenseException when the licence does not allow the connection
	 */
	public void login(String userName, String password, LDAPSettings ldapSetting) throws ServerArchipelException {
		boolean domainLogin = ldapSetting != null && ldapSetting.getLoginType() == 2;
		ProxyAppServer.getInstance().getAuthenticationMgr(null).login(userName, password, ABSTSApplication.getStationNumber(), domainLogin);
		LastUserProperties.setUserName(userName);
	}
}
