package obvatia.bl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import obvatia.exceptions.ExceptionHandlerBase;
import obvatia.exceptions.JarNotFoundException;

/**
 * Reads the versions of the client's libraries from the manifests of their jars in the classpath
 * (Implementation-Version, Hash, Patch-Hash), the base jar first and its patch jar, when there is one, second.
 */
public class Version {

	private static final Version instance = new Version();

	public static Version getInstance() {
		return instance;
	}

	/**
	 * @param libraryNumber 5 = ts, 11 = ABSCommAPI, 12 = icons
	 */
	public List<VersionDto> fillVersion(String errorLog, int libraryNumber) throws JarNotFoundException {
		return fillServerVersion(errorLog, VersionEnum.fromNumber(libraryNumber));
	}

	public VersionDto fillResourcesVersion(String errorLog) throws JarNotFoundException {
		return fillServerVersion(errorLog, VersionEnum.RESOURCES).get(0);
	}

	public List<VersionDto> fillServerVersion(String errorLog, VersionEnum library) throws JarNotFoundException {
		List<VersionDto> versions = new ArrayList<VersionDto>();
		File base = findJar(library.getLibraryName());
		if (base == null) {
			ExceptionHandlerBase.addToLog(library.getLibraryName() + " is not in the classpath (see " + errorLog + ")");
			throw new JarNotFoundException(library.getLibraryName() + " should be included in CLASSPATH");
		}
		versions.add(readVersion(base));
		File patch = library.getPatchJarName() == null ? null : findJar(library.getPatchJarName());
		if (patch != null) {
			versions.add(readVersion(patch));
		}
		return versions;
	}

	/**
	 * @return true when there is no patch or the patch is of the base version
	 */
	public static boolean compareBaseAndPatchVersions(List<VersionDto> versions) {
		return versions.size() < 2 || versions.get(0).isVersionCompatibleTo(versions.get(1));
	}

	/**
	 * @return true when both libraries are of the same version (and revision, unless noRevision)
	 */
	public static boolean compareVersions(List<VersionDto> first, List<VersionDto> second, boolean noRevision) {
		VersionDto a = first.get(0);
		VersionDto b = second.get(0);
		return noRevision ? a.isVersionCompatibleTo(b) : a.isSameRevision(b);
	}

	private static File findJar(String jarName) {
		for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
			File f = new File(entry);
			if (f.getName().equalsIgnoreCase(jarName) && f.isFile()) {
				return f;
			}
		}
		return null;
	}

	private static VersionDto readVersion(File jar) throws JarNotFoundException {
		try (JarFile jf = new JarFile(jar)) {
			Attributes a = jf.getManifest() == null ? new Attributes() : jf.getManifest().getMainAttributes();
			return new VersionDto(a.getValue("Implementation-Version"), a.getValue("Hash"), a.getValue("Patch-Hash"));
		} catch (IOException ioe) {
			throw new JarNotFoundException(jar.getName() + " cannot be read: " + ioe.getMessage());
		}
	}
}
