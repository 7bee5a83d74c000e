package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customer of the laundry.
 */
public class Customer extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long number;
	private String name;
	/** the language of the customer's documents, null for the plant's */
	private Language language;
	/** true when no delivery note is printed for the customer */
	private boolean suppressPrintDelNote;

	public Customer(long id, long number, String name, Language language) {
		super(id);
		this.number = number;
		this.name = name;
		this.language = language;
	}

	public long getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public Language getLanguage() {
		return language;
	}

	public boolean isSuppressPrintDelNote() {
		return suppressPrintDelNote;
	}

	public void setSuppressPrintDelNote(boolean suppressPrintDelNote) {
		this.suppressPrintDelNote = suppressPrintDelNote;
	}
}
