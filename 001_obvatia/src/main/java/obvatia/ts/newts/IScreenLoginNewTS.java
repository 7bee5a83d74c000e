package obvatia.ts.newts;

/**
 * The login screen of a touch-screen program.
 */
public interface IScreenLoginNewTS {

	/**
	 * Adds the screens of the program, once the user is logged in.
	 */
	void addAllScreens();
}
