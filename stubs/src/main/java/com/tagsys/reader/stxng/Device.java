/*
 * Stand-in for the TagSys STXNG reader SDK (not served): a reader with one radio. The stand-in reads
 * the tag ids the reader sends as lines of hexadecimal text.
 */
package com.tagsys.reader.stxng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import com.tagsys.protocol.stxng.StxngException;

public class Device {

	private final InterfaceInfo interfaceInfo;
	private Socket socket;
	private Radio radio;

	public Device(InterfaceInfo interfaceInfo) {
		this.interfaceInfo = interfaceInfo;
	}

	public void openConnection() throws StxngException {
		try {
			socket = interfaceInfo.open();
			radio = new Radio(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII)));
		} catch (IOException e) {
			throw new StxngException("Cannot connect to the reader", e);
		}
	}

	public void closeConnection() throws StxngException {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			throw new StxngException("Cannot close the connection to the reader", e);
		}
	}

	public Radio[] getRadios() {
		return new Radio[] {radio};
	}
}
