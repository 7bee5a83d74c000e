package obvatia.bl.customer;

import java.util.Locale;

import obvatia.bl.CodedObject;

/**
 * A language of the texts; its code is the ISO language code.
 */
public class Language extends CodedObject {

	private static final long serialVersionUID = 1L;

	/** true when the language may be chosen by the system users */
	private boolean useForSystemUser;
	/** true when the descriptions are translated into the language (the reports print them in it) */
	private boolean translateDescription;

	public Language(long id, String code, String description, boolean useForSystemUser) {
		super(id, code, description);
		this.useForSystemUser = useForSystemUser;
	}

	public Locale getLocale() {
		return new Locale(getCode().toLowerCase());
	}

	public boolean isUseForSystemUser() {
		return useForSystemUser;
	}

	public boolean isTranslateDescription() {
		return translateDescription;
	}
}
