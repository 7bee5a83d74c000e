package obvatia.bl.delivery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.Product;

/**
 * A packing note: what is packed for a department of a customer; once processed it is the
 * department's delivery note.
 */
public class PackingNote extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long noteNumber;
	/** the number of the packing within the note */
	private byte sequenceNumber = 1;
	private Customer customer;
	private Department department;
	private DistributionPoint distributionPoint;
	private BusinessUnit businessUnit;
	private Route route;
	private RouteStop stop;
	private java.sql.Date deliveryDate;
	/** 20 = packed, 30 = processed (shipped), 40 = cancelled */
	private PackingNoteStatus status;
	/** the container or trolley the note is delivered in */
	private Product transportArticle;
	/** when the note was last changed */
	private Date timestamp;
	/** when the sorting system had sorted the note's pieces, null before */
	private Date sorted;
	/** when a packing station took the note, null before */
	private Date packingStarted;
	private boolean processed;
	/** the e-mail of the delivery note: 0 = none, 1 = to be sent, ... */
	private int emailStatus;
	private boolean emailMaybeSent;
	private List<PackingNoteLine> allPackingNoteLines = new ArrayList<PackingNoteLine>();
	/** the customer's containers the note is delivered in */
	private List<Container> containers = new ArrayList<Container>();
	/** where the note comes from: 0 = made in the office, 1 = made by the scan of its first piece */
	private int origin;
	/** the department of the plant the note is packed in, null when not known */
	private PlantDepartment plantDepartment;

	public PackingNote() {
	}
	/** the weight of the products as their theoretical weights add up */
	private double totalCalculatedWeight;
	/** the weight of the note weighed when it was packed, 0 when it was not */
	private double totalPhysicalWeight;
	/** the note's part of the weight of its container when shipped */
	private double shippedWeight;
	/** the employee who shipped the note, -1 for none */
	private long employeeID = -1;
	/** the user who accepted the weight of the container though it deviated, -1 for none */
	private long weightOverrideUserID = -1;

	public PackingNote(long id, long noteNumber, Department department, BusinessUnit businessUnit) {
		super(id);
		this.noteNumber = noteNumber;
		this.department = department;
		this.customer = department.getCustomer();
		this.businessUnit = businessUnit;
	}

	public long getNoteNumber() {
		return noteNumber;
	}

	/**
	 * @return the note's number, as {@link #getNoteNumber()}
	 */
	public long getNumber() {
		return noteNumber;
	}

	public byte getSequenceNumber() {
		return sequenceNumber;
	}

	public Customer getCustomer() {
		return customer;
	}

	public Department getDepartment() {
		return department;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	/**
	 * @return the business unit that processes the note
	 */
	public BusinessUnit getProcessBU() {
		return businessUnit;
	}

	public Route getRoute() {
		return route;
	}

	public RouteStop getStop() {
		return stop;
	}

	/**
	 * @return the number of the note's stop on its route, 0 when it has none
	 */
	public int getStopNumber() {
		return stop == null ? 0 : stop.getStopNumber();
	}

	public void setRoute(Route route, RouteStop stop) {
		this.route = route;
		this.stop = stop;
	}

	public java.sql.Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(java.sql.Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public Product getTransportArticle() {
		return transportArticle;
	}

	public void setTransportArticle(Product transportArticle) {
		this.transportArticle = transportArticle;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public Date getSorted() {
		return sorted;
	}

	public void setSorted(Date sorted) {
		this.sorted = sorted;
	}

	public Date getPackingStarted() {
		return packingStarted;
	}

	public void setPackingStarted(Date packingStarted) {
		this.packingStarted = packingStarted;
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	public int getEmailStatus() {
		return emailStatus;
	}

	public void setEmailStatus(int emailStatus) {
		this.emailStatus = emailStatus;
	}

	public boolean isEmailMaybeSent() {
		return emailMaybeSent;
	}

	public void setEmailMaybeSent(boolean emailMaybeSent) {
		this.emailMaybeSent = emailMaybeSent;
	}

	public List<PackingNoteLine> getAllPackingNoteLines() {
		return allPackingNoteLines;
	}

	public void setAllPackingNoteLines(List<PackingNoteLine> lines) {
		this.allPackingNoteLines = lines;
	}

	public List<Container> getContainers() {
		return containers;
	}

	public int getOrigin() {
		return origin;
	}

	public PlantDepartment getPlantDepartment() {
		return plantDepartment;
	}

	/**
	 * @param origin 0 = made in the office, 1 = made by the scan of its first piece
	 */
	public void setPacking(int origin, PlantDepartment plantDepartment) {
		this.origin = origin;
		this.plantDepartment = plantDepartment;
	}

	public PackingNoteStatus getStatus() {
		return status;
	}

	public void setStatus(PackingNoteStatus status) {
		this.status = status;
	}

	public double getTotalCalculatedWeight() {
		return totalCalculatedWeight;
	}

	public void setTotalCalculatedWeight(double totalCalculatedWeight) {
		this.totalCalculatedWeight = totalCalculatedWeight;
	}

	public double getTotalPhysicalWeight() {
		return totalPhysicalWeight;
	}

	public void setTotalPhysicalWeight(double totalPhysicalWeight) {
		this.totalPhysicalWeight = totalPhysicalWeight;
	}

	public double getShippedWeight() {
		return shippedWeight;
	}

	public long getEmployeeID() {
		return employeeID;
	}

	public long getWeightOverrideUserID() {
		return weightOverrideUserID;
	}

	/**
	 * Records the shipping of the note in its container.
	 */
	public void setShipping(double shippedWeight, long employeeID, long weightOverrideUserID) {
		this.shippedWeight = shippedWeight;
		this.employeeID = employeeID;
		this.weightOverrideUserID = weightOverrideUserID;
	}

	/** what the server remarks on the note it gives ("Existing PackingNote": made before), null for nothing */
	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
