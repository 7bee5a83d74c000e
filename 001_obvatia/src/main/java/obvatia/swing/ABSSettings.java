package obvatia.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.util.List;

import javax.swing.UIManager;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepartment;

/**
 * The settings of the client's session: the workstation, the business unit and language the user
 * works in, and a few choices of the screens.
 */
public class ABSSettings {

	/** the background of a field whose object has instructions for the user */
	public static final Color COLOR_USERINFO = new Color(255, 255, 150);

	/** the font of the ABS screens */
	private static final String ABS_FONT_NAME = "Dialog";

	private static Workstation workstationSettings;
	private static BusinessUnit currentBusinessUnit;
	private static Language currentLanguage;
	private static PlantDepartment currentPlantDepartment;
	private static List<Language> allConfiguredLanguages;
	private static boolean showToolbarText;
	private static int flagScreenXCoordinate;
	private static int flagScreenYCoordinate;

	public static String getABSFontName() {
		return ABS_FONT_NAME;
	}

	public static Workstation getWorkstationSettings() {
		return workstationSettings;
	}

	public static void setWorkstationSettings(Workstation workstation) {
		workstationSettings = workstation;
	}

	public static BusinessUnit getCurrentBusinessUnit() {
		return currentBusinessUnit;
	}

	/**
	 * @param mainFrame the frame whose title shows the business unit, null when none does
	 */
	public static void setCurrentBusinessUnit(Frame mainFrame, BusinessUnit businessUnit) {
		currentBusinessUnit = businessUnit;
		if (mainFrame != null) {
			mainFrame.setTitle(businessUnit.getDescription());
		}
	}

	public static PlantDepartment getCurrentPlantDepartment() {
		return currentPlantDepartment;
	}

	/**
	 * @param mainFrame the frame of the program, null for none
	 */
	public static void setCurrentPlantDepartment(Frame mainFrame, PlantDepartment plantDepartment) {
		currentPlantDepartment = plantDepartment;
	}

	public static Language getCurrentLanguage() {
		return currentLanguage;
	}

	/**
	 * @param mainFrame the frame whose menu offers the languages, null when none does
	 */
	public static void setCurrentLanguageForMenu(Frame mainFrame, Language language) {
		currentLanguage = language;
	}

	/**
	 * @param mainFrame the frame whose menu offers the languages, null when none does
	 */
	public static void setAllConfiguredLanguagesForMenu(Frame mainFrame, List<Language> languages) {
		allConfiguredLanguages = languages;
	}

	public static void setShowToolbarText(boolean show) {
		showToolbarText = show;
	}

	public static void setFlagScreenXCoordinate(int x) {
		flagScreenXCoordinate = x;
	}

	public static void setFlagScreenYCoordinate(int y) {
		flagScreenYCoordinate = y;
	}

	/**
	 * @param enabled true when Enter presses the focused button of the message dialogs
	 */
	public static void enableEnterOnOptionPane(boolean enabled) {
		UIManager.put("Button.defaultButtonFollowsFocus", enabled);
	}

	/**
	 * Sets a fixed-width font for the delivery notes, whose columns are aligned with spaces.
	 */
	public static void setDeliveryNoteFont() {
		UIManager.put("TextPane.font", new Font(Font.MONOSPACED, Font.PLAIN, 12));
	}
}
