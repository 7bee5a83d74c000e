/*
 * Runs a touch-screen application that records clean or soil weighing tickets. main logs in,
 * checks the classpath and library versions, configures the printing engine and then builds the
 * frame. The frame's constructor reads module flags and settings from the application server,
 * builds two screens, opens the weighing scale and, when container recording is on, opens serial
 * reader devices that are shown as labels in the title bar. Readings from the scale and strings
 * from the readers are passed to screen 2's keypad entry as if they were typed. The static bundle
 * and decimal count are set in main before the frame exists, so everything else depends on main
 * running first.
 */
package obvatia.ts.weighing;

import obvatia.ABSTSApplication;
import obvatia.bl.ABSModules;
import obvatia.bl.VersionEnum;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.ReportServer;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.comm.BarCodeReader;
import obvatia.comm.DeviceEvent;
import obvatia.comm.DeviceListener;
import obvatia.comm.PortManager;
import obvatia.comm.WeighingScale;
import obvatia.comm.WeighingScaleEvent;
import obvatia.comm.WeighingScaleListener;
import obvatia.comm.WeightFormatException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.ABSScanSettings;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.ts.DialogErrorTS;
import obvatia.ts.HeaderPanelTS;
import obvatia.ts.IScreenTS;
import obvatia.ts.KeypadNumeric;
import obvatia.ts.MainApplicationTS;
import obvatia.ts.OptionPaneTS;
import obvatia.ts.TSSettings;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSFileUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.LastUserProperties;
import obvatia.util.PropertiesChecked;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Touch screen application for clean and soil weighing tickets.
 */
public final class TSAppWeighingTicket extends MainApplicationTS implements WeighingScaleListener,DeviceListener {
	/**
	 * Weight decimals, read statically through getNumberOfDecimals. main loads the count from the
	 * WEIGHTDECIMALSMANUALINPUT setting, and openWeighingScale then overwrites it with the
	 * attached scale's own decimals when a scale opens.
	 */
	private static int numberOfDecimals;
	/**
	 * Loaded once in main. Every label and message lookup in the instance code and the header
	 * panel needs main to have set it first.
	 */
	private static ABSResourceBundle res;
	/**
	 * Chooses the title, the report file and whether the soil CSV export applies.
	 */
	private boolean soilTicket = false;
	private WeighingTicketInfo wtInfo;
	/**
	 * Null when no scale was found or opening it failed. The scale helper methods below check for
	 * null, so callers can use them either way.
	 */
	private transient WeighingScale weighingScale;
	private Screen2 screen2;
	/**
	 * True only when the container module, the CONTAINERRECORDINGACTIVE setting and the
	 * workstation's scan permission all hold. It decides whether reader devices are created at
	 * all.
	 */
	private boolean containerRecording;
	private boolean soilToDeliveryNoteModule;
	private boolean soilWeightExportModule;
	/**
	 * Non-null only for a soil ticket with the export module present. In every other case it stays
	 * null, so getCSVExportFolder returns null.
	 */
	private String expDirSoilWeights;
	private JPanel comDevicesPanel;
	/**
	 * Readers of types BAR, CHP, MAT and SRT, sorted by comport. This list stays null when
	 * container recording is off, so closeComPorts checks for null.
	 */
	private transient ArrayList<BarCodeReader> readers;
	/**
	 * Holds one label per reader, in the same order, so the label colours can show the result of
	 * opening the ports.
	 */
	private ArrayList<JLabel> deviceLabels;
	/**
	 * Stops openComPorts from opening the readers twice. closeComPorts resets it so the ports can
	 * be opened again.
	 */
	private boolean openComports;

	/**
	 * Create the application without further initialization.
	 * @param dialogInfo
	 */
	public TSAppWeighingTicket(DTODialogInfo dialogInfo) {
		super(dialogInfo);
	}

	/**
	 * Create a weighing ticket application, clean or soil weighing.
	 * @param dialogInfo
	 * @param soilTicket if true, create a soil weighing ticket application
	 */
	public TSAppWeighingTicket(DTODialogInfo dialogInfo, boolean soilTicket) {
		// Settings are read before initialize, and the scale is opened after the screens exist,
		// because openWeighingScale uses screen2.
		super(dialogInfo);
		this.soilTicket = soilTicket;

		// Sets the version before the UI is built.
		configureClientVersion();
		
		boolean weighingCertification = false;
		boolean containerModule = false;
		boolean containerRecordingActive = false;

		// Keeps 0 when reading the setting fails, so the certification label then depends only on
		// WEIGHINGCERTIFICATION.
		int wRules = 0;
		soilToDeliveryNoteModule = ProxyAppServer.getInstance().hasModule(ABSModules.SOILTODELIVERYNOTE);
		containerModule = ProxyAppServer.getInstance().hasModule(ABSModules.KNT);
		// A failure anywhere in this block leaves the remaining flags at their defaults. For
		// example, if WEIGHINGCERTIFICATION cannot be read, containerRecording stays false and no
		// readers are opened.
		try {
			weighingCertification = ProxyAppServer.getInstance().getBooleanSettingValue("WEIGHINGCERTIFICATION");
			containerRecordingActive = ProxyAppServer.getInstance().getBooleanSettingValue("CONTAINERRECORDINGACTIVE");
			containerRecording = containerModule && containerRecordingActive && ABSSettings.getWorkstationSettings().isAllowScanContainers();
			wRules = ProxyAppServer.getInstance().getIntegerSettingValue("WEIGHINGRULES");

			if(soilTicket){
				soilWeightExportModule = ProxyAppServer.getInstance().hasModule(ABSModules.SOILWEIGHTEXPORT);
				if (soilWeightExportModule){
					expDirSoilWeights = ProxyAppServer.getInstance().getStringSettingValue("EXPDIRSOILWEIGHINGS");
				}else{
					expDirSoilWeights = null;
				}
			}else{
				soilWeightExportModule = false;
				expDirSoilWeights = null;
			}
		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		}

		initialize();
		configureScreen(soilTicket, weighingCertification, wRules);
		try {
			// Screen 1 is shown first. A failure here is shown in a dialog, but construction still
			// goes on and the scale is still opened.
			displayScreen(1);
		} catch (ServerArchipelException sae) {
			ExceptionHandler.handleWithDialog(sae, "");
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
		}
		
		// screen2 must already exist here, because openWeighingScale reports the attach state to
		// it.
		openWeighingScale();
		
		//check whether container recording is enabled
		if(!containerRecording)
			return;
		
		//create the labels for the serial devices in the title bar
		comDevicesPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,5,0));
		comDevicesPanel.setOpaque(false);
		comDevicesPanel.setBorder(null);

		deviceLabels = new ArrayList<JLabel>();
		PortManager portMgr = new PortManager(null);
		// getAllDevicesOfType returns an empty list on failure, so a device type that is missing
		// or fails adds nothing instead of stopping the constructor.
		readers = getAllDevicesOfType(portMgr,"BAR");		
		readers.addAll(getAllDevicesOfType(portMgr,"CHP"));		
		readers.addAll(getAllDevicesOfType(portMgr,"MAT"));
		readers.addAll(getAllDevicesOfType(portMgr,"SRT"));
		// Sorting makes the labels appear in port order, e.g. COM1 before COM3, whatever order the
		// types were queried in.
		Collections.sort(readers, new DeviceComparatorOnComport());

		for(BarCodeReader reader : readers){
			// Produces text such as "COM3" followed by two spaces and the device type.
			JLabel lblDevice = new JLabel("COM" + reader.getComportConfiguration().getComport() + "  " + reader.getSerialDevice().getDevicetype());
			lblDevice.setFont(ABSScanSettings.COM_LABEL_FONT);
			lblDevice.setBorder(null);
			deviceLabels.add(lblDevice);
			comDevicesPanel.add(lblDevice);
		}

		// Clears the guard so that openComPorts really opens the newly created readers.
		openComports = false;
		openComPorts();

		// Index 0 puts the device labels before any component already in the east panel, such as
		// the certification label.
		titleLabel.getEastPanel().add(comDevicesPanel, 0);
	}	

	private void configureScreen(boolean soilTicket, final boolean weighingCertification, final int wRules) {
		// A fixed certification text is shown when the certification setting is on or the weighing
		// rules setting equals 2.
		if(weighingCertification || (wRules == 2)){
			JLabel lblVersion = new JLabel();
			lblVersion.setText("Weight-unit 1.03-a  Certified: TC6653 CRC: 7866787D");
			lblVersion.setForeground(Color.white);
			titleLabel.getEastPanel().setLayout(new FlowLayout());
			titleLabel.getEastPanel().add(lblVersion);
		}
		
		if (soilTicket) {	
			setTitle(res.getString("Soil_Weighing_Ticket"));
		}else{
			setTitle(res.getString("Clean_Weighing_Ticket"));
		}
		// When the export folder is null, empty or not writable, an error dialog is shown but the
		// application keeps running.
		if (soilWeightExportModule){			
			boolean fileOK = false;
			if(expDirSoilWeights != null && !"".equals(expDirSoilWeights))
				fileOK = checkFolder(expDirSoilWeights,ABSSettings.getWorkstationSettings().getCode());	
			if(!fileOK){
				OptionPaneTS.showMessageDialog(MainApplicationTS.getInstance(), res.getString("msgExpDirSoilWeights"), res.getString("Error"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Looks up the specification version of the loaded obvatia.ts package. In debug mode, or when
	 * no such package is found, null is passed to setVersion.
	 */
	private void configureClientVersion(){
		String clientVersion = null;
		//do not overwrite version in the debug mode
		if (!ExceptionHandler.isDebugWorkingMode()) {	
			Package[] packages = Package.getPackages();
			for (int i=0;i<packages.length;i++) {
				if ("obvatia.ts".equals(packages[i].getName())) {
					clientVersion = packages[i].getSpecificationVersion();
					break;
				}
			}
		}
		setVersion(clientVersion);
	}	
	
	/**
	 * Starts the weighing ticket application.
	 */
	public static void main(String[] args) {
		// The steps run in a fixed order: resources, look and feel, start-up, classpath checks,
		// login, library check, settings, report server, decimals, and finally the frame. Any
		// exception ends the process with status 0.
		try {
			res = ABSResourceBundle.getBundle("TSWeighing_Res");
			System.setProperty("swing.noxp", "true");
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			ABSTSApplication.startUp(args, new DialogErrorTS());
			String classPath = System.getProperty("java.class.path","."); 
			// The check ignores case but only matches a backslash before server.jar, so it looks
			// for Windows-style paths.
			if(classPath.toLowerCase().contains("\\server.jar")){
				JOptionPane.showMessageDialog(null, "Server.jar should NOT be included in CLASSPATH !", "Error", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
			// Both library checks are skipped when a manual version is set.
			if(ABSTSApplication.getManualAbsVersion()==null && (classPath.toLowerCase().indexOf(VersionEnum.SERVER_API.getLibraryName()) == -1)){
				JOptionPane.showMessageDialog(null, VersionEnum.SERVER_API.getLibraryName() + " should be included in CLASSPATH !", res.getString("Error1"), JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
			if(ABSTSApplication.getManualAbsVersion()==null)checkServerJarIncludes();

			boolean noRevision = false;
			// Accepts -NOREVISION or /NOREVISION in any case, and passes the flag to the library
			// version check.
			for (int i = 0; i < args.length; i++) {
				if ("-NOREVISION".equalsIgnoreCase(args[i]) || "/NOREVISION".equalsIgnoreCase(args[i])) {
					noRevision = true;
				}
			}

			ABSTSApplication.login();
			if(ABSTSApplication.getManualAbsVersion()==null && !ABSTSApplication.checkLibrariesVersion(noRevision)){
				System.exit(1);
			}

			ABSTSApplication.retrieveSettings();
			PropertiesChecked prop = new PropertiesChecked(null);
			// A missing absclient.properties throws an exception that reaches the generic catch,
			// so the application exits with a dialog.
			prop.load(new FileInputStream(ABSTSApplication.getFolders().getUserConfigFolder() + "absclient.properties"));
			configureReportServer(prop);
			numberOfDecimals = 1;
			numberOfDecimals = ProxyAppServer.getInstance().getIntegerSettingValue("WEIGHTDECIMALSMANUALINPUT");

			// The workstation setting decides whether this is a soil or a clean ticket
			// application.
			TSAppWeighingTicket tsApp = new TSAppWeighingTicket(null,ABSSettings.getWorkstationSettings().isWeightSoil());	
			ProxyAppServer.getInstance().setMainFrame(tsApp);
			tsApp.setVisible(true);
			tsApp.pack();
			tsApp.complete();
			tsApp.show();

			//set the current parent frame
			ExceptionHandler.setParentFrame(tsApp);
			ABSTSApplication.getSplashScreen().setVisible(false);
		} catch (MissingResourceException mre) {
			JOptionPane.showMessageDialog(null, "Resources.jar should be included in classpath!", "Error", JOptionPane.ERROR_MESSAGE);            
			ExceptionHandler.addToLogNoDialogMessage("ERROR: " + mre.getMessage() + "\nCheck if resources.jar is included in classpath.");
			System.exit(0);			
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, res.getString("Application_cannot_be"));
			System.exit(0);
		}
	}
	
	/**
	 * Failures are only logged, so the application still starts when the report server
	 * configuration is incomplete.
	 */
	private static void configureReportServer(PropertiesChecked prop){
		try {
			PrintingEngineManager.getInstance().setZoom(LastUserProperties.getZoomLevelPreviewerNew());
			String rptSrvClusterLogging = prop.getProperty("ReportServerLogging","false",false);
			boolean rptSrvClusterLoggingEnabled = "true".equalsIgnoreCase(rptSrvClusterLogging);

			//get the file encoding type used for text file exports.
			int asciiCharset = getAsciiCharset();

			ReportServer rs = new ReportServer();
			rs.setActive(false);
			// The host falls back to NSServer. The HTTP port defaults to 9000, and the RMI port
			// tries NSReportServerRMIPort, then NSRMIreportport, then 2004. A non-numeric port
			// makes parseInt throw, which the catch below handles.
			rs.setHostName(prop.getProperty("NSReportServerHost", prop.getProperty("NSServer", false)));
			rs.setDescription(rs.getHostName());
			rs.setPortNumber(Integer.parseInt(prop.getProperty("NSReportServerHTTPPort", "9000")));
			rs.setRMIPortNumber(Integer.parseInt(prop.getProperty("NSReportServerRMIPort", prop.getProperty("NSRMIreportport", "2004"))));
			PrintingEngineManager.DbLoggingInfo dbl = new PrintingEngineManager.DbLoggingInfo(ProxyAppServer.getInstance().getSysUserProfile().getName(),ABSSettings.getWorkstationSettings().getCode(),ABSSettings.getCurrentBusinessUnit().getCode());
			PrintingEngineManager.getInstance().initializeConfiguration(ProxyAppServer.getInstance().getReportServerClusterProvider(null),				
					LastUserProperties.getZoomLevelPreviewer(),rptSrvClusterLoggingEnabled,true,ABSStringUtils.getCharsetForSystemSetting(asciiCharset),dbl,rs,rs.getHostName(),rs.getPortNumber());
			PrintingEngineManager.getInstance().setWorkstationCluster(ABSSettings.getWorkstationSettings().getReportServerCluster());
			// set default cluster
			rs.setReportServerCluster(PrintingEngineManager.getInstance().getDefaultReportServerCluster(0));
			String reportServerName = null;
			// Uses NSReportServerHost when it is present and otherwise NSServer, the same fallback
			// as for the host above.
			reportServerName = prop.getProperty("NSReportServerHost",false);	
			if(reportServerName == null){
				reportServerName = prop.getProperty("NSServer",true);	
			}
			PrintingEngineManager.getInstance().setReportServerName(reportServerName);			
		} catch (Exception exc) {
			ExceptionHandler.handle(exc,"There was a problem when setting printing engine configuration. Please check.");
		}
	}
	
	private static int getAsciiCharset(){
		return ProxyAppServer.getInstance().getIntegerSettingValue("EXPORTCHARSET");
	}	
	
	/**
	 * Initialize and open the ports on the PC for the configured devices 
	 */		
	public void openComPorts(){
		// Returns at once when the ports are already open, so a repeated call does not reopen the
		// readers or add listeners twice.
		if (openComports)
			return;
		
		for (Iterator it = deviceLabels.iterator();it.hasNext(); ) {
			JLabel lblDevice = (JLabel) it.next();
			lblDevice.setVisible(true);
		}
		
		// open the readers
		boolean ok = true;
		try {
			// The loop stops at the first reader that fails. Readers before it stay open, the ones
			// after it are not opened, and every label is then coloured with the error colour.
			for(Iterator<BarCodeReader> it = readers.iterator();it.hasNext(); ) {
				BarCodeReader reader = it.next();
		        reader.openPortBarCode();
		        reader.addBarCodeReaderListener(this);
		        reader.startReading();
		    }
			openComports = true;
		} catch (Exception e) {
			ok = false;
			ExceptionHandler.handleWithDialog(e,res.getString("msgErrorComport"));
			openComports = false;
		}
		
		// color the device labels according to the result
		for (Iterator it = deviceLabels.iterator();it.hasNext(); ) {
			JLabel lblDevice = (JLabel) it.next();
			lblDevice.setForeground(ok?ABSScanSettings.COLOR_OK:ABSScanSettings.COLOR_ERROR);
		}
	}	
	
	/**
	 * Opens the weighing scale (if any attached) on the serial ports.
	 */
	public void openWeighingScale(){
		// Reset first, so a failed search leaves the field null and the helper methods become
		// no-ops.
		weighingScale = null;
		boolean weighingScaleAttached = false;
		try {
			PortManager portMgr = new PortManager(null);
			// When no scale is configured or found, the exception is shown in a dialog and the
			// scale is reported as not attached. A null result also ends up in the catch, through
			// the next call.
			weighingScale = portMgr.searchWeighingScale(ABSSettings.getWorkstationSettings()); //may throw an exception 
			weighingScale.openPortWeighing();
			weighingScale.addWeighingScaleListener(this);
			weighingScaleAttached = true;
			// The scale's own decimal count replaces the server setting that main read.
			numberOfDecimals = weighingScale.getSerialDevice().getWeightdecimals();
			// Events stay off right after opening. Screen code must call startSendingEvents before
			// any reading reaches receiveWeight.
			stopSendingEvents();
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.getMessage()); 
		}
		screen2.setWeighingScaleAttached(weighingScaleAttached);
	} 
	
	/**
	 * check if csv file can be written to a certain folder.
	 * @param expPath
	 * @return true if all is right, false otherwise
	 */
	public boolean checkFolder(String expPath, String workstationCode){
		// A blank or null path fails at once, without touching the file system.
		if(expPath == null || expPath.trim().isEmpty()) return false;
		
		boolean fileOK = false;
		try {
			// Throws FileNotFoundException when the folder is missing, so the method returns
			// false.
			ABSFileUtils.checkFolderExists(expPath);
			fileOK = true;
		} catch (FileNotFoundException ex1) {
			fileOK = false;
			return fileOK; //return in case of failure
		}
		
		String code = workstationCode==null?"":workstationCode;
		// For example, workstation code WS1 gives WEIGHDATA_WS1.csv, and a null code gives
		// WEIGHDATA_.csv.
		String fileName = "WEIGHDATA_" + code + ".csv";
		File dir = new File(expPath);
		File file = new File(dir, fileName);		
		
		fileOK = false;		
		// Opens in append mode when the file exists, so existing data is kept. A missing file is
		// created empty. Success only means the file could be opened for writing.
		try (FileOutputStream fos = new FileOutputStream(file.getAbsolutePath(),file.exists());
				OutputStreamWriter osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8)){
			fileOK = true;
			osw.close();
		} catch (IOException ex) {
		}
		
		return fileOK;
	}
	
	
	/**
	 * Sends an init string to the weighing scale
	 */
	void sendInitStringWScale() {
		if (weighingScale == null)
			return;
		weighingScale.init();
	}

	/**
	 * Starts sending events from the connected weighing scale
	 */	
	void startSendingEvents() {
		if (weighingScale == null)
			return;
		weighingScale.startSendingEvents();	
	}

	/**
	 * Stops sending events from the connected weighing scale.
	 */		
	void stopSendingEvents() {
		if (weighingScale == null)
			return;
		weighingScale.stopSendingEvents();
	}
	
	/**
	 * False without a scale, so receiveWeight ignores every event in that case.
	 */
	boolean hasEventsAllowed(){
		if (weighingScale == null)
			return false;
		return weighingScale.hasEventsAllowed();
	}
	
	/**
	 * Indicates if this is a soil-type weighing ticket.
	 * @return true if soil ticket, false if not (clean ticket)
	 */
	public boolean isSoilTicket() {
		return soilTicket;
	}	
	
	/**
	 * Returns the folder only for a soil ticket with the export module and a non-empty folder.
	 * Otherwise it returns null.
	 */
	public String getCSVExportFolder(){
		String csvFolder = null;
		if (soilWeightExportModule && isSoilTicket()){
			if (expDirSoilWeights != null && !"".equals(expDirSoilWeights)) return expDirSoilWeights; 
		}
		return csvFolder;
	} 

	@Override
	protected HeaderPanelTS createHeaderPanel() {
		wtInfo = new WeighingTicketInfo();
		wtInfo.setHighlighted(true);
		return wtInfo;
	}	

	@Override
	protected void createContent() {
		addScreen(new Screen1(getDialogInfo()));
		screen2 = new Screen2(getDialogInfo());
		addScreen(screen2);
	}

	@Override
	public void setDataObject(Object dataObject) {
		// A ticket with a null status returns before the mode or the header is updated.
		super.setDataObject(dataObject);
		WeighingTicket wt = (WeighingTicket)dataObject;
		if (wt.getStatus() == null)
			return;

		boolean canChange = true;	
		// When the workstation may not change past weighings, changes are allowed only when
		// compareSQLDates of today against the weighing date is zero or negative.
		if (!ABSSettings.getWorkstationSettings().isWeightChangePast()) {
			canChange = ABSDateUtils.compareSQLDates(new Date(System.currentTimeMillis()),wt.getWeighingDate())<=0;
		}	

		// Status code 20 together with canChange selects mode 1. Every other combination selects
		// mode 2.
		if ("20".equals(wt.getStatus().getCode()) && canChange) {			
			setMode(1);
		} else {			
			setMode(2);
		}
		wtInfo.mapObjectToScreen(dataObject);
	}	
	
	/**
	 * Set the info panel at transfer mode.
	 */
	public void setInfoHeaderToTransfer(boolean transfer){
		wtInfo.setTransfer(transfer);
	}
	
	/**
	 * Prints the current weighing ticket.
	 */	
	public void printReport(boolean reprint) throws Exception {
		WeighingTicket wt = (WeighingTicket) getDataObject();
		// Needs a customer with a language on the ticket, because the language is loaded by its
		// ID.
		Language language =(Language) ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo()).genericLoad(wt.getCustomer().getLanguage().getID(),Language.class);
		ReportEngineNew ren = prepareReportEngine(getDialogInfo(),wt,reprint,soilTicket,language);
		PrintingEngineManager.getInstance().print(ren);
	}
	
	public static ReportEngineNew prepareReportEngine(DTODialogInfo dialogInfo,WeighingTicket wt,boolean reprint, boolean isSoilTicket, Language language) throws Exception{
		// The soil flag chooses between the two report files.
		String report = (isSoilTicket? "SoilWeighingTicket.rpt" : "CleanWeighingTicket.rpt");
		ReportEngineNew ren = new ReportEngineNew(report);
		
		// create the parameters for the report
		List<ReportParam> parameters = new ArrayList<ReportParam>();
		// One parameter carries the ticket number. Number9 holds the ticket's process business
		// unit ID, or the current business unit's ID when the ticket has none.
		ReportParam rp = new ReportParam(wt.getTicketNumber());
		rp.setNumber9Value(wt.getProcessBU()!=null? (double) wt.getProcessBU().getID() : ABSSettings.getCurrentBusinessUnit().getID());
		parameters.add(rp);
		
		// persist the parameters
		long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(dialogInfo).createReportParams(parameters);
		//set the report parameters
		ren.setParameter("{?PARAM_REPORT_RUN_ID}",String.valueOf(reportRunID));
		ren.setParameter("{?REPRINT}",String.valueOf(reprint));
		String languageCode;
		boolean filterOnLanguage;
		// With translated descriptions, the report filters on the customer's language code.
		// Otherwise it uses the plant's language without filtering.
		if (language.isTranslateDescription()) { 
			languageCode	= language.getCode();
			filterOnLanguage = true;
		}else{
			languageCode 	= ABSSettings.getCurrentBusinessUnit().getPlant().getLanguage().getCode();
			filterOnLanguage = false;
		}
		ren.setParameter("{?PARAM_FILTER_ON_CUST_LANGUAGECODE}",String.valueOf(filterOnLanguage));
		ren.setParameter("{?PARAM_LANGUAGECODE}",languageCode);	
		
		return ren;
	}	
	
	public void receiveWeight(WeighingScaleEvent wse) {		
		if (!hasEventsAllowed())
			return;	//ignore if events are not allowed
		//should have a better solution, but this is needed to stop the infinite update on the edit test field
		stopSendingEvents();
		try {
			if (currentScreenNo == 2){
				// For example, weight 12.5 with sequence 0042 gives "12.5 0042". A null sequence
				// gives "12.5 " with a trailing space. Readings that arrive outside screen 2 are
				// dropped.
				keypadTextEntered(wse.getWeight() + " " + (wse.getSequenceNumber()==null ? "" : wse.getSequenceNumber()));
			}
		} catch (WeightFormatException e) {
			ExceptionHandler.handleWithDialog(e,"Weight Format Exception");
		}
	}
	
	/**
	 * Receives a message from the device
	 */
	public void receiveMessage(DeviceEvent event) {
		// Reader strings are only taken on screen 2 while column 1 is selected. In any other state
		// they are ignored.
		if (currentScreenNo == 2 && screen2.getSelectedColumn() == 1){
			keypadTextEntered(event.getString());
		}
	}	
	
	public void receiveMessage(WeighingScaleEvent wse) {
	}
	
	@Override
	public void shutDown() {
		super.shutDown();
		// Passing true closes the scale as well as the readers. closeComPorts(false) would leave
		// the scale open.
		closeComPorts(true); //also close the scale on exit
		LastUserProperties.setZoomLevelPreviewer(PrintingEngineManager.getInstance().getZoom());
	}
	
	/**
	 * close the bar code readers and the weighing scale if any
	 */		
	public void closeComPorts(boolean closeweighingScale) {
		// The listener is removed before closing, so no event reaches this frame while the port
		// closes.
		if (closeweighingScale && weighingScale!=null){
			weighingScale.removeWeighingScaleListener(this);
			weighingScale.close();
		}
		if (readers!=null){		
			for (Iterator<BarCodeReader> it = readers.iterator();it.hasNext(); ) {
				BarCodeReader reader = it.next();
				reader.removeBarCodeReaderListener(this);
				reader.close();
			}
		}
		openComports = false;
	}	
	
	public void receiveMessageRFID(DeviceEvent deviceEvent) {
	}

	@Override
	public IScreenTS getScreen(int id) {
		return null;
	}
	
	/**
	 * Header panel that shows the ticket number, date, customer and, optionally, the employee
	 * number of the current ticket.
	 */
	private class WeighingTicketInfo extends HeaderPanelTS {
		private JLabel lblTicketNumber;
		private JTextField txtTicketNumber;
		private JLabel lblWeighingDate;
		private JTextField dfWeighingDate;
		private JLabel lblCustomer;
		private JTextField txtCustomer;
		private JLabel lblEmployee;
		private JTextField txtEmployeeNo;
		
		/**
		 * Set the Transfer mode true or false.
		 */
		public void setTransfer(boolean transfer){
			// Transfer mode shows the ticket number on a yellow background. Otherwise the colours
			// depend on whether the panel is highlighted.
			if(transfer){
				txtTicketNumber.setBackground(Color.YELLOW);
				txtTicketNumber.setForeground(Color.BLACK);
			}else{
				txtTicketNumber.setForeground(highlighted?txtTicketNumber.getSelectedTextColor():Color.black);
				txtTicketNumber.setBackground(highlighted?txtTicketNumber.getSelectionColor(): Color.lightGray);
			}
		}

		@Override
		protected void mapObjectToScreen(final Object po) {
			final WeighingTicket wt = (WeighingTicket) po;
			// A null customer or employee leaves the earlier text in that field unchanged.
			if(wt == null) return;
			txtTicketNumber.setText(String.valueOf(wt.getTicketNumber()));
			dfWeighingDate.setText(wt.getWeighingDate()==null?"":wt.getWeighingDate().toString());
			if(wt.getCustomer() != null)
				txtCustomer.setText(wt.getCustomer().getNumber() + " " + wt.getCustomer().getName());
			if(wt.getEmployee() != null)
				txtEmployeeNo.setText(String.valueOf(wt.getEmployee().getEmployeeNumber()));
		}

		@Override
		protected void initialize() {
			lblTicketNumber = new JLabel();
			lblTicketNumber.setText(res.getString("lblTicketNumber_Text"));
			lblTicketNumber.setFont(TSSettings.SWING_FONT);
			txtTicketNumber = new JTextField();
			txtTicketNumber.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
			lblWeighingDate = new JLabel();
			lblWeighingDate.setText(res.getString("lblWeighingDate_Text"));
			lblWeighingDate.setFont(TSSettings.SWING_FONT);
			dfWeighingDate = new JTextField();
			dfWeighingDate.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
			lblCustomer = new JLabel();
			lblCustomer.setText(res.getString("lblCustomer_Text"));
			lblCustomer.setFont(TSSettings.SWING_FONT);
			txtCustomer = new JTextField();
			txtCustomer.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
			lblEmployee = new JLabel();
			lblEmployee.setText(res.getString("lblEmployee_Text"));
			lblEmployee.setFont(TSSettings.SWING_FONT);
			txtEmployeeNo = new JTextField();
			txtEmployeeNo.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
		}
		
		@Override
		protected void jbInit() {
			initialize();
			ABSGridBagPanel gridBagPanel = new ABSGridBagPanel(TSAppWeighingTicket.this.getDialogInfo());
            // Row 1 holds the ticket number, the date and, when the workstation records employees,
            // the employee number. Row 2 holds the customer field, which spans five columns.
            int idx = 1;
            gridBagPanel.addComponent(lblTicketNumber,idx,1);
            gridBagPanel.addComponent(txtTicketNumber,idx,2);
            gridBagPanel.addComponent(lblWeighingDate,idx,3);
            gridBagPanel.addComponent(dfWeighingDate,idx,4);
            if (ABSSettings.getWorkstationSettings().isWeightRecEmployeeNo()) {
            	gridBagPanel.addComponent(lblEmployee,idx,5);
        		gridBagPanel.addFilledComponent(txtEmployeeNo,idx, 6,1,1,2);
            }
            idx = 2;
            gridBagPanel.addComponent(lblCustomer,idx,1);
    		gridBagPanel.addFilledComponent(txtCustomer,idx, 2,5,1,2);
            setLayout(new BorderLayout());
            add(gridBagPanel,BorderLayout.CENTER);
		}		
	}
	
	/**
	 * Any exception gives an empty list, so the constructor can add the results without checking
	 * them.
	 */
	private ArrayList getAllDevicesOfType(PortManager portMgr, String type){
		try{
			return portMgr.getAllDevicesOfType(ABSSettings.getWorkstationSettings(),type);
		}catch (Exception ex) {
			return new ArrayList();
		}
	}
	
	/**
	 * Sorts in ascending comport order using explicit comparisons, not subtraction, so large port
	 * numbers cannot overflow. Equal ports return 0, and Collections.sort keeps their order.
	 */
	private static class DeviceComparatorOnComport implements Comparator<BarCodeReader>, Serializable {
		public int compare(BarCodeReader bcr1, BarCodeReader bcr2) {
			if (bcr1.getComportConfiguration().getComport()<bcr2.getComportConfiguration().getComport()) {
				return -1;
			} else if (bcr1.getComportConfiguration().getComport()>bcr2.getComportConfiguration().getComport()) {
				return 1;
			} else {
				return 0;
			}
		}
	}
	
	@Override
	public KeypadNumeric getKeypad(){
		return keypad;
	}

	public boolean hasSoilToDeliveryNoteModule() {
		return soilToDeliveryNoteModule;
	}

	public void setSoilToDeliveryNoteModule(boolean soilToDeliveryNoteModule) {
		this.soilToDeliveryNoteModule = soilToDeliveryNoteModule;
	}
	
	public boolean hasSoilWeightExportModule() {
		return soilWeightExportModule;
	}
	
	public void setSoilWeightExportModule(boolean soilWeightExportModule) {
		this.soilWeightExportModule = soilWeightExportModule;
	}
	
	public boolean hasContainerRecording() {
		return containerRecording;
	}

	public void setContainerRecording(boolean containerRecording) {
		this.containerRecording = containerRecording;
	}	
	
	/**
	 * Returns whatever main or openWeighingScale set last, so the value depends on whether a scale
	 * was opened.
	 */
	public static int getNumberOfDecimals() {
		return numberOfDecimals;
	}
}
