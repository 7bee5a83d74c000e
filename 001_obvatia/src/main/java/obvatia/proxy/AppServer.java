package obvatia.proxy;

import java.security.cert.X509Certificate;
import java.util.List;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.SysUser;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;

/**
 * The ABS application server as the client sees it: its managers and the session of the user.
 * The implementation is found with {@link java.util.ServiceLoader}.
 */
public interface AppServer {

	AuthenticationMgr getAuthenticationMgr();

	ConfigurationMgr getConfigurationMgr();

	PlantMgr getPlantMgr();

	CustomerMgr getCustomerMgr();

	GarmentMgr getGarmentMgr();

	ApplicationAccessMgr getApplicationAccessMgr();

	ServerVersionCheckMgr getServerVersionCheckMgr();

	ReportServerClusterProvider getReportServerClusterProvider();

	DeliveryMgr getDeliveryMgr();

	ProductMgr getProductMgr();

	BillingMgr getBillingMgr();

	ConfigurationMgrHelper getConfigurationMgrHelper();

	OrsMgr getOrsMgr();

	ScanMgr getScanMgr();

	ContractMgr getContractMgr();

	AppServerCache getAppServerCache();

	PWBMgr getPWBMgr();

	ApplicationAccessHelperMgr getApplicationAccessHelperMgr();

	HelperMgr getHelperMgr();

	/**
	 * @return the code of the installation's database
	 */
	String getDatabaseCode() throws ServerArchipelException;

	/**
	 * @return the user of the session, null when no one is logged in
	 */
	SysUser getSysUserProfile();

	void setCurrentBusinessUnit(BusinessUnit businessUnit);

	void setCurrentLanguage(Language language);

	/**
	 * @param plant the plant, null for the plant of the current business unit
	 * @return the value of the system setting, null when it is not set and its default is used
	 */
	Object getSettingValue(Plant plant, String code);

	boolean hasModule(ABSModules module);

	/**
	 * @return the value of the module (the installation it is set for, ...), "" when it is not purchased
	 */
	String getModuleValue(ABSModules module);

	/**
	 * @return the certificates the server's connections are signed with
	 */
	List<X509Certificate> getCertificates();
}
