package obvatia.newprintingengine;

/**
 * What an exported document is (a delivery note, an invoice, ...): its number, its customer and the
 * prefix of its file name.
 */
public class ReportInvoiceInfo {

	private final long documentNumber;
	/** the kind of document: 4 = delivery note */
	private final int documentType;
	private final long customerNumber;
	/** the prefix of the exported file's name (system setting EMAILPDFPREFIX) */
	private final int filePrefix;
	/** the copy of the document, 0 for the original */
	private final int copyNumber;

	public ReportInvoiceInfo(long documentNumber, int documentType, long customerNumber, int filePrefix, int copyNumber) {
		this.documentNumber = documentNumber;
		this.documentType = documentType;
		this.customerNumber = customerNumber;
		this.filePrefix = filePrefix;
		this.copyNumber = copyNumber;
	}

	/**
	 * @return the name of the exported file, without extension: prefix, type, customer, number and copy
	 */
	public String getFileName() {
		return filePrefix + "_" + documentType + "_" + customerNumber + "_" + documentNumber + "_" + copyNumber;
	}
}
