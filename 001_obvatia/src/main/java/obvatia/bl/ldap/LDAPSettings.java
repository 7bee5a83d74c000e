package obvatia.bl.ldap;

import obvatia.bl.PersistentObject;

/**
 * The settings of the LDAP (domain) login module.
 */
public class LDAPSettings extends PersistentObject {

	private static final long serialVersionUID = 1L;

	/** 1 = the application's own login, 2 = domain login */
	private int loginType;

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
}
