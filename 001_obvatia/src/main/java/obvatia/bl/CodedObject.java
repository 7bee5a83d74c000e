package obvatia.bl;

import obvatia.bl.customer.Language;

/**
 * A business object known to the user by a code and a description.
 */
public class CodedObject extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String code;
	private String description;

	public CodedObject() {
	}

	public CodedObject(long id) {
		super(id);
	}

	public CodedObject(long id, String code, String description) {
		super(id);
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the description in the language (one description is kept, shown in every language)
	 */
	public DescriptionObject getDescription(Language language) {
		return new DescriptionObject(description);
	}
}
