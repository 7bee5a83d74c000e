package obvatia.comm;

import java.util.EventObject;

/**
 * A message received from a device (a scanned code, a tag id): the text and its bytes formatted.
 */
public class DeviceEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private String string;
	private String formattedString;

	public DeviceEvent(Object source) {
		super(source);
	}

	public String getString() {
		return string;
	}

	public void setString(String string) {
		this.string = string;
	}

	public void setFormattedString(String formattedString) {
		this.formattedString = formattedString;
	}
}
