package obvatia.ts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import obvatia.ABSTSApplication;
import obvatia.bl.PersistentObject;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.JIDCodeField;
import obvatia.server.AppServerStandIn;
import obvatia.ts.newts.MainApplicationNewTS;
import obvatia.ts.newts.ScreenLoginNewTS;
import obvatia.ts.pwb.ScreenSelectClient;
import obvatia.ts.pwb.TabbedPaneProducts;
import obvatia.ts.search.DialogLogin;

/**
 * What the tests of the programs share: a copy of the shipped user folder to start a program with,
 * System.exit kept instead of ending the JVM, and a user's ways to find and press what a screen shows.
 */
public final class TSTestSupport {

	/** the status of the last System.exit called, null before */
	public static volatile Integer exited;

	/** What System.exit turns into during the tests. */
	public static class ExitError extends Error {
		private static final long serialVersionUID = 1L;
		public final int status;

		ExitError(int status) {
			this.status = status;
		}
	}

	/**
	 * Unlike Runnable, the action may throw checked exceptions.
	 */
	public interface Action {
		void run() throws Exception;
	}

	private TSTestSupport() {
	}

	/**
	 * @return the arguments that start a program with a copy of client/ (any free port for the
	 *         single-instance check), as the README does
	 */
	public static String[] startArguments() throws Exception {
		// A new folder for each call, so programs started by different tests never share files.
		Path user = Files.createTempDirectory("absclient");
		Files.createDirectories(user.resolve("config"));
		for (String f : new String[] { "absclient.properties", "log4j.properties", "ABSVersion.properties" }) {
			// Read relative to the working directory, so the tests must run from the project root.
			String text = new String(Files.readAllBytes(Paths.get("client/config", f)), "UTF-8");
			// Only a port written as digits is replaced; any other form of the line stays as it
			// is.
			Files.write(user.resolve("config").resolve(f), text.replaceAll("PortUniqueClient=\\d+", "PortUniqueClient=0").getBytes("UTF-8"));
		}
		// args[1] is the user folder; TSAppBagTransferTest relies on that place.
		return new String[] { "-Install", user.toString(), "-DEBUG", "-ABSVersion:" + user.resolve("config/ABSVersion.properties") };
	}

	/**
	 * Starts the program as its main does, with the arguments, and returns its frame; from then on a
	 * System.exit is trapped.
	 */
	public static <T extends Frame> T launch(Class<T> program, String[] args) throws Exception {
		// The cast to Object passes the array as main's one argument instead of spreading it as
		// varargs.
		program.getMethod("main", String[].class).invoke(null, (Object) args);
		T app = null;
		// With several frames of the class, the last one listed is returned.
		for (Frame f : Frame.getFrames()) {
			if (program.isInstance(f)) {
				app = program.cast(f);
			}
		}
		// Trapped only after main returns, so a System.exit inside main itself still ends the JVM.
		trapExit();
		return app;
	}

	/**
	 * Starts the program's main with the start arguments in a thread of its own; System.exit is
	 * trapped and its status kept in {@link #exited}.
	 */
	public static void startProgram(Consumer<String[]> main) throws Exception {
		String[] args = startArguments();
		// Trapped before the thread starts, so an exit anywhere in main is kept.
		trapExit();
		new Thread(() -> {
			try {
				main.accept(args);
			} catch (ExitError e) {
				// ExitError is an Error, so it passes through the program's catch (Exception)
				// blocks up to here.
				exited = e.status;
			}
		}).start();
	}

	/** From now on a System.exit throws {@link ExitError} instead of ending the JVM. */
	@SuppressWarnings("removal")
	public static void trapExit() {
		// checkPermission allows everything, so only an exit behaves differently.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitError(status);
			}
		});
	}

	@SuppressWarnings("removal")
	public static void releaseExit() {
		System.setSecurityManager(null);
	}

	public static AppServerStandIn server() {
		return (AppServerStandIn) ProxyAppServer.getInstance().getAppServer(null);
	}

	/**
	 * Depth first, each container before its children.
	 */
	public static List<Component> all(Container c) {
		List<Component> found = new ArrayList<Component>();
		for (Component k : c.getComponents()) {
			found.add(k);
			if (k instanceof Container) {
				found.addAll(all((Container) k));
			}
		}
		return found;
	}

	public static AbstractButton button(Container c, String text) {
		for (Component k : all(c)) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
				return (AbstractButton) k;
			}
		}
		throw new AssertionError("No button " + text);
	}

	public static <T> T first(Container c, Class<T> cls) {
		// Throws NoSuchElementException when the container holds none of the class.
		return cls.cast(all(c).stream().filter(cls::isInstance).findFirst().get());
	}

	/** Runs the action on the event thread, without waiting; a System.exit in it is kept in {@link #exited}. */
	public static void onEdt(Action action) {
		// Not waiting lets the test answer a modal dialog the action opens.
		SwingUtilities.invokeLater(() -> {
			try {
				action.run();
			} catch (ExitError e) {
				exited = e.status;
			} catch (Exception e) {
				// Any other exception goes to the event thread's uncaught handler.
				throw new IllegalStateException(e);
			}
		});
	}

	public static void press(AbstractButton b) {
		onEdt(b::doClick);
	}

	/** Waits up to 15 s for the condition and fails when it is not met by then. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 300 × 50 ms = 15 s.
		for (int i = 0; i < 300 && !holds(condition); i++) {
			Thread.sleep(50);
		}
		// Checked once more without the guard, so a condition that still throws fails with its own
		// exception.
		assertTrue(condition.getAsBoolean());
	}

	/** A condition that reads a screen while the event thread builds it may throw: it does not hold yet. */
	private static boolean holds(BooleanSupplier condition) {
		try {
			return condition.getAsBoolean();
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Waits for a showing window of the class (other than those of the classes left out) and returns it. */
	@SafeVarargs
	public static <T extends Window> T dialog(Class<T> cls, Class<? extends Window>... leftOut) throws InterruptedException {
		// The lambda fills the list; waitFor stops at the first pass that finds a window.
		List<T> found = new ArrayList<T>();
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				boolean left = false;
				for (Class<? extends Window> l : leftOut) {
					// With no classes left out, no window is left out.
					left |= l.isInstance(w);
				}
				if (w.isShowing() && cls.isInstance(w) && !left) {
					found.add(cls.cast(w));
				}
			}
			return !found.isEmpty();
		});
		return found.get(0);
	}

	/** Maps COM&lt;comport&gt; to a new pty in the folder; the test writes to the other end, &lt;name&gt;Host. */
	public static Process pty(Path dir, int comport, String name) throws Exception {
		// socat links two ptys: what is written to <name>Host comes out at <name>.
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dir.resolve(name), "pty,raw,echo=0,link=" + dir.resolve(name + "Host")).start();
		// The links appear only after socat has started.
		waitFor(() -> Files.exists(dir.resolve(name)) && Files.exists(dir.resolve(name + "Host")));
		// COM n is the device /dev/ttyS(n - 1): COM1 is /dev/ttyS0.
		System.setProperty("javax.comm.port./dev/ttyS" + (comport - 1), dir.resolve(name).toString());
		return socat;
	}

	/** The device of the pty in the folder sends the text. */
	public static void send(Path dir, String device, String text) throws Exception {
		try (OutputStream out = new FileOutputStream(dir.resolve(device + "Host").toFile())) {
			out.write(text.getBytes());
		}
	}

	/**
	 * Plays a printer on a free port of this machine: the bytes of each connection are a print.
	 * @param printed gets the prints
	 * @return the printer's socket, to be closed when the test ends
	 */
	public static ServerSocket printer(List<String> printed) throws IOException {
		ServerSocket printer = new ServerSocket(0);
		Thread t = new Thread(() -> {
			try {
				while (true) {
					// One connection is one print, read until the client closes it.
					try (Socket s = printer.accept()) {
						printed.add(new String(s.getInputStream().readAllBytes(), "UTF-8"));
					}
				}
			} catch (IOException e) {
				// the test ends
			}
		});
		// Daemon, so the accept loop never keeps the JVM alive.
		t.setDaemon(true);
		t.start();
		return printer;
	}

	/** @return the button with the text once it shows, enabled (the screens not shown hold buttons too) */
	public static AbstractButton shown(Container c, String text) throws InterruptedException {
		List<AbstractButton> found = new ArrayList<AbstractButton>();
		waitFor(() -> {
			all(c).stream().filter(k -> k instanceof AbstractButton && k.isShowing() && k.isEnabled() && text.equals(((AbstractButton) k).getText()))
					.forEach(k -> found.add((AbstractButton) k));
			return !found.isEmpty();
		});
		return found.get(0);
	}

	/** @return the text of the file, "" while it does not exist */
	public static String read(File f) {
		try {
			return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Types the keys on the keypad shown in the container and presses its OK. */
	public static void enter(Container c, String keys) throws Exception {
		type(c, keys);
		press(button(c, "OK"));
	}

	/** Waits for a message, presses the button and returns the message's text. */
	@SafeVarargs
	public static String answer(String buttonText, Class<? extends Window>... leftOut) throws Exception {
		JDialog d = dialog(JDialog.class, leftOut);
		String text = String.valueOf(first(d, JOptionPane.class).getMessage());
		// The click is handled before the text returns; the dialog is closed by then.
		SwingUtilities.invokeAndWait(button(d, buttonText)::doClick);
		return text;
	}

	/** Presses the keys of the screen's keypad. */
	public static void type(Container screen, String keys) throws Exception {
		for (char c : keys.toCharArray()) {
			// Each key is handled before the next is pressed, so the keys arrive in order.
			SwingUtilities.invokeAndWait(button(screen, String.valueOf(c))::doClick);
		}
	}

	/** Opens the session the licence refuses to a login, and reads the settings as a login does. */
	public static void loginBehindLicence() throws Exception {
		server().openSession("ADMIN");
		ABSTSApplication.retrieveSettings();
		MainApplicationNewTS.checkRetrieveServer();
	}

	/** Fires what follows a successful login (the licence refuses every login). */
	@SuppressWarnings("unchecked")
	public static void actionAfterLogin(ScreenLoginNewTS login) throws Exception {
		// The listeners are private, so they are read by reflection.
		Field f = ScreenLoginNewTS.class.getDeclaredField("listeners");
		f.setAccessible(true);
		for (ActionListener l : (List<ActionListener>) f.get(login)) {
			// The listeners are given no event.
			l.actionPerformed(null);
		}
	}

	/** Runs the program's main in a thread of its own; a System.exit in it is kept in {@link #exited}. */
	public static void startMain(Action main) {
		new Thread(() -> {
			try {
				main.run();
			} catch (ExitError e) {
				exited = e.status;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}).start();
	}

	/**
	 * Logs in as ADMIN in the login dialog of an old-style program, which the licence refuses, opens the
	 * session behind it and waits for the program's frame.
	 */
	public static <T extends Frame> T loginInDialogBehindLicence(Class<T> program) throws Exception {
		DialogLogin login = dialog(DialogLogin.class);
		SwingUtilities.invokeAndWait(() -> {
			first(login, JTextField.class).setText("ADMIN");
			first(login, JPasswordField.class).setText("1234");
		});
		press(button(login, "OK"));
		// The login dialog is left out, since it shows too while the message is up.
		assertEquals("Connection denied! The licence does not allow this connection.", answer("OK", DialogLogin.class));
		server().openSession("ADMIN");
		// Disposed only after the session is open.
		SwingUtilities.invokeAndWait(login::dispose);
		List<T> found = new ArrayList<T>();
		waitFor(() -> {
			Arrays.stream(Frame.getFrames()).filter(f -> program.isInstance(f) && f.isShowing()).forEach(f -> found.add(program.cast(f)));
			return !found.isEmpty();
		});
		return found.get(0);
	}

	/** Presses the product button of the description on the count screen or dialog of the residential programs, once it shows. */
	public static void pressProduct(Container c, String product) throws Exception {
		List<TabbedPaneProducts.CountButton> found = new ArrayList<TabbedPaneProducts.CountButton>();
		waitFor(() -> {
			all(c).stream().filter(k -> k instanceof TabbedPaneProducts.CountButton && k.isShowing()
					&& product.equals(((TabbedPaneProducts.CountButton) k).getTouchScreenButton().getDescription()))
					.forEach(k -> found.add((TabbedPaneProducts.CountButton) k));
			return !found.isEmpty();
		});
		// The product button holds the button that takes the click.
		SwingUtilities.invokeAndWait(first(found.get(0), AbstractButton.class)::doClick);
	}

	/** Chooses the client (or customer) of the ID in the list of the client selection (screen 2 of the residential programs) and presses OK. */
	public static void chooseClient(MainApplicationTS app, long id) throws Exception {
		waitFor(() -> app.getCurrentScreen() instanceof ScreenSelectClient);
		JList<?> list = first((ScreenSelectClient) app.getCurrentScreen(), JList.class);
		waitFor(() -> list.getModel().getSize() > 0);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < list.getModel().getSize(); i++) {
				// The last match is selected; with no match, nothing is.
				if (((PersistentObject) list.getModel().getElementAt(i)).getID() == id) {
					list.setSelectedIndex(i);
				}
			}
		});
		// shown waits until OK is showing and enabled.
		press(shown(app, "OK"));
	}

	/** @return true when no dialog shows */
	public static boolean dialogsClosed() {
		return Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof JDialog && w.isShowing());
	}

	/** @return the object of the class stored on the server under the ID */
	public static Object load(long id, Class<? extends PersistentObject> cls) throws Exception {
		return ProxyAppServer.getInstance().getDeliveryMgr(null).genericLoad(id, cls);
	}

	/** @return the lines of the printed-reports file of the report stand-in */
	public static List<String> printed() {
		try {
			Path file = Paths.get(ABSTSApplication.getFolders().getUserLogFolder(), "printed-reports.txt");
			return Files.exists(file) ? Files.readAllLines(file) : new ArrayList<String>();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** @return true when a text field in the container shows the text */
	public static boolean shows(Container c, String text) {
		return all(c).stream().anyMatch(k -> k instanceof JTextComponent && text.equals(((JTextComponent) k).getText()));
	}

	/**
	 * Scans the code in the screen's ID code field as a reader would, once the field takes codes again, without
	 * waiting for the scan: it may ask.
	 */
	public static void scan(Container screen, String code) throws Exception {
		JIDCodeField field = first(screen, JIDCodeField.class);
		waitFor(field::isEditable);
		onEdt(() -> {
			field.setText(code);
			field.postActionEvent();
		});
	}

	/** Waits until the event thread has done what it was given. */
	public static void settle() throws Exception {
		// An empty task: invokeAndWait returns once all events queued before it are done.
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/**
	 * Logs in on the login screen of a NewTS program as a user would, which the licence refuses; then logs in
	 * behind the licence and returns the screen the login shows.
	 */
	public static <T> T logIn(MainApplicationNewTS app, Class<T> screen) throws Exception {
		ScreenLoginNewTS login = (ScreenLoginNewTS) app.getScreen(1);
		JPasswordField password = first(login, JPasswordField.class);
		type(login, "ADMIN");
		// Pressed at (5, 5) with one click, as a user's click on the field, before the password is
		// typed.
		SwingUtilities.invokeAndWait(() -> password.dispatchEvent(new MouseEvent(password, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
		type(login, "1234");
		press(button(login, "Login"));
		assertEquals("Connection denied! The licence does not allow this connection.", answer("OK"));
		loginBehindLicence();
		// On the event thread, without waiting, since what follows the login may open dialogs.
		onEdt(() -> actionAfterLogin(login));
		waitFor(() -> screen.isInstance(app.getCurrentScreen()));
		return screen.cast(app.getCurrentScreen());
	}
}
