/*
 * Ties one label printer to a workstation as a persisted record; a Workstation keeps a list of
 * these as its label printers.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A label printer of a workstation.
 */
public class WorkstationPrinter extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private LabelPrinter labelPrinter;

	public WorkstationPrinter(long id, LabelPrinter labelPrinter) {
		super(id);
		this.labelPrinter = labelPrinter;
	}

	public LabelPrinter getLabelPrinter() {
		return labelPrinter;
	}
}
