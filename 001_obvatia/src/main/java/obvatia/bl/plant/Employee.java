/*
 * Holds an employee's number, name, plant and inactive date, all set once by the constructor since
 * the class has no setters; the ID goes to PersistentObject.
 */
package obvatia.bl.plant;

import java.sql.Date;

import obvatia.bl.PersistentObject;

/**
 * An employee of a plant, known by a number; inactive after the inactive date.
 */
public class Employee extends PersistentObject {

	private static final long serialVersionUID = 1L;

	/**
	 * The employee number is kept apart from the persistent ID given to the superclass, and
	 * nothing here ties the two.
	 */
	private long employeeNumber;
	private String name;
	private Plant plant;
	private Date dateInactive;

	public Employee(long id, long employeeNumber, String name, Plant plant, Date dateInactive) {
		super(id);
		this.employeeNumber = employeeNumber;
		this.name = name;
		this.plant = plant;
		this.dateInactive = dateInactive;
	}

	public long getEmployeeNumber() {
		return employeeNumber;
	}

	public String getName() {
		return name;
	}

	public Plant getPlant() {
		return plant;
	}

	public Date getDateInactive() {
		return dateInactive;
	}
}
