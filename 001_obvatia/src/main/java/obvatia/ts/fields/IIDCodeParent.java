package obvatia.ts.fields;

import javax.swing.JTextPane;

import obvatia.bl.pwb.URIScanInfo;

/**
 * The screen of a {@link ScanIDCodeTS}: it reads the item of each code scanned and checks it.
 */
public interface IIDCodeParent {

	/**
	 * @return the item with the code
	 * @throws Exception with the message for the user when there is none
	 */
	URIScanInfo getURI(String idCode) throws Exception;

	/**
	 * @param txtMessageArea the message area of the field, for what the user must know
	 * @return true when the item is taken
	 */
	boolean validateURI(URIScanInfo uri, JTextPane txtMessageArea) throws Exception;
}
