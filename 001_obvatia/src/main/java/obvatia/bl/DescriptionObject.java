package obvatia.bl;

import java.io.Serializable;

/**
 * The description of a business object in a language.
 */
public class DescriptionObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String description;

	public DescriptionObject(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return description;
	}
}
