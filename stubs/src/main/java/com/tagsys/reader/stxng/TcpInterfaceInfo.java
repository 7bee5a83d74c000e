/*
 * Stand-in for the TagSys STXNG reader SDK (not served): a reader reached over TCP at its host and
 * port, with a timeout (milliseconds) for connecting and for each read.
 */
package com.tagsys.reader.stxng;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TcpInterfaceInfo extends InterfaceInfo {

	private final String host;
	private final int port;
	private final int timeout;

	public TcpInterfaceInfo(String host, int port, int timeout) {
		this.host = host;
		this.port = port;
		this.timeout = timeout;
	}

	@Override
	Socket open() throws IOException {
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(host, port), timeout);
		socket.setSoTimeout(timeout);
		return socket;
	}
}
