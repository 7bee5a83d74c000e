package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Employee;

/**
 * A user of the system, with the password to log in and the language of the texts.
 */
public class SysUser extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String name;
	private String password;
	private Language language;
	/** the employee the user is, null for none */
	private Employee employee;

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

	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}
}
