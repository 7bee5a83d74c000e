package obvatia.bl;

/**
 * The version of a library: "major.minor.revision", with the hash of the build and of its patch.
 */
public class VersionDto {

	private final String version;
	private final String hash;
	private final String hashOfPatch;

	public VersionDto(String version, String hash, String hashOfPatch) {
		this.version = version == null ? "0.0.0" : version.trim();
		this.hash = hash;
		this.hashOfPatch = hashOfPatch;
	}

	public String getHash() {
		return hash;
	}

	public String getHashOfPatch() {
		return hashOfPatch;
	}

	private String part(int index) {
		String[] parts = version.split("\\.");
		return index < parts.length ? parts[index] : "0";
	}

	/**
	 * @return true when both versions have the same major and minor number
	 */
	public boolean isVersionCompatibleTo(VersionDto other) {
		return part(0).equals(other.part(0)) && part(1).equals(other.part(1));
	}

	/**
	 * @return true when both versions are compatible and have the same revision
	 */
	public boolean isSameRevision(VersionDto other) {
		return isVersionCompatibleTo(other) && part(2).equals(other.part(2));
	}

	@Override
	public String toString() {
		return "version: " + part(0) + "." + part(1) + " revision: " + part(2);
	}
}
