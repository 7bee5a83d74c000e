package obvatia.bl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import obvatia.bl.customer.Language;

/**
 * The description of a business object in a language: one line, or several lines (a touch-screen
 * button shows up to three).
 */
public class DescriptionObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/** the pending change ('I' insert, ...), as the server reads it */
	private char dbFlag;
	private Language language;
	private List<String> descriptionList;

	public DescriptionObject(String description) {
		this(' ', null, description);
	}

	public DescriptionObject(char dbFlag, Language language, String description) {
		this(dbFlag, language, new ArrayList<String>(Collections.singletonList(description)));
	}

	public DescriptionObject(char dbFlag, Language language, List<String> descriptionList) {
		this.dbFlag = dbFlag;
		this.language = language;
		this.descriptionList = descriptionList;
	}

	/**
	 * @return the first line of the description
	 */
	public String getDescription() {
		return descriptionList.isEmpty() ? null : descriptionList.get(0);
	}

	public List<String> getDescriptionList() {
		return descriptionList;
	}

	public Language getLanguage() {
		return language;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public String toString() {
		return getDescription();
	}
}
