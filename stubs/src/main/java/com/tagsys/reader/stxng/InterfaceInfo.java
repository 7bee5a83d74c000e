/*
 * Stand-in for the TagSys STXNG reader SDK (not served): how a reader is reached.
 */
package com.tagsys.reader.stxng;

import java.io.IOException;
import java.net.Socket;

public abstract class InterfaceInfo {

	/** Opens the link to the reader. */
	abstract Socket open() throws IOException;
}
