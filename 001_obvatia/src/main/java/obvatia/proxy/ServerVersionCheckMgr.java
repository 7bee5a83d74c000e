package obvatia.proxy;

import obvatia.bl.VersionDto;
import obvatia.exceptions.ServerArchipelException;

/**
 * The versions of the server API the application server runs.
 */
public interface ServerVersionCheckMgr {

	/**
	 * The version of the server API itself; the version of its patch is read separately.
	 */
	VersionDto getServerVer() throws ServerArchipelException;

	/**
	 * @return the version of the server API's patch, null when there is none
	 */
	VersionDto getPatchServerVer() throws ServerArchipelException;
}
