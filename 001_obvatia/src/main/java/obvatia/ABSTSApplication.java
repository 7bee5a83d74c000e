package obvatia;

import obvatia.bl.Version;
import obvatia.bl.VersionDto;
import obvatia.bl.VersionEclipseLaunchRetrieval;
import obvatia.bl.VersionEnum;
import obvatia.bl.applicationaccess.ReportServer;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ExceptionHandlerBase;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.JarNotFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.MainFrame;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.ts.DialogErrorTS;
import obvatia.ts.TSSettings;
import obvatia.ts.search.DialogLogin;
import obvatia.util.ABSFolders;
import obvatia.util.ExceptionHandler;
import obvatia.util.IABSDialogError;
import obvatia.util.LastUserProperties;
import obvatia.util.PropertiesChecked;
import obvatia.util.SelectionCriteria;
import obvatia.util.ServerConfiguration;
import obvatia.util.StartScreen;
import obvatia.util.UniqueInstanceMonitor;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * ABS TS Application class
 * 
 */

public class ABSTSApplication {

	private static StartScreen splashScreen = null;

	/**
	 * TS version. Initialized in {@link #checkLibrariesVersion(boolean)}
	 */
	private static String versionTs = null;

	private static PropertiesChecked prop = null;
	private static ABSFolders folders = new ABSFolders();

	public static final String LOG4J_CONFIG_FILE_NAME = "log4j.properties"; // log4j settings
																		// file

	/**
	 * If at runtime manual version was set (see
	 * {@link #startUp(String[], IABSDialogError)} method), its value will be
	 * stored in this {@link VersionDto} object. Thus at the startup TS works
	 * with the specified version of ABS.
	 */
	private static VersionDto manualAbsVersion = null;

	/**
	 * starts an ABSTSApplication
	 * 
	 * @param args
	 *            the command line arguments
	 * @throws Exception
	 */
	public static void startUpAndLogin(String[] args) throws Exception {
		ABSTSApplication.startUp(args, new DialogErrorTS());

		ABSTSApplication.login();
	}

	/**
	 * start up ABSTSApplication
	 * 
	 * @param args
	 *            the command line arguments
	 * @param errorDlg
	 *            error handler
	 * @throws Exception
	 */
	public static void startUp(String[] args, IABSDialogError errorDlg)
			throws Exception {
		String installDirFromUserPath = null;
		String absHomeDir = null;
		String userDir = null;
		folders.initFolderSettings();
		// 1 = working mode, 0 = debug mode
		int work = 1;

		if (args != null) {
			for (int argIndex = 0; argIndex < args.length; argIndex++) {
				// -Install <user dir>
				if ((("-Install".equalsIgnoreCase(args[argIndex]))
						|| ("-I".equalsIgnoreCase(args[argIndex])))
						&& args.length > argIndex + 1) {
					// The flag's value is consumed only when another argument follows. The
					// consumed value is still tested by the checks below in this same pass, so a
					// user dir written as "-D" also switches to debug mode.
					argIndex++;

					userDir = args[argIndex]; // folder USER
					installDirFromUserPath = folders.getInstallDirFromUserPath(
							userDir, "client");
				}

				// -DEBUG
				if (("-DEBUG".equalsIgnoreCase(args[argIndex]))
						|| ("/DEBUG".equalsIgnoreCase(args[argIndex]))
						|| ("-D".equalsIgnoreCase(args[argIndex]))
						|| ("/D".equalsIgnoreCase(args[argIndex]))) {
					work = 0;
				}

				// -JInstall <home folder of the classpath>
				if (("-JInstall".equalsIgnoreCase(args[argIndex]))
						|| ("/JInstall".equalsIgnoreCase(args[argIndex]))
						|| ("-J".equalsIgnoreCase(args[argIndex]))
						|| ("/J".equalsIgnoreCase(args[argIndex]))) {

					if (args.length > argIndex + 1) {
						argIndex++;
						absHomeDir = args[argIndex];
					}
				}

				// -ABSVersion:path to version file
				if (args[argIndex].toLowerCase().contains(
						"-ABSVERSION:".toLowerCase())
						|| args[argIndex].toLowerCase().equalsIgnoreCase(
								"/-ABSVERSION:".toLowerCase())) {

					// The version file path is everything after the first ':' in the argument. For
					// "-ABSVersion:C:\v.txt" it is "C:\v.txt", because later colons are kept.
					manualAbsVersion = new VersionEclipseLaunchRetrieval()
							.getVersionFromFile(args[argIndex].substring(
									args[argIndex].indexOf(':') + 1,
									args[argIndex].length()));
				}
			}
		}

		// Folders keep the defaults set above unless -Install or -JInstall supplied an override.
		// Either override alone re-initialises all three values, passing null for the other.
		if (installDirFromUserPath != null || absHomeDir != null) {
			folders.initFolderSettings(installDirFromUserPath, absHomeDir,
					userDir);
		}

		// Log file, error dialog, last-user path and working mode are set before anything below
		// logs or reports errors.
		ExceptionHandler.setLogFileName(folders.getUserLogFolder(),
				"TSErrorLog");
		ExceptionHandler.setDialogError(errorDlg);
		LastUserProperties.setPath(folders.getUserConfigFolder());
		ExceptionHandler.setWorkingMode(work);

		// This must run before InitLogger. A missing log4j then fails with a readable message
		// instead of failing on first logger use.
		checkLog4JJarIncludes();
		InitLogger.initLogger(folders.getUserConfigFolder()
				+ LOG4J_CONFIG_FILE_NAME);
		Logger logger = Logger.getLogger(ABSTSApplication.class);
		logger.setLevel(Level.DEBUG);

		// Logs data for debugging folder set
		ExceptionHandler.addToLog(" ");
		ExceptionHandler.addToLog("isInstalled()=" + folders.isInstalled());
		ExceptionHandler.addToLog("installDir=" + folders.getInstallDir());
		ExceptionHandler.addToLog("parentInstallDir="
				+ folders.getParentInstallDir());
		ExceptionHandler.addToLog("folderUSER=" + folders.getUserFolder());
		ExceptionHandler.addToLog("getBinFolder=" + folders.getBinFolder());
		ExceptionHandler.addToLog("getCrreportsFolder="
				+ folders.getCrreportsFolder());
		ExceptionHandler.addToLog("getUserLogFolder="
				+ folders.getUserLogFolder());
		ExceptionHandler.addToLog("getUserConfigFolder="
				+ folders.getUserConfigFolder());
		ExceptionHandler.addToLog("getPropertyFileName="
				+ folders.getUserConfigFolder()
				+ "absclient.properties");
		ExceptionHandler.addToLog(" ");

		// displays splashscreen
		splashScreen = new StartScreen();
		splashScreen.setVisible(true);
		splashScreen.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// Error dialogs raised during the rest of startup are parented to the splash screen.
		ExceptionHandler.setParentFrame(splashScreen);

		// loads properties
		prop = new PropertiesChecked(splashScreen);

		// A missing absclient.properties makes FileInputStream throw, and the exception leaves
		// startUp.
		prop.load(new FileInputStream(folders.getUserConfigFolder()
				+ "absclient.properties"));

		// sets the listener for single instance of the application
		UniqueInstanceMonitor.monitor(null,
				prop.getProperty("PortUniqueClient", true), splashScreen,
				errorDlg);

		ArrayList<ServerConfiguration> availableServers = MainFrame
				.getAvailableServers(prop);

		/*
		 * ReportServer Settings
		 */
		ReportServer rptSrv = new ReportServer();
		rptSrv.setActive(false);
		// The report server host falls back to NSServer when NSReportServerHost is absent.
		rptSrv.setHostName(prop
				.getProperty("NSReportServerHost",
						prop.getProperty("NSServer", false)));
		rptSrv.setDescription(rptSrv.getHostName());
		rptSrv.setPortNumber(Integer.parseInt(prop.getProperty(
				"NSReportServerHTTPPort", "9000")));
		// The RMI port is looked up under NSReportServerRMIPort, then NSRMIreportport, then
		// defaults to 2004. A non-numeric value makes parseInt throw NumberFormatException.
		rptSrv.setRMIPortNumber(Integer.parseInt(prop.getProperty(
				"NSReportServerRMIPort",
				prop.getProperty("NSRMIreportport", "2004"))));

		String healthCheckFileName = folders.getUserLogFolder()
				+ File.separator + "ABSHealthCheckTS.log";
		ProxyAppServer.logApplicationServers(healthCheckFileName,
				availableServers, rptSrv);

		ProxyAppServer.startClientApplication(availableServers);

		new ABSSettings();
	}

	/**
	 * Display the login panel
	 * 
	 * @throws ServerArchipelException
	 */
	public static void login() throws ServerArchipelException {
		/* Show JOptionPane messages on the same graphical line */
		UIManager.put("OptionPaneUI", "javax.swing.plaf.basic.BasicOptionPaneUI");

		String stationNumber = "";
		stationNumber = prop.getProperty("StationNumber", false);

		Workstation ws = null;
		try {
			// prop is null until startUp has run, so login, getStationNumber and retrieveSettings
			// require startUp first.
			ws = ProxyAppServer.getInstance().getAuthenticationMgr(null)
					.getWorkstationByNumber(stationNumber);
		} catch (ExhaustedResultSetException erse) {
			// An empty result set means the configured station number is unknown to the server.
			throw new ServerArchipelException(
					"Station Number defined in absclient.properties does not exist!",
					erse.getMessage());
		}

		String buDesc = "";
		String wsDesc = "";

		// A missing workstation or business unit leaves the descriptions empty rather than
		// failing.
		if (ws != null && ws.getBusinessUnit() != null) {
			buDesc = ws.getBusinessUnit().getDescription();
		}

		if (ws != null) {
			wsDesc = ws.getCode() + " (" + ws.getDescription() + ")";
		}
		new DialogLogin(null, splashScreen, buDesc, wsDesc);

		/* Use default JOptionPaneUI UI again */
		UIManager.put("OptionPaneUI", "obvatia.util.ABSOptionPaneUI");
	}

	/**
	 * Gets the station number
	 *
	 * @return the station number
	 */
	public static String getStationNumber() {
		return prop.getProperty("StationNumber", false);
	}

	/**
	 * Check libraries version.
	 * 
	 * @param noRevision
	 *            If string versions should be compared without revision
	 * @return true if revision checking successefully, false if some error has
	 *         occured
	 */
	public static boolean checkLibrariesVersion(boolean noRevision) {
		// Debug mode is set by -DEBUG, /DEBUG, -D or /D in startUp. It skips every library and
		// server version check and always reports success.
		if (ExceptionHandler.isDebugWorkingMode()) {
			return true;
		} else {
			return checkVersions(noRevision);
		}
	}

	/**
	 * Ensures log4j jar has been added to the CLASSPATH otherwise throws a
	 * runtime exception.
	 */
	private static void checkLog4JJarIncludes() {
		boolean hasMissingJars = false;

		try {
			Class.forName("org.apache.log4j.Logger");
		} catch (ClassNotFoundException cnfe) {
			hasMissingJars = true;
		}

		if (hasMissingJars) {
			throw new RuntimeException(
					"Library log4j-1.2.15.jar should be included in CLASSPATH");
		}
	}

	/**
	 * Retrive settings after the login
	 * 
	 * @throws Exception
	 */
	public static void retrieveSettings() throws Exception {
		String stationNumber = "";
		stationNumber = prop.getProperty("StationNumber", false);

		try {
			// Workstation settings must be stored first, because the mode, business unit and time
			// zone below all read them. An unknown station number is shown in a dialog and then
			// rethrown.
			ABSSettings.setWorkstationSettings(ProxyAppServer.getInstance()
					.getConfigurationMgr(null).getWorkstation(stationNumber, false));

			// 1 = touch screen mode, 0 = compact mode
			TSSettings.getInstance().setMode(
					ABSSettings.getWorkstationSettings().isTouchScreenConnected() ? 1
							: 0);

		} catch (ExhaustedResultSetException erse) {
			ExceptionHandler
					.handleWithDialog(erse,
							"Station Number defined in absclient.properties does not exist!");

			throw new ServerArchipelException(
					"Station Number defined in absclient.properties does not exist!",
					erse.getMessage());
		}

		// The business unit is loaded by the workstation's unit ID. The result is stored locally
		// and then pushed to the app server in that order.
		ABSSettings.setCurrentBusinessUnit(
				null,
				(BusinessUnit) ProxyAppServer
						.getInstance()
						.getPlantMgr(null)
						.genericLoad(
								ABSSettings.getWorkstationSettings()
										.getBusinessUnit().getID(),
								BusinessUnit.class));

		ProxyAppServer.getInstance().setCurrentBusinessUnit(
				ABSSettings.getCurrentBusinessUnit());

		Language lang = ProxyAppServer.getInstance().getSysUserProfile()
				.getLanguage();

		// The profile's language is reloaded by its ID, and the loaded instance replaces it for
		// the menu, locale and app server.
		lang = (Language) ProxyAppServer.getInstance().getCustomerMgr(null)
				.genericLoad(lang.getID(), Language.class);

		ABSSettings.setCurrentLanguageForMenu(null, lang);

		/*
		 * Locale for the trap of the data in the JList JComboBox JTable etc.
		 */
		Locale.setDefault(lang.getLocale());

		// Set current language to the app server
		ProxyAppServer.getInstance().setCurrentLanguage(
				ABSSettings.getCurrentLanguage());

		/* Setup time zone */
		TimeZone tz = TimeZone.getTimeZone(ABSSettings.getWorkstationSettings()
				.getTimezone());
		// An ID that TimeZone does not recognise yields GMT. The default time zone applies
		// JVM-wide.
		TimeZone.setDefault(tz);

		ABSSettings.setShowToolbarText(true);

		// condition: useforsystemuser equal to "Y"
		SelectionCriteria sc = new SelectionCriteria();
		// Only languages flagged "Y" for system users are offered in the menu.
		sc.addCondition("useforsystemuser", 1, "Y", 9);

		List<Language> languages = ProxyAppServer
				.getInstance().getCustomerMgr(null)
				.genericGetAll(sc, Language.class);

		ABSSettings.setAllConfiguredLanguagesForMenu(null, languages);
	}

	/**
	 * Logout from the server
	 */
	public static void shutDown() {
		// Assumes ProxyAppServer was started by startUp.
		ProxyAppServer.getInstance().logout();
	}

	/**
	 * @return the folders object
	 */
	public static ABSFolders getFolders() {
		return folders;
	}

	private static boolean checkVersions(boolean noRevision) {
		List<VersionDto> tsVersion = null;
		List<VersionDto> commApiVersion = null;
		List<VersionDto> iconsVersion = null;
		List<VersionDto> serverApiVersion = null;
		VersionDto resourcesVersion = null;
		VersionDto remoteServerVersion = null;
		VersionDto remoteServerPatchVersion = null;

		try {

			// 5 = ts, 11 = ABSCommAPI, 12 = icons
			tsVersion = Version.getInstance().fillVersion(
					ExceptionHandlerBase.getErrorLog(), 5);
			// The TS version string is cached here for getVersionTs with any "revision: 0" text
			// removed, so "x revision: 0" is kept as "x ". Because only this method assigns
			// versionTs, it stays null when debug mode skips the checks.
			versionTs = tsVersion.get(0).toString().contains("revision: 0") ? tsVersion
					.get(0).toString().replace("revision: 0", "")
					: tsVersion.get(0).toString();
			resourcesVersion = Version.getInstance().fillResourcesVersion(
					ExceptionHandlerBase.getErrorLog());
			commApiVersion = Version.getInstance().fillVersion(
					ExceptionHandlerBase.getErrorLog(), 11);
			iconsVersion = Version.getInstance().fillVersion(
					ExceptionHandlerBase.getErrorLog(), 12);
			serverApiVersion = Version.getInstance().fillServerVersion(
					ExceptionHandlerBase.getErrorLog(),
					VersionEnum.SERVER_API);
			remoteServerVersion = ProxyAppServer.getInstance()
					.getServerVersionCheckMgr(null).getServerVer();
			remoteServerPatchVersion = ProxyAppServer.getInstance()
					.getServerVersionCheckMgr(null).getPatchServerVer();

			// Index 0 holds the server base version and index 1 the patch version, which is
			// present only when the server reports one.
			List<VersionDto> remoteServerVerArray = new ArrayList<VersionDto>();
			remoteServerVerArray.add(remoteServerVersion);

			if (remoteServerPatchVersion != null) {
				remoteServerVerArray.add(remoteServerPatchVersion);
			}

			/* remote ABSServerApi hash check */
			if ((remoteServerVerArray.get(0).getHash() != null && !remoteServerVerArray
					.get(0).getHash().equals(serverApiVersion.get(0).getHash()))
					|| (remoteServerVerArray.get(0).getHashOfPatch() != null && !remoteServerVerArray
							.get(0)
							.getHashOfPatch()
							.equals(serverApiVersion.get(0).getHashOfPatch()))) {
				// The server API hash and patch hash must match the local ones, but only when the
				// remote side reports them; a null remote hash skips the comparison.
				throw new RuntimeException("Invalid "
						+ VersionEnum.SERVER_API.getPatchJarName()
						+ " version.\nTouchScreen "
						+ VersionEnum.SERVER_API.getLibraryName() + "version: "
						+ serverApiVersion.get(0).getHash()
						+ VersionEnum.SERVER_API.getLibraryName()
						+ "version: "
						+ serverApiVersion.get(0).getHashOfPatch()
						+ "\nServer " + VersionEnum.SERVER_API.getLibraryName()
						+ ": " + remoteServerVerArray.get(0).getHash()
						+ VersionEnum.SERVER_API.getPatchJarName()
						+ " version: "
						+ remoteServerVerArray.get(0).getHashOfPatch());
			}

			/* ts version check */
			if (!Version.compareBaseAndPatchVersions(tsVersion)) {
				throw new RuntimeException(
						"Invalid ts.jar version.\nTouchScreen version: "
								+ tsVersion.get(0).toString()
								+ "\nTouchScreen patch version: "
								+ tsVersion.get(1).toString());
			}

			/* resources version check */
			if (!resourcesVersion.isVersionCompatibleTo(tsVersion.get(0))
					|| (!noRevision
							&& resourcesVersion.getHash() != null && !resourcesVersion
								.getHash().equals(tsVersion.get(0).getHash()))) {

				throw new RuntimeException(
						"Invalid resources.jar version.\nResources version: "
								+ resourcesVersion.toString()
								+ "\nTouchScreen version: "
								+ tsVersion.get(0).toString());
			}

			/* commApi version check */
			if (!Version.compareBaseAndPatchVersions(commApiVersion)) {
				throw new RuntimeException(
						"Invalid ABSCommAPI.jar version.\nABSCommAPI version: "
								+ commApiVersion.get(0).toString()
								+ "\nABSCommAPI patch version: "
								+ commApiVersion.get(1).toString());
			}

			/* ABSCommAPI vs ts version check */
			if (!Version.compareVersions(tsVersion, commApiVersion, noRevision)) {
				// Patch lines are printed only when both lists hold two entries, so get(1) is
				// never called on a one-entry list.
				boolean displayPatchInfo = tsVersion.size() == 2
						&& commApiVersion.size() == 2;

				throw new RuntimeException(
						"Invalid ABSCommAPI.jar version.\nABSCommAPI version: "
								+ commApiVersion.get(0).toString()
								+ (displayPatchInfo ? "\nABSCommAPI patch version: "
										+ commApiVersion.get(1).toString()
										: "")
								+ "\nTouchScreen version: "
								+ tsVersion.get(0).toString()
								+ (displayPatchInfo ? "\nTouchScreen patch version: "
										+ tsVersion.get(1).toString()
										: ""));
			}

			/* icons version check */
			if (!Version.compareBaseAndPatchVersions(iconsVersion)) {
				throw new RuntimeException(
						"Invalid icons.jar version.\nIcons version: "
								+ iconsVersion.get(0).toString()
								+ "\nIcons patch version: "
								+ iconsVersion.get(1).toString());
			}

			/* icons vs ts version check */
			if (!Version.compareVersions(tsVersion, iconsVersion, noRevision)) {
				boolean displayPatchInfo = tsVersion.size() == 2
						&& iconsVersion.size() == 2;

				throw new RuntimeException(
						"Invalid icons.jar version.\nIcons version: "
								+ iconsVersion.get(0).toString()
								+ (displayPatchInfo ? "\nIcons patch version: "
										+ iconsVersion.get(1).toString()
										: "")
								+ "\nTouchScreen version: "
								+ tsVersion.get(0).toString()
								+ (displayPatchInfo ? "\nTouchScreen patch version: "
										+ tsVersion.get(1).toString()
										: ""));
			}

			/* ABSServerApi version check */
			if (!Version.compareBaseAndPatchVersions(serverApiVersion)) {
				throw new RuntimeException(
						"Invalid "
								+ VersionEnum.SERVER_API.getLibraryName()
								+ " version.\nServer-api version: "
								+ serverApiVersion.get(0).toString()
								+ "\nServer-api patch version: "
								+ serverApiVersion.get(1).toString());
			}

			/* ts vs ABSServerApi */
			if (!Version.compareVersions(tsVersion, serverApiVersion,
					noRevision)) {
				boolean displayPatchInfo = tsVersion.size() == 2
						&& serverApiVersion.size() == 2;

				throw new RuntimeException(
						"Invalid "
								+ VersionEnum.SERVER_API.getLibraryName()
								+ " or "
								+ VersionEnum.TS.getLibraryName()
								+ " version.\nServer-api version: "
								+ serverApiVersion.get(0).toString()
								+ (displayPatchInfo ? "\nServer-api patch version: "
										+ serverApiVersion.get(1).toString()
										: "")
								+ "\nTouchScreen version: "
								+ tsVersion.get(0).toString()
								+ (displayPatchInfo ? "\nTouchScreen patch version: "
										+ tsVersion.get(1).toString()
										: ""));
			}

			/* remoteABSServerApi versions check */
			if (!Version.compareBaseAndPatchVersions(remoteServerVerArray)) {
				throw new RuntimeException(
						"Invalid remote "
								+ VersionEnum.SERVER_API.getLibraryName()
								+ " version.\nRemote server version: "
								+ remoteServerVerArray.get(0).toString()
								+ "\nRemote server patch version: "
								+ remoteServerVerArray.get(1).toString());
			}

			/* remoteABSServerApi versions vs ABSServerApi versions check */
			if (!Version.compareVersions(serverApiVersion,
					remoteServerVerArray, noRevision)) {
				boolean displayPatchInfo = serverApiVersion.size() == 2
						&& remoteServerVerArray.size() == 2;

				throw new RuntimeException(
						"Invalid remote "
								+ VersionEnum.SERVER_API.getLibraryName()
								+ " version.\nRemote server-api version: "
								+ remoteServerVerArray.get(0).toString()
								+ (displayPatchInfo ? "\nRemote server-api patch version: "
										+ remoteServerVerArray.get(1)
												.toString()
										: "")
								+ "\nServer-api version: "
								+ serverApiVersion.get(0).toString()
								+ (displayPatchInfo ? "\nServer-api patch version: "
										+ serverApiVersion.get(1).toString()
										: ""));
			}

			return true;
		} catch (JarNotFoundException jnfe) {
			ExceptionHandler
					.handleWithDialog(
							jnfe,
							jnfe.getMessage() == null || jnfe.getMessage().isEmpty() ? jnfe
									.getOriginalMessage() : jnfe.getMessage());

			return false;
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, e.getMessage());

			return false;
		}
	}

	/**
	 * Centers the frame into the screen
	 * @param f	The frame
	 */
	public static void centerApplication(JFrame f) {
		Point p = new Point(0, 0);
		Dimension df = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dthis = f.getSize();
		// The cast applies to the difference before the integer halving. Example: screen 1366 and
		// frame 1001 give (365)/2 = 182. A frame larger than the screen gets a negative offset.
		p.move((int) (df.getWidth() - dthis.getWidth()) / 2,
				(int) (df.getHeight() - dthis.getHeight()) / 2);
		f.setLocation(p);
	}

	/**
	 * Centers the dialog into the screen
	 * @param d	The dialog
	 */
	public static void centerApplication(JDialog d) {
		Point p = new Point(0, 0);
		Dimension df = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dthis = d.getSize();
		// Same arithmetic as the JFrame overload: a 1920 wide screen and an 800 wide dialog give x
		// = 560.
		p.move((int) (df.getWidth() - dthis.getWidth()) / 2,
				(int) (df.getHeight() - dthis.getHeight()) / 2);
		d.setLocation(p);
	}

	/**
	 * @return the manualAbsVersion
	 */
	public static VersionDto getManualAbsVersion() {
		return manualAbsVersion;
	}

	/**
	 * Gets the splash screen
	 * @return	The splash screen
	 */
	public static StartScreen getSplashScreen() {
		return splashScreen;
	}

	/**
	 * Gets the ts version
	 * @return	The ts version
	 */
	public static String getVersionTs() {
		return versionTs;
	}
}
