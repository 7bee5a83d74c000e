package obvatia.dto;

import java.io.Serializable;

/**
 * An object named by its ID, and whether it is active (an OR pack: completely assembled).
 */
public class DTOActive implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long id;
	private final boolean active;

	public DTOActive(long id, boolean active) {
		this.id = id;
		this.active = active;
	}

	public long getID() {
		return id;
	}

	public boolean isActive() {
		return active;
	}
}
