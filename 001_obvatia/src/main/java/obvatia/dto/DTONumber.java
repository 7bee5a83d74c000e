package obvatia.dto;

import java.io.Serializable;

/**
 * Two numbers the server gives together: an ID and a number.
 */
public class DTONumber implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long id;
	private final long number;

	public DTONumber(long id, long number) {
		this.id = id;
		this.number = number;
	}

	public long getID() {
		return id;
	}

	public long getNumber() {
		return number;
	}
}
