package obvatia.dto;

import java.io.Serializable;

/**
 * A number with a decimal value and a name, as the server gives them together.
 */
public class DTODouble implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long id;
	private final double number2;
	private final String name;

	public DTODouble(long id, double number2, String name) {
		this.id = id;
		this.number2 = number2;
		this.name = name;
	}

	public long getID() {
		return id;
	}

	public double getNumber2() {
		return number2;
	}

	public String getName() {
		return name;
	}
}
