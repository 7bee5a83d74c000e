/*
 * A touch-screen start menu for material storage. main checks the classpath, logs in, checks
 * library versions, loads settings and the user's absclient.properties, and sets up the printing
 * engine before it builds the frame. The frame shows a title and a panel of five buttons: four
 * open the inscan, storage-scan and two outscan dialogs, and one shuts the application down. The
 * static bundle res is set while the printing engine is being configured, and every label in the
 * frame reads from it, so that setup has to run before the constructor.
 */
package obvatia.ts.mat;

import obvatia.ABSTSApplication;
import obvatia.bl.ABSModules;
import obvatia.bl.VersionEnum;
import obvatia.bl.applicationaccess.ComportConfiguration;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.ReportServer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.plant.PlantDepartment;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSFaddingLabel;
import obvatia.ts.ButtonTS;
import obvatia.ts.DialogErrorTS;
import obvatia.ts.HeaderPanelTS;
import obvatia.ts.IScreenTS;
import obvatia.ts.KeypadNumeric;
import obvatia.ts.MainApplicationTS;
import obvatia.ts.OptionPaneTS;
import obvatia.ts.TSSettings;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.LastUserProperties;
import obvatia.util.PropertiesChecked;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public final class TSAppMatStorage extends MainApplicationTS {
	
	/**
	 * Assigned in setPrintingEngineConfiguration; the menu panel, the window title and the error
	 * messages all read their text from it.
	 */
	static ABSResourceBundle res;
	
	MatStorageChoosePanel startScreen;
	
	/**
	 * The client version is the specification version of the loaded package "obvatia.ts". It stays
	 * null in debug mode or when no such package is found, and it is set before initialize builds
	 * the window.
	 */
	public TSAppMatStorage(DTODialogInfo dialogInfo) {
		super(dialogInfo);
		String clientVersion = null;
		if (!ExceptionHandler.isDebugWorkingMode()) {
			final Package[] packages = Package.getPackages();
			for (int i = 0; i < packages.length; i++) {
				if ("obvatia.ts".equals(packages[i].getName())) {
					clientVersion = packages[i].getSpecificationVersion();
					break;
				}
			}
		}
		setVersion(clientVersion);
		initialize();
	}

	/**
	 * The order of steps matters: classpath checks, then login, then the library version check,
	 * then settings, then properties and printing, and the frame comes last. Each failed check
	 * exits with status 1.
	 */
	public static void main(String[] args) {
		try {
			System.setProperty("swing.noxp", "true");
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			ABSTSApplication.startUp(args, new DialogErrorTS());
			
			String classPath = System.getProperty("java.class.path", ".");
			// The match looks for a backslash before the jar name, so it only catches
			// Windows-style path entries.
			if (classPath.toLowerCase().contains("\\server.jar")) {
				JOptionPane.showMessageDialog(null,"Server.jar should NOT be included in CLASSPATH !",  "Error", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}

			// These classpath and library checks are skipped when a manual version is set.
			if (ABSTSApplication.getManualAbsVersion() == null && 
					classPath.toLowerCase().indexOf(VersionEnum.SERVER_API.getLibraryName()) == -1) {
				JOptionPane.showMessageDialog(null,VersionEnum.SERVER_API.getLibraryName() + " should be included in CLASSPATH !",  "Error", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
			if (ABSTSApplication.getManualAbsVersion() == null) {
				checkServerJarIncludes();
			}
			// The flag is set when any argument equals -NOREVISION or /NOREVISION, ignoring case,
			// and is passed to the library version check.
			boolean noRevision = false;
			for(int i = 0; i < args.length; i++) {
				if ("-NOREVISION".equalsIgnoreCase(args[i]) || "/NOREVISION".equalsIgnoreCase(args[i])) {
					noRevision = true;
				}
			}
			ABSTSApplication.login();

			if (((ABSTSApplication.getManualAbsVersion() == null) && (ABSTSApplication.checkLibrariesVersion(noRevision) == false))) {
				System.exit(1);
			}
			ABSTSApplication.retrieveSettings();

			// A missing properties file throws here and falls to the generic catch below, which
			// shows a dialog, shuts down and exits with status 0.
			PropertiesChecked prop = new PropertiesChecked(null);
			prop.load(new FileInputStream(ABSTSApplication.getFolders().getUserConfigFolder() + "absclient.properties"));
			// This must run before the frame is built, because it loads res.
			setPrintingEngineConfiguration(prop);

			TSAppMatStorage tsApp = new TSAppMatStorage(null);
			ProxyAppServer.getInstance().setMainFrame(tsApp);
			tsApp.setVisible(true);
			ExceptionHandler.setParentFrame(tsApp);
			ABSTSApplication.getSplashScreen().setVisible(false);
		} catch (MissingResourceException mre) {
			JOptionPane.showMessageDialog(null,"Resources.jar should be included in classpath!", "Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.addToLogNoDialogMessage("ERROR: "+mre.getMessage()+"\nCheck if resources.jar is included in classpath.");
			System.exit(0);
        } catch (Exception ex) {
        	ex.printStackTrace();
			ExceptionHandler.handleWithDialog(ex, "Application cannot be started ");
			ABSTSApplication.shutDown();
			System.exit(0);
        }
	}
	
	/**
	 * Builds an inactive ReportServer from the properties and passes it, with the cluster
	 * provider, zoom level, charset and logging info, to the printing engine. Any exception is
	 * handled here and not rethrown, so startup goes on without a working print setup.
	 */
	private static void setPrintingEngineConfiguration(PropertiesChecked prop) {
		try {
			res = ABSResourceBundle.getBundle("TSMatStorage_Res");
			String rptSrvClusterLogging = prop.getProperty("ReportServerLogging", "false", false);
			// Logging is on only when the property equals "true", ignoring case; when it is absent
			// the default is "false".
			boolean rptSrvClusterLoggingEnabled = "true".equalsIgnoreCase(rptSrvClusterLogging);

			int asciiCharset = getAsciiCharset();
			// always create a report server based on properties
			ReportServer rs = new ReportServer();
			rs.setActive(false);
			// The host falls back to NSServer when NSReportServerHost is absent.
			rs.setHostName(prop.getProperty("NSReportServerHost", prop.getProperty("NSServer", false)));
			rs.setDescription(rs.getHostName());
			// The HTTP port defaults to 9000. The RMI port tries NSReportServerRMIPort, then
			// NSRMIreportport, then 2004. A non-numeric value throws NumberFormatException, which
			// the catch below handles.
			rs.setPortNumber((int) Integer.parseInt(prop.getProperty("NSReportServerHTTPPort", "9000")));
			rs.setRMIPortNumber((int) Integer.parseInt(prop.getProperty("NSReportServerRMIPort", prop.getProperty("NSRMIreportport", "2004"))));

			// The database logging info is tagged with the system user name, the workstation code
			// and the business unit code.
			PrintingEngineManager.DbLoggingInfo dbl = new PrintingEngineManager.DbLoggingInfo(ProxyAppServer.getInstance().getSysUserProfile().getName(), 
					ABSSettings.getWorkstationSettings().getCode(), ABSSettings.getCurrentBusinessUnit().getCode());
			PrintingEngineManager.getInstance().initializeConfiguration(ProxyAppServer.getInstance().getReportServerClusterProvider(null),
					LastUserProperties.getZoomLevelPreviewer(), rptSrvClusterLoggingEnabled, true,
					ABSStringUtils.getCharsetForSystemSetting(asciiCharset), dbl, rs,rs.getHostName(), rs.getPortNumber());
			
			PrintingEngineManager.getInstance().setWorkstationCluster(ABSSettings.getWorkstationSettings().getReportServerCluster());
			// The default cluster at index 0 is read only after the workstation cluster has been
			// set on the engine.
			rs.setReportServerCluster(PrintingEngineManager.getInstance().getDefaultReportServerCluster(0));

			String reportServerName = null;
			// Same host order as above: NSReportServerHost first, then NSServer.
			reportServerName = prop.getProperty("NSReportServerHost", false);
			if (reportServerName == null) {
				reportServerName = prop.getProperty("NSServer", true);
			}
			PrintingEngineManager.getInstance().setReportServerName(reportServerName);
		} catch (Exception exc) {
			ExceptionHandler.handle(exc, "There was a problem when setting printing engine configuration. Please check.");
		}
	}

	/**
	 * The EXPORTCHARSET setting is an integer that ABSStringUtils turns into a charset for the
	 * printing engine.
	 */
	private static int getAsciiCharset() {
		return ProxyAppServer.getInstance().getIntegerSettingValue("EXPORTCHARSET");
	}
	
	@Override
	protected HeaderPanelTS createHeaderPanel() {
		// The reference is kept in startScreen as well as being returned to the caller.
		startScreen = new MatStorageChoosePanel();
		startScreen.setHighlighted(true);
		return startScreen;
	}
	
    /**
     * Reads res, so res must already be loaded. The title goes on top and the menu panel fills the
     * centre with a 12-pixel margin on each side.
     */
    private void jbInitialize() {
        titleLabel = new JABSFaddingLabel();
        titleLabel.setFont(TSSettings.TITLE_LABEL_FONT);
        titleLabel.setText(res.getString("titleLabel_Text"));

        headerPanel = createHeaderPanel();
        headerPanel.setBorder(new EmptyBorder(12, 12, 12, 12));


        getContentPane().add(titleLabel, BorderLayout.NORTH);
        getContentPane().add(headerPanel, BorderLayout.CENTER);
    }

	@Override
	protected void initialize() {
		jbInitialize();
        this.addWindowListener(this);
        this.pack();
        this.setTitle(res.getString("titleLabel_Text"));
        this.setResizable(false);
        this.setIconImage(Toolkit.getDefaultToolkit().createImage(this.getClass().getResource("/obvatia/icons/NewLook/abslogo.png")));
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

	    //place this screen in the center
	    Point wndLocation = new Point(0,0);
	    Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension wndSize = this.getSize();
	    wndLocation.move((int) (scrSize.getWidth() - wndSize.getWidth()) / 2, (int) (scrSize.getHeight() - wndSize.getHeight()) / 2);
	    this.setLocation(wndLocation);
	}

	/**
	 * Left empty because the layout is built in initialize.
	 */
	@Override
	protected void createContent() {
		;
	}

	@Override
	public void shutDown() {
		super.shutDown();
        LastUserProperties.setZoomLevelPreviewer(PrintingEngineManager.getInstance().getZoom());
	}
	
	/**
	 * The menu panel. jbInit first creates the five 250x80 buttons in initialize, then adds them
	 * to a grid-bag panel that fills the centre.
	 */
	private class MatStorageChoosePanel extends HeaderPanelTS {
		ButtonTS btnInscan;
		ButtonTS btnStorageScan;
		ButtonTS btnOutscanFromStorage;
		ButtonTS btnOutscanPerRoute;
		ButtonTS btnQuit;
		
		/**
		 * Does nothing; the panel displays no data object.
		 */
		protected void mapObjectToScreen(Object po) {
		}

		protected void initialize() {
			btnInscan = new ButtonTS();
			btnInscan.setText(res.getString("btnInscan_Text"));
			btnInscan.setPreferredSize(new Dimension(250, 80));
			btnInscan.addActionListener(e -> actionInscan());

			btnStorageScan = new ButtonTS();
			btnStorageScan.setText(res.getString("btnStorageScan_Text"));
			btnStorageScan.setPreferredSize(new Dimension(250, 80));
			btnStorageScan.addActionListener(e -> actionStorageScan());

			btnOutscanFromStorage = new ButtonTS();
			btnOutscanFromStorage.setText(res.getString("btnOutscanFromStorage_Text"));
			btnOutscanFromStorage.setPreferredSize(new Dimension(250, 80));
			btnOutscanFromStorage.addActionListener(e -> actionOutscanFromStorage());

			btnOutscanPerRoute = new ButtonTS();
			btnOutscanPerRoute.setText(res.getString("btnOutscanPerRoute_Text"));
			btnOutscanPerRoute.setPreferredSize(new Dimension(250, 80));
			btnOutscanPerRoute.addActionListener(e -> actionOutscanPerRoute());
			
			btnQuit = new ButtonTS();
			btnQuit.setText(res.getString("btnQuit_Text"));
			btnQuit.setPreferredSize(new Dimension(250, 80));
			// Quit goes through the outer frame's shutDown, so the zoom is saved.
			btnQuit.addActionListener(e -> TSAppMatStorage.this.shutDown());
		}
		
		protected void jbInit() {
			initialize();
			
			ABSGridBagPanel gridBagPanel = new ABSGridBagPanel(TSAppMatStorage.this.getDialogInfo());
			
			// The buttons share the third argument 1 and take second arguments 1 to 5, which fixes
			// their order in the grid.
			gridBagPanel.addComponent(btnInscan,1,1);
			gridBagPanel.addComponent(btnStorageScan,2,1);
			gridBagPanel.addComponent(btnOutscanFromStorage,3,1);
			gridBagPanel.addComponent(btnOutscanPerRoute,4,1);
			gridBagPanel.addComponent(btnQuit,5,1);

			this.setLayout(new BorderLayout());
			this.add(gridBagPanel, BorderLayout.CENTER);
		}
	}
	
	/**
	 * Any error while the dialog is opened or shown is reported in a dialog and does not escape
	 * the button handler.
	 */
	void actionStorageScan() {
		try {
			StorageScanDialog dialog = new StorageScanDialog(getDialogInfo(), MainApplicationTS.getInstance());
			dialog.setVisible(true);
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, "Error");
		}
	}
	
	void actionOutscanFromStorage() {
		// When the material-storage module value equals the HUE customer code, the workstation
		// needs at least one serial device of type "PRN". With no such device, or a null device
		// list, an error is shown and no dialog opens.
		String matStorageModuleValue = ProxyAppServer.getInstance().getModuleValue(ABSModules.MATSTORAGE);
		if (matStorageModuleValue.equalsIgnoreCase(CustomerCode.HUE.getCode())) {
			List serialDevices = ABSSettings.getWorkstationSettings().getComportConfigurations();
			boolean foundSerialPrinter = false;
			if (serialDevices != null) {
				Iterator it =  serialDevices.iterator();
				while (it.hasNext()) {
					ComportConfiguration cc = (ComportConfiguration)it.next();
					if (cc.getSerialDevice().getDevicetype().equals("PRN")) {
						foundSerialPrinter = true;
					}
				}
			}
				
			if (!foundSerialPrinter) {
				JOptionPane.showMessageDialog(this, res.getString("msgNoSerialPrinter"), res.getString("Error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		
		try {
			// Mode 1 is outscan from storage; actionOutscanPerRoute opens the same dialog with
			// mode 2.
			OutscanDialog dialog = new OutscanDialog(getDialogInfo(), MainApplicationTS.getInstance(), null, 1);
			dialog.setVisible(true);
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, "Error");
		}
	}
	
	void actionOutscanPerRoute() {
			try {
			OutscanDialog dialog = new OutscanDialog(getDialogInfo(), MainApplicationTS.getInstance(), null, 2);
			dialog.setVisible(true);
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, "Error");
		}
	}
	
	void actionInscan() {
		try {
			// Inscan needs a plant department on the workstation. That department is loaded again
			// by its ID and made current before the dialog opens.
			if (ABSSettings.getWorkstationSettings().getPlantDepartment() == null) {
				OptionPaneTS.showMessageDialog(this, res.getString("msgPlantDepWS"), res.getString("Error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			ABSSettings.setCurrentPlantDepartment(null, (PlantDepartment)ProxyAppServer.getInstance().getPlantMgr(getDialogInfo()).genericLoad(ABSSettings.getWorkstationSettings().getPlantDepartment().getID(), PlantDepartment.class));
			
			InscanDialog dialog = new InscanDialog(getDialogInfo(), MainApplicationTS.getInstance());
			dialog.setVisible(true);
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, "Error");
		}
	}
	
	/**
	 * Returns null; this frame supplies no numeric keypad.
	 */
	@Override
	public KeypadNumeric getKeypad() {
		return null;
	}

	@Override
	public IScreenTS getScreen(int id) {
		return null;
	}

	
}
