package obvatia.util;

import java.io.File;

import obvatia.exceptions.ServerArchipelException;

/**
 * The folders of the client installation. The user folder holds config/ (absclient.properties,
 * log4j.properties) and log/. Without settings, the install folder is the working folder and the
 * user folder is its "client" folder; "-Install &lt;user folder&gt;" sets both
 * (see {@link #initFolderSettings(String, String, String)}). All instances share the settings.
 */
public class ABSFolders {

	private static final String USER_FOLDER_NAME = "client";

	private static final ABSFolders instance = new ABSFolders();

	private static String installDir;
	private static String absHomeDir;
	private static String userFolder;
	private static boolean installed = false;

	static {
		instance.initFolderSettings();
	}

	public static ABSFolders getInstance() {
		return instance;
	}

	/**
	 * Sets the default folders: the working folder and its "client" folder.
	 */
	public void initFolderSettings() {
		installDir = new File(System.getProperty("user.dir")).getAbsolutePath();
		absHomeDir = installDir;
		userFolder = new File(installDir, USER_FOLDER_NAME).getPath();
		installed = false;
	}

	/**
	 * Sets the folders given at the start; a null keeps the current value.
	 */
	public void initFolderSettings(String installDirectory, String absHomeDirectory, String userDirectory) {
		if (installDirectory != null) {
			installDir = new File(installDirectory).getAbsolutePath();
		}
		if (absHomeDirectory != null) {
			absHomeDir = new File(absHomeDirectory).getAbsolutePath();
		}
		if (userDirectory != null) {
			userFolder = new File(userDirectory).getAbsolutePath();
		}
		installed = true;
	}

	/**
	 * @return the install folder of a user folder: the folder that holds the part named
	 *         clientFolderName of the path, else the user folder's parent
	 */
	public String getInstallDirFromUserPath(String userDir, String clientFolderName) {
		File user = new File(userDir).getAbsoluteFile();
		for (File f = user; f != null; f = f.getParentFile()) {
			if (f.getName().equalsIgnoreCase(clientFolderName) && f.getParentFile() != null) {
				return f.getParent();
			}
		}
		return user.getParent();
	}

	public boolean isInstalled() {
		return installed;
	}

	public String getInstallDir() {
		return installDir;
	}

	public String getParentInstallDir() {
		return new File(installDir).getParent();
	}

	public String getUserFolder() {
		return userFolder;
	}

	public String getBinFolder() {
		return absHomeDir + File.separator + "bin" + File.separator;
	}

	public String getCrreportsFolder() {
		return absHomeDir + File.separator + "crreports" + File.separator;
	}

	public String getUserConfigFolder() {
		return userFolder + File.separator + "config" + File.separator;
	}

	/**
	 * @return the user's log folder, created when missing
	 * @throws ServerArchipelException when the folder cannot be created
	 */
	public String getUserLogFolder() throws ServerArchipelException {
		File log = new File(userFolder, "log");
		if (!log.isDirectory() && !log.mkdirs()) {
			throw new ServerArchipelException("Cannot create the log folder", log.getPath());
		}
		return log.getPath() + File.separator;
	}
}
