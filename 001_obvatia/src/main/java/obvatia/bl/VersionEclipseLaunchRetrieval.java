package obvatia.bl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the version the client runs as from a file given at its start ("-ABSVersion:&lt;file&gt;"),
 * for runs outside the installed jars: a properties file with "version" (major.minor.revision) and
 * optionally "hash".
 */
public class VersionEclipseLaunchRetrieval {

	public VersionDto getVersionFromFile(String fileName) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(fileName)) {
			p.load(in);
		}
		return new VersionDto(p.getProperty("version"), p.getProperty("hash"), null);
	}
}
