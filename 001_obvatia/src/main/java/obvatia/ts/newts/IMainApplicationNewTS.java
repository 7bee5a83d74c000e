package obvatia.ts.newts;

/**
 * A touch-screen program as its screens see it.
 */
public interface IMainApplicationNewTS {

	void addScreen(IScreenTSNewTS screen, int id);

	void showScreen(int id);

	void setLoggedState(boolean logged);

	void closeCurrentScreen();
}
