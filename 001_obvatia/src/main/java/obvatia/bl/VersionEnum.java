package obvatia.bl;

/**
 * The libraries whose versions the client checks at its start: the number it is known by, its jar,
 * the jar of its patch and a class it holds.
 */
public enum VersionEnum {
	TS(5, "ts.jar", "ts_patch.jar", null),
	COMM_API(11, "abscommapi.jar", "abscommapi_patch.jar", null),
	ICONS(12, "icons.jar", "icons_patch.jar", null),
	RESOURCES(0, "resources.jar", null, null),
	SERVER_API(0, "absserverapi.jar", "absserverapi_patch.jar", "obvatia.proxy.AppServer");

	private final int number;
	private final String libraryName;
	private final String patchJarName;
	private final String classToInstantiate;

	VersionEnum(int number, String libraryName, String patchJarName, String classToInstantiate) {
		this.number = number;
		this.libraryName = libraryName;
		this.patchJarName = patchJarName;
		this.classToInstantiate = classToInstantiate;
	}

	/**
	 * @return the library known by the number (5 = ts, 11 = ABSCommAPI, 12 = icons)
	 */
	public static VersionEnum fromNumber(int number) {
		for (VersionEnum v : values()) {
			if (v.number == number && number != 0) {
				return v;
			}
		}
		throw new IllegalArgumentException("Unknown library number " + number);
	}

	public String getLibraryName() {
		return libraryName;
	}

	public String getPatchJarName() {
		return patchJarName;
	}

	public String getClassToInstantiate() {
		return classToInstantiate;
	}
}
