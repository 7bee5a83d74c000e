package obvatia.bl.applicationaccess;

import obvatia.bl.CodedObject;

/**
 * A label printer on the network.
 */
public class LabelPrinter extends CodedObject {

	private static final long serialVersionUID = 1L;
}
