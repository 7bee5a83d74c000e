package obvatia.bl.pwb;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.CodedObject;

/**
 * A page of product buttons on the counting screens, shown as a tab in its colour.
 */
public class TouchScreenPage extends CodedObject {

	private static final long serialVersionUID = 1L;

	/** the program the page is for (1 = soil receiving, ...) */
	private int application;
	/** the colour of the tab as a hexadecimal RGB value */
	private String color;
	private List<TouchScreenButton> allTouchScreenButton = new ArrayList<TouchScreenButton>();

	public TouchScreenPage(long id, String code, String description, int application, String color) {
		super(id, code, description);
		this.application = application;
		this.color = color;
	}

	public int getApplication() {
		return application;
	}

	public String getColor() {
		return color;
	}

	public List<TouchScreenButton> getAllTouchScreenButton() {
		return allTouchScreenButton;
	}
}
