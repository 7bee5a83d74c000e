package obvatia.ts;

import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;

/**
 * A touch-screen program as its screens ({@link IScreenTS}) see it.
 */
public interface IMainApplicationTS {

	void setWeighUnitVersionVisible(boolean visible);

	void setCOMPanel(JPanel panel);

	void removeCOMPanel(JPanel panel);

	/**
	 * Shows the screen in the mode, calling the screen's setters named after the keys of params with their values.
	 */
	void showScreen(int id, int mode, HashMap params);

	void showScreen(int id, int mode);

	void showScreen(int id);

	/**
	 * @return the screen shown, null before the first
	 */
	IScreenTS getCurrentScreen();

	int getMode();

	void setKeypadEnabled(boolean enabled);

	void setKeypadType(int type);

	void stateChanged(ChangeEvent e);

	void shutDown();

	void startLicenseCheckTimer();

	void stopLicenseCheckTimer();

	IScreenTS getScreen(int id);
}
