/*
 * Serializable value that a Customer keeps as its visit address; zip code and city are set only by
 * the constructor, while street and state may be changed afterwards.
 */
package obvatia.bl.customer;

import java.io.Serializable;

/**
 * A postal address.
 */
public class Address implements Serializable {

	private static final long serialVersionUID = 1L;

	private String street;
	private String zipCode;
	private String city;
	/** the state or province, null for none */
	private String state;

	/**
	 * The state is not taken here: it stays null until setState is called.
	 */
	public Address(String street, String zipCode, String city) {
		this.street = street;
		this.zipCode = zipCode;
		this.city = city;
	}

	public String getStreet() {
		return street;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getCity() {
		return city;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
