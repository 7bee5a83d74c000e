package obvatia.ts;

import javax.swing.Box;
import javax.swing.event.ChangeListener;

/**
 * A screen of a touch-screen program ({@link MainApplicationTS}); it gets the text typed on the
 * program's keypad.
 */
public interface IScreenTS extends KeypadListener, ChangeListener {

	void setTSParent(IMainApplicationTS mainAppTS);

	void setScreenNumber(int screenNumber);

	/**
	 * @return the screen's toolbar, null for none
	 */
	Box getToolBar();

	/**
	 * @return the title shown after the program's title, null for none
	 */
	String getTitle();

	void setMode(int mode);

	/**
	 * Prepares the screen each time it is shown.
	 */
	void setInitialMode();

	/**
	 * Called when another screen is shown.
	 */
	void close();

	void addKeyadNumeric(KeypadNumeric keypad);

	void removeKeyadNumeric(KeypadNumeric keypad);

	/**
	 * Moves the input on to the screen's next field; screens with one field have nothing to do.
	 */
	default void selectNextField() {
	}
}
