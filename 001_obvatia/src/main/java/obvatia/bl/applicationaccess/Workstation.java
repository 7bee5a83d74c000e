package obvatia.bl.applicationaccess;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.CodedObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.uhf.WorkstationUHFReader;

/**
 * A workstation of the plant, with its settings.
 */
public class Workstation extends CodedObject {

	private static final long serialVersionUID = 1L;

	public Workstation() {
	}

	public Workstation(long id) {
		super(id);
	}

	private BusinessUnit businessUnit;
	private Plant plant;
	private PlantDepartment plantDepartment;
	/** true when the workstation has a touch screen (1), else the compact mode (0) is used */
	private boolean touchScreenConnected;
	private String timezone;
	/** the PLC the workstation talks to, null when it has none */
	private String plcIPAddress;
	private int plcPortNumber;
	private String reportServerCluster;
	private boolean confirmClosingClient;
	private boolean startClientMaximized;
	/** true when the workstation weighs soiled linen (soil weighing tickets), else clean linen */
	private boolean weightSoil;
	/** true when containers may be scanned on the workstation */
	private boolean allowScanContainers;
	/** what the packing station and the container shipping scan do with a note: 1 = process and print the delivery note, 2 = process only, 3 = print the packing note only */
	private int delNotePrintAndProcessing;
	/** true when the packing station prints container stickers after each note */
	private boolean printContainerSticker;
	/** true when weighing tickets of past days may be changed */
	private boolean weightChangePast;
	/** true when the employee who weighs is recorded on the weighing ticket */
	private boolean weightRecEmployeeNo;
	/** 1 when the workstation scans out the OR packs apart, so that the clean room does not take them */
	private int outscanORPacks;
	/** true when the employee who ships the delivery notes is recorded */
	private boolean delNoteReqEmployeeNumber;
	/** true when the business unit's prefix is added to the packing note numbers scanned */
	private boolean automaticAddPrefix;
	/** true when the soil weighing tickets are processed without printing them */
	private boolean weightOnlyProcessing;
	/** the serial ports of the workstation and their devices */
	private List<ComportConfiguration> comportConfigurations = new ArrayList<ComportConfiguration>();
	private List<WorkstationPrinter> workstationLabelPrinters = new ArrayList<WorkstationPrinter>();
	/** the webcam the items' pictures are taken with, null for none */
	private String webCamDeviceName;
	private String webCamDriverName;
	/** the size of the pictures: 1 = 320x240, 2 = 640x480, 3 = 800x600, 4 = 1024x768, 5 = 1366x768 */
	private int imageSize = 2;
	/** the rack of the residential sorting (Carbus) on the network, null when there is none */
	private String rsSortingIPAddress;
	private Integer rsSortingPortNumber;
	private Integer rsSortingRackNumber;
	/** the box of the rack the refused items go to, null for none */
	private Integer rsSortingErrorBoxNumber;
	/** the sorting station of the sort device at the workstation, -1 for none */
	private long ltxSortingStationID = -1;
	/** the digital output that starts the conveyer belt: the card (0 for none), the cards in all, the port and the channel */
	private int digitalOutputCardNumber;
	private int digitalOutputNumberOfCards;
	private int digitalOutputPortNumber;
	private int digitalOutputChannelNumber;

	public Workstation(long id, String code, String description) {
		super(id, code, description);
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public PlantDepartment getPlantDepartment() {
		return plantDepartment;
	}

	public void setPlantDepartment(PlantDepartment plantDepartment) {
		this.plantDepartment = plantDepartment;
	}

	public boolean isTouchScreenConnected() {
		return touchScreenConnected;
	}

	public void setTouchScreenConnected(boolean touchScreenConnected) {
		this.touchScreenConnected = touchScreenConnected;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getPlcIPAddress() {
		return plcIPAddress;
	}

	public int getPlcPortNumber() {
		return plcPortNumber;
	}

	public void setPlc(String plcIPAddress, int plcPortNumber) {
		this.plcIPAddress = plcIPAddress;
		this.plcPortNumber = plcPortNumber;
	}

	public String getReportServerCluster() {
		return reportServerCluster;
	}

	public boolean isConfirmClosingClient() {
		return confirmClosingClient;
	}

	public boolean isStartClientMaximized() {
		return startClientMaximized;
	}

	public void setStartClientMaximized(boolean startClientMaximized) {
		this.startClientMaximized = startClientMaximized;
	}

	public boolean isWeightSoil() {
		return weightSoil;
	}

	public void setWeightSoil(boolean weightSoil) {
		this.weightSoil = weightSoil;
	}

	public boolean isAllowScanContainers() {
		return allowScanContainers;
	}

	public boolean isWeightChangePast() {
		return weightChangePast;
	}

	public boolean isWeightRecEmployeeNo() {
		return weightRecEmployeeNo;
	}

	/**
	 * Sets what the weighing ticket program does on the workstation.
	 */
	public void setWeighing(boolean allowScanContainers, boolean weightChangePast, boolean weightRecEmployeeNo) {
		this.allowScanContainers = allowScanContainers;
		this.weightChangePast = weightChangePast;
		this.weightRecEmployeeNo = weightRecEmployeeNo;
	}

	public List<ComportConfiguration> getComportConfigurations() {
		return comportConfigurations;
	}

	public int getOutscanORPacks() {
		return outscanORPacks;
	}

	public List<WorkstationPrinter> getWorkstationLabelPrinters() {
		return workstationLabelPrinters;
	}

	public String getWebCamDeviceName() {
		return webCamDeviceName;
	}

	public String getWebCamDriverName() {
		return webCamDriverName;
	}

	public void setWebCam(String webCamDeviceName, String webCamDriverName) {
		this.webCamDeviceName = webCamDeviceName;
		this.webCamDriverName = webCamDriverName;
	}

	public int getImageSize() {
		return imageSize;
	}

	public String getRsSortingIPAddress() {
		return rsSortingIPAddress;
	}

	public Integer getRsSortingPortNumber() {
		return rsSortingPortNumber;
	}

	public Integer getRsSortingRackNumber() {
		return rsSortingRackNumber;
	}

	public Integer getRsSortingErrorBoxNumber() {
		return rsSortingErrorBoxNumber;
	}

	public int getDelNotePrintAndProcessing() {
		return delNotePrintAndProcessing;
	}

	public boolean isDelNoteReqEmployeeNumber() {
		return delNoteReqEmployeeNumber;
	}

	public boolean isAutomaticAddPrefix() {
		return automaticAddPrefix;
	}

	/**
	 * Sets what the container shipping scan does on the workstation.
	 */
	public void setDelNoteProcessing(int delNotePrintAndProcessing, boolean delNoteReqEmployeeNumber, boolean automaticAddPrefix) {
		this.delNotePrintAndProcessing = delNotePrintAndProcessing;
		this.delNoteReqEmployeeNumber = delNoteReqEmployeeNumber;
		this.automaticAddPrefix = automaticAddPrefix;
	}

	public boolean isWeightOnlyProcessing() {
		return weightOnlyProcessing;
	}

	public boolean isPrintContainerSticker() {
		return printContainerSticker;
	}

	/**
	 * Sets what the packing program does on the workstation with a packed note.
	 */
	public void setPacking(int delNotePrintAndProcessing, boolean printContainerSticker) {
		this.delNotePrintAndProcessing = delNotePrintAndProcessing;
		this.printContainerSticker = printContainerSticker;
	}

	/**
	 * @param ipAddress the address of the residential sorting rack (Carbus), null for none
	 * @param errorBoxNumber the box of the rack the refused items go to, null for none
	 */
	public void setRsSorting(String ipAddress, Integer portNumber, Integer rackNumber, Integer errorBoxNumber) {
		this.rsSortingIPAddress = ipAddress;
		this.rsSortingPortNumber = portNumber;
		this.rsSortingRackNumber = rackNumber;
		this.rsSortingErrorBoxNumber = errorBoxNumber;
	}

	public long getLtxSortingStationID() {
		return ltxSortingStationID;
	}

	public void setLtxSortingStationID(long ltxSortingStationID) {
		this.ltxSortingStationID = ltxSortingStationID;
	}

	public int getDigitalOutputCardNumber() {
		return digitalOutputCardNumber;
	}

	public int getDigitalOutputNumberOfCards() {
		return digitalOutputNumberOfCards;
	}

	public int getDigitalOutputPortNumber() {
		return digitalOutputPortNumber;
	}

	public int getDigitalOutputChannelNumber() {
		return digitalOutputChannelNumber;
	}

	/**
	 * Sets the digital output that starts the conveyer belt.
	 * @param cardNumber the card, 0 when the workstation has none
	 */
	public void setDigitalOutput(int numberOfCards, int cardNumber, int portNumber, int channelNumber) {
		this.digitalOutputNumberOfCards = numberOfCards;
		this.digitalOutputCardNumber = cardNumber;
		this.digitalOutputPortNumber = portNumber;
		this.digitalOutputChannelNumber = channelNumber;
	}

	/** the UHF (RFID) reader of the workstation, null for none */
	private WorkstationUHFReader workstationUHFReader;

	public WorkstationUHFReader getWorkstationUHFReader() {
		return workstationUHFReader;
	}

	public void setWorkstationUHFReader(WorkstationUHFReader workstationUHFReader) {
		this.workstationUHFReader = workstationUHFReader;
	}
}
