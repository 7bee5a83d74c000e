package obvatia.bl.applicationaccess;

/**
 * A label to print: its bytes as text, and the printer.
 */
public interface IPrintQueue {

	LabelPrinter getLabelPrinter();

	StringBuilder getStringBuilderToPrint();
}
