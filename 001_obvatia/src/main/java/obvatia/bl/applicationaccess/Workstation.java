package obvatia.bl.applicationaccess;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.CodedObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;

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
	/** what the packing station does with a packed note: 1 = process and print the delivery note, 2 = process only, 3 = print the packing note only */
	private int delNotePrintAndProcessing;
	/** true when the packing station prints container stickers after each note */
	private boolean printContainerSticker;
	/** true when weighing tickets of past days may be changed */
	private boolean weightChangePast;
	/** true when the employee who weighs is recorded on the weighing ticket */
	private boolean weightRecEmployeeNo;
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
}
