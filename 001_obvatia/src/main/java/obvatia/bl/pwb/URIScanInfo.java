package obvatia.bl.pwb;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;

/**
 * What the residential laundry knows of a scanned item: its customer, client, product, washing
 * process, stay, flags and the client delivery note it is on.
 */
public class URIScanInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	/** the ID code the item was scanned with */
	private String uriPrimaryID;
	private long customerID;
	private long customerNumber;
	private String customerName;
	private long clientID;
	private long clientNumber;
	private String clientName;
	/** the presort number of the client, 0 for none */
	private int clientPresortNumber;
	private String departmentNo;
	private String departmentDescription;
	private String roomNo;
	/** the product, 0 while the item is not assigned */
	private long productID;
	private String productCode;
	private String productDescription;
	private String productGroupCode;
	private String productGroupDescription;
	private long sizeID;
	private String sizeCode;
	private String sizeDescription;
	private long finishingMethodID;
	private String finishingMethodCode;
	private String finishingMethodDescr;
	/** what the item is sorted by: the code of its washing process */
	private String sortingInfo1;
	/** the description of the washing process */
	private String sortingInfo2;
	/** the colour of the washing process as a hexadecimal RGB value */
	private String sortingInfoColor;
	private String statusDescription;
	private String stayDescription;
	private Date stayChangeDate;
	/** the flags of the item */
	private ArrayList flags;
	private int noOfImages;
	/** the batch of the client delivery note the item is on, 0 for none */
	private long batchID;
	private String batchCode;
	private long batchNumber;
	private Date batchDate;
	private String batchColorHexa;
	private long masterBatchID;
	private long masterBatchNumber;
	/** the client delivery note the item is on, 0 for none */
	private long clientDelNoteNumber;
	private int clientDelNoteSeqNumber;
	/** outscan: the box of the client delivery note, 0 for none */
	private int boxNumber;
	/** the route the client delivery note is delivered on, -1 for none */
	private long routeNumber = -1;
	private String routeDescription;
	/** outscan: what the item is sorted by (1 = washing process, 3 = box, ...) */
	private int sortingInfo;
	/** the number of the item's stay (50 = rewash or repair) */
	private int stayNr;
	/** a warning on the scan, null for none */
	private String warning;
	/** true when the finishing method prints a sticker at outscan */
	private boolean finishingMethodPrintStickerAtOutscan;
	/** true when the item was scanned out already and is scanned again */
	private boolean rescanned;

	/** the location of the sort device the item goes to */
	private String rowCode;
	private String positionCode;

	/**
	 * The scan of an item that is counted, not known by its ID.
	 */
	public URIScanInfo() {
	}

	/**
	 * @param id the ID of the item
	 */
	public URIScanInfo(long id) {
		this.id = id;
	}

	/**
	 * @return true when a product is assigned to the item
	 */
	public boolean isAssigned() {
		return productID > 0;
	}

	public void setCustomer(long customerID, long customerNumber, String customerName) {
		this.customerID = customerID;
		this.customerNumber = customerNumber;
		this.customerName = customerName;
	}

	public void setClient(long clientID, long clientNumber, String clientName, int clientPresortNumber) {
		this.clientID = clientID;
		this.clientNumber = clientNumber;
		this.clientName = clientName;
		this.clientPresortNumber = clientPresortNumber;
	}

	public void setRoom(String departmentNo, String departmentDescription, String roomNo) {
		this.departmentNo = departmentNo;
		this.departmentDescription = departmentDescription;
		this.roomNo = roomNo;
	}

	public void setStay(String statusDescription, String stayDescription, Date stayChangeDate) {
		this.statusDescription = statusDescription;
		this.stayDescription = stayDescription;
		this.stayChangeDate = stayChangeDate;
	}

	public void setBatch(long batchID, String batchCode, long batchNumber, Date batchDate, String batchColorHexa,
			long masterBatchID, long masterBatchNumber) {
		this.batchID = batchID;
		this.batchCode = batchCode;
		this.batchNumber = batchNumber;
		this.batchDate = batchDate;
		this.batchColorHexa = batchColorHexa;
		this.masterBatchID = masterBatchID;
		this.masterBatchNumber = masterBatchNumber;
	}

	public void setClientNumber(long clientNumber) {
		this.clientNumber = clientNumber;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public void setDepartmentNo(int departmentNo) {
		this.departmentNo = String.valueOf(departmentNo);
	}

	public void setDepartmentDescription(String departmentDescription) {
		this.departmentDescription = departmentDescription;
	}

	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}

	public String getRowCode() {
		return rowCode;
	}

	public String getPositionCode() {
		return positionCode;
	}

	/**
	 * @param rowCode the row of the location of the sort device the item goes to
	 * @param positionCode its position in the row
	 */
	public void setLocation(String rowCode, String positionCode) {
		this.rowCode = rowCode;
		this.positionCode = positionCode;
	}

	public void setClientDelNote(long clientDelNoteNumber, int clientDelNoteSeqNumber) {
		this.clientDelNoteNumber = clientDelNoteNumber;
		this.clientDelNoteSeqNumber = clientDelNoteSeqNumber;
	}

	public long getId() {
		return id;
	}

	public String getUriPrimaryID() {
		return uriPrimaryID;
	}

	public void setUriPrimaryID(String uriPrimaryID) {
		this.uriPrimaryID = uriPrimaryID;
	}

	public long getCustomerID() {
		return customerID;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public long getClientID() {
		return clientID;
	}

	public void setClientID(long clientID) {
		this.clientID = clientID;
	}

	public long getClientNumber() {
		return clientNumber;
	}

	public String getClientName() {
		return clientName;
	}

	public int getClientPresortNumber() {
		return clientPresortNumber;
	}

	public String getDepartmentNo() {
		return departmentNo;
	}

	public String getDepartmentDescription() {
		return departmentDescription;
	}

	public String getRoomNo() {
		return roomNo;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public void setProductGroupCode(String productGroupCode) {
		this.productGroupCode = productGroupCode;
	}

	public void setProductGroupDescription(String productGroupDescription) {
		this.productGroupDescription = productGroupDescription;
	}

	public long getSizeID() {
		return sizeID;
	}

	public void setSizeID(long sizeID) {
		this.sizeID = sizeID;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public String getSizeDescription() {
		return sizeDescription;
	}

	public void setSizeDescription(String sizeDescription) {
		this.sizeDescription = sizeDescription;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public String getFinishingMethodCode() {
		return finishingMethodCode;
	}

	public void setFinishingMethodCode(String finishingMethodCode) {
		this.finishingMethodCode = finishingMethodCode;
	}

	public String getFinishingMethodDescr() {
		return finishingMethodDescr;
	}

	public void setFinishingMethodDescr(String finishingMethodDescr) {
		this.finishingMethodDescr = finishingMethodDescr;
	}

	public String getSortingInfo1() {
		return sortingInfo1;
	}

	public void setSortingInfo1(String sortingInfo1) {
		this.sortingInfo1 = sortingInfo1;
	}

	public String getSortingInfo2() {
		return sortingInfo2;
	}

	public void setSortingInfo2(String sortingInfo2) {
		this.sortingInfo2 = sortingInfo2;
	}

	public String getSortingInfoColor() {
		return sortingInfoColor;
	}

	public void setSortingInfoColor(String sortingInfoColor) {
		this.sortingInfoColor = sortingInfoColor;
	}

	public String getStatusDescription() {
		return statusDescription;
	}

	public String getStayDescription() {
		return stayDescription;
	}

	public Date getStayChangeDate() {
		return stayChangeDate;
	}

	public ArrayList getFlags() {
		return flags;
	}

	public void setFlags(ArrayList flags) {
		this.flags = flags;
	}

	public int getNoOfImages() {
		return noOfImages;
	}

	public void setNoOfImages(int noOfImages) {
		this.noOfImages = noOfImages;
	}

	public long getBatchID() {
		return batchID;
	}

	public String getBatchCode() {
		return batchCode;
	}

	public long getBatchNumber() {
		return batchNumber;
	}

	public Date getBatchDate() {
		return batchDate;
	}

	public String getBatchColorHexa() {
		return batchColorHexa;
	}

	public long getMasterBatchID() {
		return masterBatchID;
	}

	public long getMasterBatchNumber() {
		return masterBatchNumber;
	}

	public long getClientDelNoteNumber() {
		return clientDelNoteNumber;
	}

	public int getClientDelNoteSeqNumber() {
		return clientDelNoteSeqNumber;
	}

	public int getBoxNumber() {
		return boxNumber;
	}

	public long getRouteNumber() {
		return routeNumber;
	}

	public String getRouteDescription() {
		return routeDescription;
	}

	public int getSortingInfo() {
		return sortingInfo;
	}

	public void setSortingInfo(int sortingInfo) {
		this.sortingInfo = sortingInfo;
	}

	public int getStayNr() {
		return stayNr;
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	public boolean isFinishingMethodPrintStickerAtOutscan() {
		return finishingMethodPrintStickerAtOutscan;
	}

	public boolean isRescanned() {
		return rescanned;
	}

	/**
	 * Sets what outscan tells of the item: its box and route, how it is sorted, and whether it is scanned out again.
	 */
	public void setOutscan(int boxNumber, long routeNumber, String routeDescription, int sortingInfo, int stayNr, boolean rescanned) {
		this.boxNumber = boxNumber;
		this.routeNumber = routeNumber;
		this.routeDescription = routeDescription;
		this.sortingInfo = sortingInfo;
		this.stayNr = stayNr;
		this.rescanned = rescanned;
	}
}
