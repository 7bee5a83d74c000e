package obvatia.bl.plant;

import obvatia.bl.CodedObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Language;

/**
 * A plant (laundry site); system settings are kept per plant.
 */
public class Plant extends CodedObject {

	private static final long serialVersionUID = 1L;

	/** the language of the plant's texts */
	private Language language;
	private Address address;
	private String phoneNo;
	private String faxNo;

	public Plant(long id, String code, String description) {
		super(id, code, description);
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	/**
	 * @return the name of the plant (its description)
	 */
	public String getName() {
		return getDescription();
	}

	public Address getAddress() {
		return address;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getFaxNo() {
		return faxNo;
	}

	public void setFaxNo(String faxNo) {
		this.faxNo = faxNo;
	}

	public void setAddress(Address address) {
		this.address = address;
	}
}
