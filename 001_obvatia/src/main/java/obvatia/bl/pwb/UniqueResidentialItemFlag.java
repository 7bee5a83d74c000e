package obvatia.bl.pwb;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.Flag;

/**
 * A flag put on a residential item, on a day, with a free text.
 */
public class UniqueResidentialItemFlag extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private Flag flag;
	private Date flagDate;
	private String freeText;

	public UniqueResidentialItemFlag(Flag flag, Date flagDate, String freeText) {
		this.flag = flag;
		this.flagDate = flagDate;
		this.freeText = freeText;
	}

	public Flag getFlag() {
		return flag;
	}

	public String getFreeText() {
		return freeText;
	}
}
