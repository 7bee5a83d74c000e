package obvatia.proxy;

import java.awt.Frame;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.ReportServer;
import obvatia.bl.applicationaccess.SysUser;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.swing.ABSSettings;
import obvatia.util.ExceptionHandler;
import obvatia.util.ServerConfiguration;

/**
 * The client's way to the ABS application server (one per client): hands out the server's managers
 * and answers the questions on system settings and purchased modules.
 */
public class ProxyAppServer {

	private static ProxyAppServer instance = null;

	private final AppServer appServer;
	/** the frame the server's messages are shown over */
	private Frame mainFrame;
	/** the application server of absclient.properties the client works with, null when none is set */
	private ServerConfiguration server;

	private ProxyAppServer(AppServer appServer) {
		this.appServer = appServer;
	}

	/**
	 * Finds the application server ({@link AppServer} through {@link ServiceLoader}) and makes it the
	 * one the client talks to.
	 * @param availableServers the servers of absclient.properties
	 */
	public static void startClientApplication(List<ServerConfiguration> availableServers) throws ServerArchipelException {
		Iterator<AppServer> found = ServiceLoader.load(AppServer.class).iterator();
		if (!found.hasNext()) {
			throw new ServerArchipelException("Connection with the application server cannot be established!", "No " + AppServer.class.getName() + " in the classpath");
		}
		instance = new ProxyAppServer(found.next());
		instance.server = availableServers.isEmpty() ? null : availableServers.get(0);
		ExceptionHandler.addToLog("Application servers: " + availableServers);
	}

	/**
	 * Writes the servers the client is set to use to the health check log.
	 */
	public static void logApplicationServers(String fileName, List<ServerConfiguration> availableServers, ReportServer reportServer) {
		try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileName, true), StandardCharsets.UTF_8))) {
			out.println(new Date() + " application servers: " + availableServers);
			out.println(new Date() + " report server: " + reportServer.getHostName() + " HTTP port " + reportServer.getPortNumber()
					+ " RMI port " + reportServer.getRMIPortNumber());
		} catch (IOException ioe) {
			ExceptionHandler.handleWithLogOnly(ioe, "Cannot write " + fileName);
		}
	}

	/**
	 * @return the proxy, null before {@link #startClientApplication(List)}
	 */
	public static ProxyAppServer getInstance() {
		return instance;
	}

	public AppServer getAppServer(DTODialogInfo dialogInfo) {
		return appServer;
	}

	public AuthenticationMgr getAuthenticationMgr(DTODialogInfo dialogInfo) {
		return appServer.getAuthenticationMgr();
	}

	public ConfigurationMgr getConfigurationMgr(DTODialogInfo dialogInfo) {
		return appServer.getConfigurationMgr();
	}

	public PlantMgr getPlantMgr(DTODialogInfo dialogInfo) {
		return appServer.getPlantMgr();
	}

	public CustomerMgr getCustomerMgr(DTODialogInfo dialogInfo) {
		return appServer.getCustomerMgr();
	}

	public GarmentMgr getGarmentMgr(DTODialogInfo dialogInfo) {
		return appServer.getGarmentMgr();
	}

	public ApplicationAccessMgr getApplicationAccessMgr(DTODialogInfo dialogInfo) {
		return appServer.getApplicationAccessMgr();
	}

	public ServerVersionCheckMgr getServerVersionCheckMgr(DTODialogInfo dialogInfo) {
		return appServer.getServerVersionCheckMgr();
	}

	public ReportServerClusterProvider getReportServerClusterProvider(DTODialogInfo dialogInfo) {
		return appServer.getReportServerClusterProvider();
	}

	public DeliveryMgr getDeliveryMgr(DTODialogInfo dialogInfo) {
		return appServer.getDeliveryMgr();
	}

	public ProductMgr getProductMgr(DTODialogInfo dialogInfo) {
		return appServer.getProductMgr();
	}

	public BillingMgr getBillingMgr(DTODialogInfo dialogInfo) {
		return appServer.getBillingMgr();
	}

	public ConfigurationMgrHelper getConfigurationMgrHelper(DTODialogInfo dialogInfo) {
		return appServer.getConfigurationMgrHelper();
	}

	public OrsMgr getOrsMgr(DTODialogInfo dialogInfo) {
		return appServer.getOrsMgr();
	}

	public PWBMgr getPWBMgr(DTODialogInfo dialogInfo) {
		return appServer.getPWBMgr();
	}

	public ScanMgr getScanMgr(DTODialogInfo dialogInfo) {
		return appServer.getScanMgr();
	}

	public ContractMgr getContractMgr(DTODialogInfo dialogInfo) {
		return appServer.getContractMgr();
	}

	public AppServerCache getAppServerCache() {
		return appServer.getAppServerCache();
	}

	public ApplicationAccessHelperMgr getApplicationAccessHelperMgr(DTODialogInfo dialogInfo) {
		return appServer.getApplicationAccessHelperMgr();
	}

	public HelperMgr getHelperMgr(DTODialogInfo dialogInfo) {
		return appServer.getHelperMgr();
	}

	/**
	 * @return the host of the application server the client works with
	 */
	public String getServerName() {
		return server == null ? null : server.getHostName();
	}

	public int getPortNumber() {
		return server == null ? 0 : server.getPortNumber();
	}

	/**
	 * @return the code of the installation's database (CustomerCode)
	 */
	public String getDatabaseCode() throws ServerArchipelException {
		return appServer.getDatabaseCode();
	}

	/**
	 * @return the user logged in
	 */
	public SysUser getSysUserProfile() {
		return appServer.getSysUserProfile();
	}

	/**
	 * @return the ID of the user logged in
	 */
	public long getCurrentSysUserID() {
		return appServer.getSysUserProfile().getID();
	}

	public void setCurrentBusinessUnit(BusinessUnit businessUnit) {
		appServer.setCurrentBusinessUnit(businessUnit);
	}

	public void setCurrentLanguage(Language language) {
		appServer.setCurrentLanguage(language);
	}

	public void setMainFrame(Frame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void logout() {
		appServer.getAuthenticationMgr().logout(false);
	}

	public void logoutAndUpdateUserTimestamp() {
		appServer.getAuthenticationMgr().logout(true);
	}

	/**
	 * @return the ID of the workstation the client runs on
	 */
	public long getWorkstationID() {
		return ABSSettings.getWorkstationSettings().getID();
	}

	public boolean hasModule(ABSModules module) {
		return appServer.hasModule(module);
	}

	/**
	 * @return the value of the module, "" when it is not purchased
	 */
	public String getModuleValue(ABSModules module) {
		return appServer.getModuleValue(module);
	}

	/**
	 * @return the system setting of the current business unit's plant, 0 when it is not set
	 */
	public int getIntegerSettingValue(String code) {
		Object value = appServer.getSettingValue(null, code);
		return value == null ? 0 : ((Number) value).intValue();
	}

	/**
	 * @return the system setting of the plant, false when it is not set
	 */
	public boolean getBooleanSettingValue(Plant plant, String code) {
		return Boolean.TRUE.equals(appServer.getSettingValue(plant, code));
	}

	/**
	 * @return the system setting of the current business unit's plant, false when it is not set
	 */
	public boolean getBooleanSettingValue(String code) {
		return getBooleanSettingValue(null, code);
	}

	/**
	 * @return the system setting of the current business unit's plant, null when it is not set
	 */
	public String getStringSettingValue(String code) {
		Object value = appServer.getSettingValue(null, code);
		return value == null ? null : value.toString();
	}

	/**
	 * @return the system setting of the plant, null when it is not set
	 */
	public Object getSettingValue(Plant plant, String code) {
		return appServer.getSettingValue(plant, code);
	}

	/**
	 * @return true when the system setting is not set for the plant, so that its default is used
	 */
	public boolean isSettingUsedAsDefaultNoMsg(Plant plant, String code) {
		return appServer.getSettingValue(plant, code) == null;
	}
}
