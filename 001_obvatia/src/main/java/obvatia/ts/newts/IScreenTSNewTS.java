package obvatia.ts.newts;

import javax.swing.event.ChangeEvent;

/**
 * A screen of a touch-screen program ({@link MainApplicationNewTS}).
 */
public interface IScreenTSNewTS {

	void setTSParent(IMainApplicationNewTS parent);

	void setScreenNumber(int screenNumber);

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

	void stateChanged(ChangeEvent e);
}
