/*
 * Stand-in for the ABS application server (not part of this repository): the managers the client
 * calls, over an in-memory store of the business objects (see StandInData). Found by the client's
 * ProxyAppServer through java.util.ServiceLoader (META-INF/services/obvatia.proxy.AppServer).
 * Its licence check always refuses; no module is purchased unless a test's own call sets one.
 */
package obvatia.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

import obvatia.bl.ABSModules;
import obvatia.bl.PersistentObject;
import obvatia.bl.VersionDto;
import obvatia.bl.applicationaccess.CountInfo;
import obvatia.bl.applicationaccess.IPrintQueue;
import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.SorTexxDeviceConfig;
import obvatia.bl.applicationaccess.SysUser;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.applicationaccess.WorkstationPLCConfig;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Image;
import obvatia.bl.garment.SoundConfiguration;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.ldap.LDAPSettings;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.InvalidSysUserException;
import obvatia.exceptions.LicenseException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.AppServer;
import obvatia.proxy.AppServerCache;
import obvatia.proxy.ApplicationAccessHelperMgr;
import obvatia.proxy.ApplicationAccessMgr;
import obvatia.proxy.AuthenticationMgr;
import obvatia.proxy.BillingMgr;
import obvatia.proxy.ConfigurationMgr;
import obvatia.proxy.ConfigurationMgrHelper;
import obvatia.proxy.ContractMgr;
import obvatia.proxy.CustomerMgr;
import obvatia.proxy.DeliveryMgr;
import obvatia.proxy.GarmentMgr;
import obvatia.proxy.HelperMgr;
import obvatia.proxy.OrsMgr;
import obvatia.proxy.PWBMgr;
import obvatia.proxy.PlantMgr;
import obvatia.proxy.ProductMgr;
import obvatia.proxy.ReportServerClusterProvider;
import obvatia.proxy.ScanMgr;
import obvatia.proxy.ServerVersionCheckMgr;
import obvatia.util.SelectionCriteria;

public class AppServerStandIn implements AppServer, AuthenticationMgr, ConfigurationMgr, PlantMgr, CustomerMgr,
		GarmentMgr, ApplicationAccessMgr, ServerVersionCheckMgr, ReportServerClusterProvider, ApplicationAccessHelperMgr {

	/** the business objects by class and ID */
	private final Map<Class<?>, Map<Long, PersistentObject>> store = new LinkedHashMap<Class<?>, Map<Long, PersistentObject>>();
	/** the system settings by plant ID */
	private final Map<Long, Map<String, Object>> settings = new LinkedHashMap<Long, Map<String, Object>>();
	private final Set<ABSModules> purchasedModules = EnumSet.noneOf(ABSModules.class);
	/** the values of the modules, given once they are purchased */
	private final Map<ABSModules, String> moduleValues = new LinkedHashMap<ABSModules, String>();

	private final DeliveryMgr deliveryMgr = new DeliveryStandIn(this);
	private final ProductMgr productMgr = new ProductStandIn(this);
	private final BillingMgr billingMgr = new BillingStandIn(this);
	private final ConfigurationMgrHelper configurationMgrHelper = new ConfigurationHelperStandIn(this);
	private final OrsStandIn orsMgr = new OrsStandIn(this);
	private final ContractMgr contractMgr = new ContractStandIn(this);
	private final AppServerCache appServerCache = new AppServerCacheStandIn(this);
	private final PWBMgr pwbMgr = new PWBStandIn(this);
	private final ScanMgr scanMgr = new ScanStandIn(this);
	private final HelperMgr helperMgr = new HelperStandIn(this);
	/** the last ID given to an object stored */
	private long lastID = 1000;

	private SysUser sessionUser;
	private BusinessUnit sessionBusinessUnit;
	/** the workstation the session read its settings of, null before */
	private Workstation sessionWorkstation;

	public AppServerStandIn() {
		StandInData.fill(this);
	}

	/** Adds an object to the store (used to build the data). */
	void put(PersistentObject object) {
		store.computeIfAbsent(object.getClass(), c -> new LinkedHashMap<Long, PersistentObject>()).put(object.getID(), copy(object));
	}

	/** Sets the value the module has once it is purchased (used to build the data). */
	void putModuleValue(ABSModules module, String value) {
		moduleValues.put(module, value);
	}

	/** @return a new ID for an object to store */
	synchronized long newID() {
		return ++lastID;
	}

	/**
	 * Sends the label to the port of its printer.
	 */
	void sendToPrinter(LabelPrinter printer, StringBuilder label) throws ServerArchipelException {
		try (Socket socket = new Socket(printer.getHostName(), printer.getPortNumber()); OutputStream out = socket.getOutputStream()) {
			out.write(label.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new ServerArchipelException("The label printer " + printer.getCode() + " cannot be reached!", e.toString());
		}
	}

	/** Sets a system setting of the plant (used to build the data, and by tests as an administrator would). */
	public synchronized void putSetting(Plant plant, String code, Object value) {
		settings.computeIfAbsent(plant.getID(), p -> new LinkedHashMap<String, Object>()).put(code, value);
	}

	/**
	 * For tests and tries only (no program reaches it): opens a session for the user as a
	 * successful login would.
	 */
	public void openSession(String userName) throws ServerArchipelException {
		sessionUser = findUser(userName);
	}

	/**
	 * For tests only: the module counts as purchased from now on.
	 */
	public void setModulePurchased(ABSModules module) {
		purchasedModules.add(module);
	}

	@SuppressWarnings("unchecked")
	private static <T extends PersistentObject> T copy(T object) {
		return (T) object.makeCopy();
	}

	/**
	 * @return the class of the business objects kept in the table (the class's name in capitals), null when none is
	 */
	synchronized Class<? extends PersistentObject> classOfTable(String table) {
		for (Class<?> c : store.keySet()) {
			if (c.getSimpleName().equalsIgnoreCase(table)) {
				return c.asSubclass(PersistentObject.class);
			}
		}
		return null;
	}

	/**
	 * @return the business unit of the session, null before the client set it
	 */
	BusinessUnit getSessionBusinessUnit() {
		return sessionBusinessUnit;
	}

	/**
	 * @return the workstation of the session, null before the client read its settings
	 */
	Workstation getSessionWorkstation() {
		return sessionWorkstation;
	}

	synchronized <T extends PersistentObject> List<T> all(Class<T> cls) {
		List<T> result = new ArrayList<T>();
		for (PersistentObject o : store.getOrDefault(cls, Collections.emptyMap()).values()) {
			result.add(cls.cast(copy(o)));
		}
		return result;
	}

	private SysUser findUser(String userName) throws ServerArchipelException {
		for (SysUser u : all(SysUser.class)) {
			if (u.getName().equalsIgnoreCase(userName)) {
				return u;
			}
		}
		throw new InvalidSysUserException("Unknown user " + userName);
	}

	/**
	 * @return the value of the object's property (getter named after the field, any case, without its
	 *         underscores: "ltxsortingstation_id" is read by getLtxSortingStationID, else by
	 *         getLtxSortingStation): booleans as "Y"/"N", business objects as their ID
	 */
	private static Object property(Object object, String field) throws ServerArchipelException {
		for (Method m : object.getClass().getMethods()) {
			String name = m.getName().toLowerCase();
			String f = field.toLowerCase().replace("_", "");
			if (m.getParameterCount() == 0 && (name.equals("get" + f) || name.equals("is" + f))) {
				try {
					Object value = m.invoke(object);
					if (value instanceof Boolean) {
						return (Boolean) value ? "Y" : "N";
					}
					return value instanceof PersistentObject ? Long.valueOf(((PersistentObject) value).getID()) : value;
				} catch (ReflectiveOperationException e) {
					throw new ServerArchipelException("Cannot read " + field, e.toString());
				}
			}
		}
		if (field.toLowerCase().endsWith("_id")) {
			// the column of the ID of an object the object refers to
			return property(object, field.substring(0, field.length() - 3));
		}
		throw new ServerArchipelException("Unknown field " + field + " of " + object.getClass().getSimpleName());
	}

	// GenericMgr

	@Override
	public synchronized PersistentObject genericLoad(long id, Class<? extends PersistentObject> cls) throws ServerArchipelException {
		PersistentObject o = store.getOrDefault(cls, Collections.emptyMap()).get(id);
		if (o == null) {
			throw new ExhaustedResultSetException("No " + cls.getSimpleName() + " with ID " + id);
		}
		return copy(o);
	}

	@Override
	public <T extends PersistentObject> List<T> genericGetAll(SelectionCriteria sc, Class<T> cls) throws ServerArchipelException {
		List<T> result = new ArrayList<T>();
		for (T o : all(cls)) {
			boolean meets = true;
			for (SelectionCriteria.Condition c : sc == null ? Collections.<SelectionCriteria.Condition> emptyList() : sc.getConditions()) {
				if (c.getOperator() == SelectionCriteria.IS_NULL) {
					meets &= property(o, c.getField()) == null;
					continue;
				}
				if (c.getOperator() != SelectionCriteria.EQUAL && c.getOperator() != SelectionCriteria.NOT_EQUAL && c.getOperator() != SelectionCriteria.IN) {
					throw new ServerArchipelException("Operator " + c.getOperator() + " is not supported");
				}
				String property = String.valueOf(property(o, c.getField()));
				Collection<?> values = c.getOperator() == SelectionCriteria.IN ? (Collection<?>) c.getValue() : Collections.singleton(c.getValue());
				boolean equal = values.stream().anyMatch(v -> String.valueOf(v instanceof Boolean ? ((Boolean) v ? "Y" : "N") : v).equals(property));
				meets &= equal != (c.getOperator() == SelectionCriteria.NOT_EQUAL);
			}
			if (meets) {
				result.add(o);
			}
		}
		return result;
	}

	@Override
	public synchronized void genericUpdate(PersistentObject object) throws ServerArchipelException {
		genericLoad(object.getID(), object.getClass());
		put(object);
	}

	@Override
	public synchronized void genericDelete(long id, Class<? extends PersistentObject> cls) throws ServerArchipelException {
		genericLoad(id, cls);
		store.get(cls).remove(id);
	}

	// AppServer

	@Override
	public AuthenticationMgr getAuthenticationMgr() {
		return this;
	}

	@Override
	public ConfigurationMgr getConfigurationMgr() {
		return this;
	}

	@Override
	public PlantMgr getPlantMgr() {
		return this;
	}

	@Override
	public CustomerMgr getCustomerMgr() {
		return this;
	}

	@Override
	public GarmentMgr getGarmentMgr() {
		return this;
	}

	@Override
	public ApplicationAccessMgr getApplicationAccessMgr() {
		return this;
	}

	@Override
	public ServerVersionCheckMgr getServerVersionCheckMgr() {
		return this;
	}

	@Override
	public ReportServerClusterProvider getReportServerClusterProvider() {
		return this;
	}

	@Override
	public DeliveryMgr getDeliveryMgr() {
		return deliveryMgr;
	}

	@Override
	public PWBMgr getPWBMgr() {
		return pwbMgr;
	}

	@Override
	public ProductMgr getProductMgr() {
		return productMgr;
	}

	@Override
	public ApplicationAccessHelperMgr getApplicationAccessHelperMgr() {
		return this;
	}

	@Override
	public String getDatabaseCode() {
		return StandInData.DATABASE_CODE;
	}

	@Override
	public HelperMgr getHelperMgr() {
		return helperMgr;
	}

	@Override
	public BillingMgr getBillingMgr() {
		return billingMgr;
	}

	@Override
	public ConfigurationMgrHelper getConfigurationMgrHelper() {
		return configurationMgrHelper;
	}

	@Override
	public OrsMgr getOrsMgr() {
		return orsMgr;
	}

	@Override
	public ScanMgr getScanMgr() {
		return scanMgr;
	}

	@Override
	public ContractMgr getContractMgr() {
		return contractMgr;
	}

	@Override
	public AppServerCache getAppServerCache() {
		return appServerCache;
	}

	@Override
	public SysUser getSysUserProfile() {
		return sessionUser;
	}

	@Override
	public void setCurrentBusinessUnit(BusinessUnit businessUnit) {
		sessionBusinessUnit = businessUnit;
	}

	/**
	 * The stand-in's data holds one language.
	 */
	@Override
	public void setCurrentLanguage(Language language) {
	}

	@Override
	public synchronized Object getSettingValue(Plant plant, String code) {
		Plant p = plant != null ? plant : sessionBusinessUnit.getPlant();
		return settings.getOrDefault(p.getID(), Collections.emptyMap()).get(code);
	}

	@Override
	public boolean hasModule(ABSModules module) {
		return purchasedModules.contains(module);
	}

	@Override
	public String getModuleValue(ABSModules module) {
		return hasModule(module) ? moduleValues.getOrDefault(module, "") : "";
	}

	@Override
	public List<X509Certificate> getCertificates() {
		// the stand-in is reached without TLS
		return Collections.emptyList();
	}

	// AuthenticationMgr

	@Override
	public Workstation getWorkstationByNumber(String number) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("code", SelectionCriteria.EQUAL, number, 9);
		List<Workstation> found = genericGetAll(sc, Workstation.class);
		if (found.isEmpty()) {
			throw new ExhaustedResultSetException("No workstation with number " + number);
		}
		return found.get(0);
	}

	@Override
	public void login(String userName, String password, String stationNumber, boolean domainLogin) throws ServerArchipelException {
		getWorkstationByNumber(stationNumber);
		SysUser user = findUser(userName);
		if (domainLogin || !user.getPassword().equals(password)) {
			throw new InvalidSysUserException("Wrong password for " + userName);
		}
		checkLicense();
	}

	@Override
	public void checkLicense() throws ServerArchipelException {
		throw new LicenseException("No licence allows this client to connect");
	}

	@Override
	public synchronized void logout(boolean updateUserTimestamp) {
		sessionUser = null;
	}

	@Override
	public boolean isLDAPModule() {
		return !all(LDAPSettings.class).isEmpty();
	}

	@Override
	public List<LDAPSettings> getLDAPSettings(SelectionCriteria sc) throws ServerArchipelException {
		return genericGetAll(sc == null ? new SelectionCriteria() : sc, LDAPSettings.class);
	}

	@Override
	public String getMessageAtLogin() {
		// the stand-in has no message for its users
		return null;
	}

	// CustomerMgr

	@Override
	public Customer getCustomerInfo(long customerID) throws ServerArchipelException {
		return (Customer) genericLoad(customerID, Customer.class);
	}

	@Override
	public List getCustomerDeliverySchemes(long customerID) {
		List<DeliveryScheme> found = new ArrayList<DeliveryScheme>();
		for (DeliveryScheme ds : all(DeliveryScheme.class)) {
			if (ds.getCustomer().getID() == customerID) {
				found.add(ds);
			}
		}
		return found;
	}

	@Override
	public Customer loadCustomerResidentialSettings(Customer customer) throws ServerArchipelException {
		Customer loaded = getCustomerInfo(customer.getID());
		loaded.setCustomerResidentialSettings(getPWBMgr().getCustomerResidentialSettings(customer.getID()));
		return loaded;
	}

	@Override
	public Language getLanguageForCustomer(long customerID) throws ServerArchipelException {
		return getCustomerInfo(customerID).getLanguage();
	}

	@Override
	public ArrayList getDistributionPointsForCustomerAndDepartment(long customerID, long departmentID) {
		ArrayList<DistributionPoint> found = new ArrayList<DistributionPoint>();
		for (DistributionPoint dp : all(DistributionPoint.class)) {
			if (dp.isActive() && dp.getDepartment().getID() == departmentID && dp.getDepartment().getCustomer().getID() == customerID) {
				found.add(dp);
			}
		}
		found.sort(Comparator.comparingLong(DistributionPoint::getDistributionPointNumber));
		return found;
	}

	/**
	 * The conditions of the customer fields of the touch screens: "customernumber", "filterForPWB" (the
	 * residential customers); the stand-in's customers are active and served by each business unit.
	 */
	@Override
	public ArrayList getAllWCustomers(SelectionCriteria sc, boolean soilWCateg, boolean cleanWCateg) throws ServerArchipelException {
		ArrayList<Customer> found = new ArrayList<Customer>();
		for (Customer c : all(Customer.class)) {
			boolean meets = true;
			for (SelectionCriteria.Condition cond : sc.getConditions()) {
				if ("customernumber".equals(cond.getField())) {
					meets &= String.valueOf(c.getNumber()).equals(String.valueOf(cond.getValue()));
				} else if ("filterForPWB".equals(cond.getField()) && Boolean.TRUE.equals(cond.getValue())) {
					meets &= getPWBMgr().getCustomerResidentialSettings(c.getID()) != null;
				}
			}
			boolean soil = false;
			boolean clean = false;
			for (WeighingCategoryPerCustomer wcpc : all(WeighingCategoryPerCustomer.class)) {
				if (wcpc.getCustomer().getID() == c.getID()) {
					soil |= wcpc.isWeightSoiled();
					clean |= !wcpc.isWeightSoiled();
				}
			}
			if (meets && (soil || !soilWCateg) && (clean || !cleanWCateg)) {
				found.add(c);
			}
		}
		return found;
	}

	/**
	 * The days of the customer's delivery schemes, for each type of merchandise.
	 */
	@Override
	public ArrayList<Day> getDeliveryDaysPerCustomer(long customerID, int typeOfMerchandise) {
		ArrayList<Day> days = new ArrayList<Day>();
		for (Object ds : getCustomerDeliverySchemes(customerID)) {
			days.add(new Day(((DeliveryScheme) ds).getDayOfWeek()));
		}
		return days;
	}

	/**
	 * The special scans (screen 18) are not part of the client, so the stand-in records none.
	 */
	@Override
	public ArrayList<Customer> getCustomersWithSpecialScan(long batchID) {
		return new ArrayList<Customer>();
	}

	/**
	 * The stand-in's customers have their goods washed by their own business unit.
	 */
	@Override
	public long getProcessBUForPWBProduct(long customerID, long productID) {
		return -1;
	}

	// PlantMgr

	@Override
	public BusinessUnit getBusinessUnitInfo(long businessUnitID) throws ServerArchipelException {
		return (BusinessUnit) genericLoad(businessUnitID, BusinessUnit.class);
	}

	@Override
	public long checkEmployeeDialog(String employeeNumber, long plantID, long date, String dialog) {
		for (Employee e : all(Employee.class)) {
			if (String.valueOf(e.getEmployeeNumber()).equals(employeeNumber)) {
				if (e.getPlant().getID() != plantID) {
					return -2;
				}
				return e.getDateInactive() != null && e.getDateInactive().getTime() < date ? -3 : e.getID();
			}
		}
		return -1;
	}

	// ConfigurationMgr

	@Override
	public Workstation getWorkstation(String number, boolean withDevices) throws ServerArchipelException {
		sessionWorkstation = getWorkstationByNumber(number);
		return sessionWorkstation;
	}

	@Override
	public ArrayList getAllUniqueIdConfigurations(SelectionCriteria sc) throws ServerArchipelException {
		return new ArrayList<UniqueIdConfiguration>(genericGetAll(sc, UniqueIdConfiguration.class));
	}

	@Override
	public Workstation getWorkstation(long workstationID) throws ServerArchipelException {
		return (Workstation) genericLoad(workstationID, Workstation.class);
	}

	@Override
	public synchronized CountInfo getCountInfoForResidentials(long workstationID, int type) {
		for (CountInfo ci : all(CountInfo.class)) {
			if (ci.getWorkstationID() == workstationID && ci.getType() == type) {
				return ci;
			}
		}
		CountInfo ci = new CountInfo(newID(), workstationID, type, new java.sql.Date(System.currentTimeMillis()));
		put(ci);
		return ci;
	}

	@Override
	public void updateCountInfo(CountInfo countInfo) {
		put(countInfo);
	}

	// GarmentMgr

	@Override
	public SoundConfiguration getSoundConfigurationForEvent(String eventGroup, String event) {
		for (SoundConfiguration sc : all(SoundConfiguration.class)) {
			if (sc.getEventGroup().equals(eventGroup) && sc.getEvent().equals(event)) {
				return sc;
			}
		}
		return null;
	}

	@Override
	public void actionCancelPack(long uniqueOrPackID, long reasonCodeID, long employeeID, String remark, int mode) throws ServerArchipelException {
		orsMgr.cancelPack(uniqueOrPackID, reasonCodeID, employeeID);
	}

	@Override
	public ArrayList getAllSelectableFlagsForDialog(short packageType, String dialogCode, boolean activeOnly, boolean withAutoFlags) {
		ArrayList<Flag> found = new ArrayList<Flag>();
		for (Flag f : all(Flag.class)) {
			if (f.getPackageType() == packageType && f.getSelectableInDialogs().contains(dialogCode)) {
				found.add(f);
			}
		}
		return found;
	}

	@Override
	public ArrayList<Image> getAllImagesForUniqueItem(long itemID, int imageType) {
		ArrayList<Image> found = new ArrayList<Image>();
		for (Image i : all(Image.class)) {
			if (i.getItemID() == itemID && i.getImageType() == imageType) {
				found.add(i);
			}
		}
		return found;
	}

	@Override
	public long createUniqueItemImage(long itemID, int imageType, Image image) {
		image.setID(newID());
		image.setItem(itemID, imageType);
		put(image);
		return image.getID();
	}

	@Override
	public SorTexxDeviceConfig getSorTexxDeviceConfigForWorkstation(int sorTexxDeviceConfigID, long workstationID, boolean withCompartments) {
		for (SorTexxDeviceConfig c : all(SorTexxDeviceConfig.class)) {
			boolean used = Stream.of(c.getGreenWorkstation(), c.getYellowWorkstation(), c.getRedWorkstation())
					.anyMatch(ws -> ws != null && ws.getID() == workstationID);
			if ((sorTexxDeviceConfigID == -1 || c.getID() == sorTexxDeviceConfigID) && used) {
				return c;
			}
		}
		return null;
	}

	// ApplicationAccessHelperMgr

	@Override
	public void printLabelDirectly(StringBuilder label, IPrintQueue printQueue, String serverName, int portNumber) throws ServerArchipelException {
		sendToPrinter(printQueue.getLabelPrinter(), label);
	}

	/**
	 * Sends each label to its printer.
	 */
	@Override
	public void printLabelDirectly(ArrayList<PrintQueue> printQueues) throws ServerArchipelException {
		for (PrintQueue queue : printQueues) {
			sendToPrinter(queue.getLabelPrinter(), queue.getStringBuilderToPrint());
		}
	}

	// ApplicationAccessMgr

	@Override
	public boolean existsPLCConfigForWorkstation(long workstationID) {
		return all(WorkstationPLCConfig.class).stream().anyMatch(c -> c.getWorkstationID() == workstationID);
	}

	@Override
	public WorkstationPLCConfig getPLCConfigForWorkOrder(long workstationID, WorkOrder workOrder) throws ServerArchipelException {
		for (WorkstationPLCConfig c : all(WorkstationPLCConfig.class)) {
			boolean sameBusinessUnit = c.getBusinessUnit() != null && workOrder.getBusinessUnit() != null
					&& c.getBusinessUnit().getID() == workOrder.getBusinessUnit().getID();
			boolean sameDepot = c.getDepot() != null && workOrder.getDepot() != null && c.getDepot().getID() == workOrder.getDepot().getID();
			if (c.getWorkstationID() == workstationID && (sameBusinessUnit || sameDepot)) {
				return c;
			}
		}
		throw new ExhaustedResultSetException("No rail of workstation " + workstationID + " for work order " + workOrder.getCode());
	}

	@Override
	public Date getServerShutDownTime() {
		// the stand-in plans no shut down
		return null;
	}

	@Override
	public synchronized long createReportParams(List<ReportParam> parameters) {
		long run = newID();
		for (ReportParam p : parameters) {
			p.setID(newID());
			p.setReportRunID(run);
			put(p);
		}
		return run;
	}

	/**
	 * The server sends each text zipped, after a space.
	 */
	@Override
	public HashMap<Long, ArrayList<byte[]>> getInstructionsPerScreen(Customer customer, String screen) throws ServerArchipelException {
		HashMap<Long, ArrayList<byte[]>> result = new LinkedHashMap<Long, ArrayList<byte[]>>();
		for (Instruction i : all(Instruction.class)) {
			if ((customer == null || i.customerID == customer.getID()) && i.screen.equals(screen)) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
					out.write((" " + i.text).getBytes(StandardCharsets.UTF_8));
				} catch (IOException e) {
					throw new ServerArchipelException("Cannot zip the instruction " + i.getID(), e.toString());
				}
				result.computeIfAbsent(customer == null ? i.customerID : i.getID(), k -> new ArrayList<byte[]>()).add(zipped.toByteArray());
			}
		}
		return result;
	}

	/**
	 * An instruction of a customer for the workers, shown on a screen of the touch screens.
	 */
	static class Instruction extends PersistentObject {

		private static final long serialVersionUID = 1L;

		final long customerID;
		/** the screen that shows it, e.g. "TSPacking" */
		final String screen;
		final String text;

		Instruction(long id, long customerID, String screen, String text) {
			super(id);
			this.customerID = customerID;
			this.screen = screen;
			this.text = text;
		}
	}

	// ServerVersionCheckMgr

	@Override
	public VersionDto getServerVer() {
		return new VersionDto(StandInData.SERVER_API_VERSION, null, null);
	}

	@Override
	public VersionDto getPatchServerVer() {
		return null;
	}

	// ReportServerClusterProvider

	@Override
	public List<String> getReportServerClusters() {
		return Collections.singletonList(StandInData.REPORT_SERVER_CLUSTER);
	}
}
