package obvatia.bl.applicationaccess;

import java.io.Serializable;

/**
 * A label made by the application server, to print on the label printer.
 */
public class PrintQueue implements IPrintQueue, Serializable {

	private static final long serialVersionUID = 1L;

	private final LabelPrinter labelPrinter;
	private final StringBuilder stringBuilderToPrint;

	public PrintQueue(LabelPrinter labelPrinter, StringBuilder stringBuilderToPrint) {
		this.labelPrinter = labelPrinter;
		this.stringBuilderToPrint = stringBuilderToPrint;
	}

	@Override
	public LabelPrinter getLabelPrinter() {
		return labelPrinter;
	}

	@Override
	public StringBuilder getStringBuilderToPrint() {
		return stringBuilderToPrint;
	}
}
