/*
 * Stand-in for the TagSys STXNG reader SDK (not served): the error of a reader operation.
 */
package com.tagsys.protocol.stxng;

public class StxngException extends Exception {

	private static final long serialVersionUID = 1L;

	public StxngException(String message, Throwable cause) {
		super(message, cause);
	}
}
