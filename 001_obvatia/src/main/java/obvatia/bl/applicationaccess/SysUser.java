package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;

/**
 * A user of the system, with the password to log in and the language of the texts.
 */
public class SysUser extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String name;
	private String password;
	private Language language;

	public SysUser(long id, String name, String password, Language language) {
		super(id);
		this.name = name;
		this.password = password;
		this.language = language;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public Language getLanguage() {
		return language;
	}
}
