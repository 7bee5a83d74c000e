/*
 * Stand-in for the data of the ABS application server: a small laundry built by code for
 * AppServerStandIn (plant, business units, depot, the stockroom workstation "1" with a PLC on
 * 127.0.0.1, language EN, the user ADMIN, work orders, sounds, system settings, weighing tickets,
 * containers, the packing notes of the packing station, the residential laundry's customers,
 * clients, items, batches and product buttons, the bags of the deliveries with their consignment
 * notes, the service charges of a consumption point, the clean room's garments, OR packs, boxes and
 * notes, the OR packs to assemble, the mats of the mat storage with the routes they are delivered
 * on, and the outscan of the residential laundry: routes, pre-sort batches, a SorTexx sorter).
 */
package obvatia.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import java.sql.Date;
import java.sql.Timestamp;

import obvatia.bl.ABSModules;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.bl.applicationaccess.WorkstationPrinter;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.CommunicationMethod;
import obvatia.bl.customer.Day;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.FlagOptions;
import obvatia.bl.garment.RepairType;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.pwb.Batch;
import obvatia.exceptions.ServerArchipelException;
import obvatia.bl.applicationaccess.SorTexxDeviceConfig;
import obvatia.bl.applicationaccess.SorTexxDevCompartment;
import obvatia.bl.pwb.PresortBatch;
import obvatia.bl.pwb.ClientDeliveryNoteLine;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.BatchColor;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.ClientFinishingMethod;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.bl.pwb.LTXSortSession;
import obvatia.bl.pwb.LTXSortSessionLocation;
import obvatia.bl.pwb.LTXSortingStation;
import obvatia.bl.pwb.TouchScreenButton;
import obvatia.bl.pwb.TouchScreenPage;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.scan.BagTagScanInfo;
import obvatia.bl.scan.RepairHistory;
import obvatia.bl.applicationaccess.ComportConfiguration;
import obvatia.bl.applicationaccess.FormPrintConfiguration;
import obvatia.bl.applicationaccess.SerialDevice;
import obvatia.bl.applicationaccess.SysUser;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.applicationaccess.WorkstationPLCConfig;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.ContainerType;
import obvatia.bl.delivery.ExchangeCart;
import obvatia.bl.delivery.ExchangeCartCycle;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.PackingNoteStatus;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.delivery.WeighingTicketLine;
import obvatia.bl.delivery.WeighingTicketStatus;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Sound;
import obvatia.bl.garment.SoundConfiguration;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Depot;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.ors.PackContentsAlternative;
import obvatia.bl.scan.CleanRoomBoxLocation;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.uhf.UhfAntennaConfiguration;
import obvatia.bl.uhf.UhfReaderConfiguration;
import obvatia.bl.uhf.WorkstationUHFReader;
import obvatia.bl.scan.ActiveStockDelivery;
import obvatia.bl.scan.ActiveStockLocation;
import obvatia.dto.ors.DTOAssemblePackContents;

final class StandInData {

	static final String SERVER_API_VERSION = "1.0.0";
	static final String REPORT_SERVER_CLUSTER = "DEFAULT";
	/** the port of the PLC of workstation "1" on 127.0.0.1 */
	static final int PLC_PORT = 10001;
	/** the code of the installation's database */
	static final String DATABASE_CODE = "ABS";
	/** the port of the label printer of workstation "1" on 127.0.0.1 */
	static final int LABEL_PRINTER_PORT = 9100;
	/** the port of the SorTexx sorter of workstation "1" on 127.0.0.1 */
	static final int SORTEXX_PORT = 4001;

	private StandInData() {
	}

	static void fill(AppServerStandIn server) {
		Plant plant = new Plant(1, "P1", "Laundry plant");
		BusinessUnit central = new BusinessUnit(1, "BU1", "Laundry Central", plant);
		BusinessUnit north = new BusinessUnit(2, "BU2", "Laundry North", plant);
		Depot harbour = new Depot(1, "D1", "Depot Harbour");
		PlantDepartment stockroom = new PlantDepartment(1, "STOCK", "Stockroom");
		Language english = new Language(1, "EN", "English", true);
		plant.setLanguage(english);
		server.put(plant);
		server.put(central);
		server.put(north);
		server.put(harbour);
		server.put(stockroom);
		server.put(english);
		server.put(new SysUser(1, "ADMIN", "1234", english));

		Workstation ws = new Workstation(1, "1", "Stockroom shipping");
		ws.setBusinessUnit(central);
		ws.setPlant(plant);
		ws.setPlantDepartment(stockroom);
		ws.setTouchScreenConnected(true);
		ws.setTimezone("Europe/Brussels");
		ws.setPlc("127.0.0.1", PLC_PORT);
		server.put(ws);

		Sound good = new Sound(1, tone(880));
		Sound wrong = new Sound(2, tone(220));
		server.put(new SoundConfiguration(1, "Miscellaneous", "Right Rail Button Pressed", good));
		server.put(new SoundConfiguration(2, "Miscellaneous", "Wrong Rail Button Pressed", wrong));
		server.put(new WorkstationPLCConfig(1, ws.getID(), 1, north, null, null));
		server.put(new WorkstationPLCConfig(2, ws.getID(), 2, null, harbour, null));

		WorkOrder wo1 = new WorkOrder(1, "WO1001", "Work wear for new starters", "St. Mary Hospital", 24);
		wo1.setDestination(north, null);
		WorkOrder wo2 = new WorkOrder(2, "WO1002", "Chef jackets", "Harbour Hotel", 10);
		wo2.setDestination(null, harbour);
		WorkOrder wo3 = new WorkOrder(3, "WO1000", "Coveralls", "Northern Garage", 6);
		wo3.setDestination(north, null);
		wo3.setShipped(true);
		server.put(wo1);
		server.put(wo2);
		server.put(wo3);

		// the stockroom ships itself: no delivery by the stockroom
		server.putSetting(plant, "STOCKROOMDELIVERY", Boolean.FALSE);
		server.putSetting(plant, "EXPORTCHARSET", Integer.valueOf(2));
		fillWeighing(server, plant, central, north, english, ws);
		fillPacking(server, central, ws);
		fillSoilReceiving(server, plant, central, english, ws);
		fillOutscan(server, plant, central, ws);
		fillCleanRoom(server, english, ws);
		fillContainerScan(server, plant, central, north, english, ws);
		fillBagTransfer(server, plant, central, ws);
		fillServiceCharges(server, central);
		fillOrs(server, central);
		fillMatStorage(server, plant, ws);
		fillSortDevice(server, english, ws);
		fillExchangeCarts(server, ws);
		fillFields(server);
	}

	/**
	 * For the fields of the screens: the colours of the batches, numbered as their IDs, and the inactive
	 * colour 9 (grey).
	 */
	private static void fillFields(AppServerStandIn server) {
		for (Batch b : server.all(Batch.class)) {
			BatchColor color = b.getBatchColor();
			color.setBatchColorNumber(color.getID(), true);
			server.put(color);
		}
		BatchColor grey = new BatchColor(9, "GREY", "Grey", "999999");
		grey.setBatchColorNumber(9, false);
		server.put(grey);
	}

	/**
	 * The exchange carts of St. Mary Hospital's wards and the hotel's linen room (containers 100211-100218):
	 * 100211 of ward 3 at the customer (scrub suits, gowns and towels; the pieces 311-315 carry the tags
	 * 300833B2DDD9014000000311-315), 100212 of ward 3 back from its clean return (four scrub suits read,
	 * 6.0 kg) to be counted, 100213 of ward 4 counted with packing note 8001, 100214 of ward 4 back (its note
	 * is made at the packing), 100215 of the linen room with its note 8002 processed, 100216 of ward 3 to be
	 * swapped with container 100219, which stands in for it, 100217 of ward 4 full (nothing to pack), 100218 of
	 * the inactive ward 5; the UHF reader of workstation "1" on 127.0.0.1:5084.
	 */
	private static void fillExchangeCarts(AppServerStandIn server, Workstation ws) {
		AppServerCacheStandIn cache = (AppServerCacheStandIn) server.getAppServerCache();
		Date always = Date.valueOf("2020-01-01");
		List<DistributionPoint> points = server.all(DistributionPoint.class);
		DistributionPoint ward3 = points.get(0);
		DistributionPoint ward4 = points.get(1);
		DistributionPoint ward5 = new DistributionPoint(11, "W5", "Ward 5", ward3.getDepartment());
		ward5.setDistributionPointNumber(5);
		ward5.setActive(false);
		server.put(ward5);
		for (DistributionPoint dp : points) {
			dp.getDepartment().getCustomer().setActive(true, always, Date.valueOf("2999-12-31"));
		}
		List<Product> products = server.all(Product.class);
		Product towel = products.stream().filter(p -> p.getID() == 1).findFirst().get();
		Product sheet = products.stream().filter(p -> p.getID() == 2).findFirst().get();
		Product scrub = products.stream().filter(p -> p.getID() == 21).findFirst().get();
		Product gown = products.stream().filter(p -> p.getID() == 22).findFirst().get();
		scrub.setWeighing(0.4, null);
		gown.setWeighing(0.6, null);
		server.put(scrub);
		server.put(gown);
		SizeDefinition m = server.all(SizeDefinition.class).get(0);
		SizeDefinition l = server.all(SizeDefinition.class).get(1);
		ContainerType cart = new ContainerType(1, "CART", "Cart");
		// container, distribution point, stay, the products: product, size, standard quantity, counted by hand, read
		Object[][] carts = { { ward3, 20, new Object[][] { { scrub, m, 10, 0, 0 }, { gown, l, 5, 0, 0 }, { towel, m, 20, 0, 0 } } },
				{ ward3, 10, new Object[][] { { towel, m, 20, 0, 0 }, { sheet, m, 10, 0, 0 }, { scrub, m, 10, 0, 4 } } },
				{ ward4, 11, new Object[][] { { towel, m, 20, 12, 0 }, { sheet, m, 10, 7, 0 } } },
				{ ward4, 10, new Object[][] { { towel, m, 20, 0, 0 }, { sheet, m, 10, 6, 0 } } },
				{ points.get(2), 11, new Object[][] { { towel, m, 10, 5, 0 } } }, { ward3, 10, new Object[][] { { towel, m, 20, 0, 0 } } },
				{ ward4, 10, new Object[][] { { towel, m, 10, 10, 0 } } }, { ward5, 10, new Object[][] { { towel, m, 10, 0, 0 } } } };
		long cycleID = 1;
		for (int i = 0; i < carts.length; i++) {
			Container c = new Container(211 + i, String.valueOf(100211 + i), cart, 25, always, null);
			c.setOwner(ws.getBusinessUnit(), false, null);
			c.setStayID(cache.getStayID(2, (Integer) carts[i][1], null));
			server.put(c);
			ExchangeCart ec = new ExchangeCart(i + 1, c, (DistributionPoint) carts[i][0]);
			for (Object[] p : (Object[][]) carts[i][2]) {
				ExchangeCartCycle ecc = new ExchangeCartCycle(cycleID++, ec.getID(), (Product) p[0], (SizeDefinition) p[1], (Integer) p[2],
						p[0] == scrub || p[0] == gown);
				ecc.setCountedIn((Integer) p[3]);
				ecc.setCalculatedScannedIn((Integer) p[4]);
				server.put(ecc);
			}
			if (i == 1) {
				ec.setCleanReturnWeight(6.0, 1);
			}
			if (i == 5) {
				Container replacement = new Container(211 + carts.length, "100219", cart, 25, always, null);
				replacement.setOwner(ws.getBusinessUnit(), false, null);
				replacement.setStayID(cache.getStayID(2, 10, null));
				server.put(replacement);
				ec.setReplacementContainerID(replacement.getID());
			}
			if (i == 2 || i == 4) {
				PackingNote pn = new PackingNote(31 + i / 4, 8001 + i / 4, ec.getDistributionPoint().getDepartment(), ws.getBusinessUnit());
				pn.setDistributionPoint(ec.getDistributionPoint());
				pn.setDeliveryDate(new Date(System.currentTimeMillis()));
				pn.setStatus(server.all(PackingNoteStatus.class).get(i == 2 ? 0 : 1));
				pn.setProcessed(i == 4);
				PackingNoteLine line = new PackingNoteLine(81 + i, pn.getID(), towel, m, null, 0);
				line.setDeliveredAmount(i == 2 ? 8 : 5);
				pn.getAllPackingNoteLines().add(line);
				if (i == 2) {
					PackingNoteLine sheets = new PackingNoteLine(82, pn.getID(), sheet, m, null, 0);
					sheets.setDeliveredAmount(3);
					pn.getAllPackingNoteLines().add(sheets);
				}
				server.put(pn);
				ec.setPackingNoteID(pn.getID());
			}
			server.put(ec);
		}
		Customer hospital = ward3.getDepartment().getCustomer();
		for (int i = 0; i < 5; i++) {
			server.put(new UniqueItem(311 + i, "300833B2DDD9014000000" + (311 + i), i < 3 ? scrub : gown, i < 3 ? m : l, hospital));
		}

		UhfReaderConfiguration reader = new UhfReaderConfiguration(1);
		reader.setIpAddress("127.0.0.1");
		reader.setPortNumber(5084);
		UhfAntennaConfiguration antenna = new UhfAntennaConfiguration(1);
		antenna.setAntennaNumber(1);
		antenna.setActive(true);
		antenna.setTxPowerIndex(1);
		antenna.setRxSensitivityIndex(1);
		reader.setAllUhfAntennaConfiguration(new ArrayList<UhfAntennaConfiguration>(Arrays.asList(antenna)));
		WorkstationUHFReader workstationReader = new WorkstationUHFReader();
		workstationReader.setUhfReaderConfiguration(reader);
		ws.setWorkstationUHFReader(workstationReader);
		server.put(ws);
	}

	/**
	 * The bags of the deliveries, with tags in the range 800000-899999: today the hotel's bags 800001 and
	 * 800002 (consignment note 9001, printed, with an order form) and the hospital's 800003 and 800005
	 * (note 9002, mailed; 800005 transferred on workstation "1" this morning), tomorrow the hotel's bag
	 * 800004 (note 9003); the plant's address; the hotel's instructions at the bag transfer; the
	 * conveyer belt on output card 1 of workstation "1".
	 */
	private static void fillBagTransfer(AppServerStandIn server, Plant plant, BusinessUnit central, Workstation ws) {
		Date today = new Date(System.currentTimeMillis());
		Date tomorrow = Date.valueOf(today.toLocalDate().plusDays(1));
		Address address = new Address("Quay 12", "2000", "Antwerp");
		address.setState("Antwerp");
		plant.setAddress(address);
		plant.setPhoneNo("+32 3 555 01 00");
		server.put(plant);
		server.put(new UniqueIdConfiguration(8, central, 8, "800000", "899999"));
		CommunicationMethod order = new CommunicationMethod(1, "ORDER", "Order form");
		CommunicationMethod phone = new CommunicationMethod(2, "PHONE", "Phone");
		server.put(order);
		server.put(phone);
		List<Customer> customers = server.all(Customer.class);
		Customer hospital = customers.get(0);
		Customer hotel = customers.get(1);
		hospital.setConsignmentNotes(phone, true, 1);
		hotel.setConsignmentNotes(order, false, 1);
		server.put(hospital);
		server.put(hotel);
		Route route = server.all(Route.class).get(0);
		server.put(new ConsignmentNote(1, 9001, hotel, today, route));
		server.put(new ConsignmentNote(2, 9002, hospital, today, route));
		server.put(new ConsignmentNote(3, 9003, hotel, tomorrow, route));
		server.put(new ScanStandIn.BagTag(1, "800001", hotel, today, 10));
		server.put(new ScanStandIn.BagTag(2, "800002", hotel, today, 10));
		server.put(new ScanStandIn.BagTag(3, "800003", hospital, today, 10));
		server.put(new ScanStandIn.BagTag(4, "800004", hotel, tomorrow, 10));
		ScanStandIn.BagTag transferred = new ScanStandIn.BagTag(5, "800005", hospital, today, BagTagScanInfo.STAY_TRANSFERRED);
		transferred.workstationID = ws.getID();
		transferred.confirmed = Timestamp.valueOf(today.toLocalDate().atStartOfDay());
		server.put(transferred);
		server.put(new AppServerStandIn.Instruction(4, hotel.getID(), "TSConfirmBagTransferDlg", "Put the hotel's bags in the blue cage."));
		ws.setDigitalOutput(2, 1, 0, 3);
		server.put(ws);
	}

	/**
	 * The service charges of ward W3 of the hospital (charged as they are registered): the repair types,
	 * their buttons on the tabs Repairs and Customer owned, two patches registered today and a hem
	 * yesterday.
	 */
	private static void fillServiceCharges(AppServerStandIn server, BusinessUnit central) {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		Customer hospital = server.all(Customer.class).get(0);
		hospital.setVariableServices(1);
		server.put(hospital);
		DistributionPoint ward = server.all(DistributionPoint.class).get(0);
		RepairType patch = new RepairType(1, "PATCH", "Patch", 10);
		RepairType zip = new RepairType(2, "ZIP", "New zip", 20);
		RepairType hem = new RepairType(3, "HEM", "Hem", 15);
		RepairType nameTag = new RepairType(4, "NAME", "Name tag", 5);
		TouchScreenPage repairs = new TouchScreenPage(2, "REPAIRS", "Repairs", 3, "FFE5CC");
		TouchScreenPage owned = new TouchScreenPage(3, "OWN", "Customer owned", 3, "E5FFCC");
		Object[][] buttons = { { repairs, patch, false }, { repairs, zip, false }, { repairs, hem, false }, { owned, patch, true },
				{ owned, nameTag, true } };
		for (int i = 0; i < buttons.length; i++) {
			TouchScreenPage page = (TouchScreenPage) buttons[i][0];
			RepairType type = (RepairType) buttons[i][1];
			boolean customerOwned = (Boolean) buttons[i][2];
			int column = page.getAllTouchScreenButton().size() + 1;
			TouchScreenButton tsb = new TouchScreenButton(11 + i, type.getDescription() + (customerOwned ? " (own)" : ""), null, null, null,
					"FFCC99", 1, column);
			tsb.setRepairType(type, customerOwned);
			page.getAllTouchScreenButton().add(tsb);
		}
		for (PersistentObject o : new PersistentObject[] { patch, zip, hem, nameTag, repairs, owned }) {
			server.put(o);
		}
		server.put(repair(1, hospital, ward, patch, central, now, 2));
		server.put(repair(2, hospital, ward, hem, central, Timestamp.valueOf(now.toLocalDateTime().minusDays(1)), 4));
	}

	private static RepairHistory repair(long id, Customer customer, DistributionPoint point, RepairType type, BusinessUnit businessUnit,
			Timestamp date, int quantity) {
		RepairHistory rh = new RepairHistory();
		rh.setID(id);
		rh.setCustomer(customer);
		rh.setDistributionPoint(point);
		rh.setRepairType(type);
		rh.setBusinessUnit(businessUnit);
		rh.setRepairDate(date);
		rh.setQuantity(quantity);
		rh.setMinutes(type.getDefaultTime() * quantity);
		rh.setStatus(customer.getVariableServices());
		return rh;
	}

	/**
	 * The clean room at workstation "1" (plant department STOCK): the hospital's surgery is delivered at
	 * wards 3 and 4, the hotel's housekeeping at its linen room. Garments 200001-200007 (200006 with a
	 * flag that prohibits delivery, 200007 a towel, not on the hospital's product list), OR packs
	 * 300001-300005 (300002 expired, 300003 a kit not on the list), boxes 100101-100112. Note 6001 of
	 * ward 3 is open, made in the office: box 100101 holds two scrub suits on place 1, box 100102 stands
	 * empty on place 2. Box 100106 stands on a place of workstation "2" for note 6002 of the linen room.
	 */
	private static void fillCleanRoom(AppServerStandIn server, Language english, Workstation ws) {
		Customer hospital = server.all(Customer.class).get(0);
		DistributionPoint ward3 = server.all(DistributionPoint.class).get(0);
		Department surgery = ward3.getDepartment();
		DistributionPoint ward4 = new DistributionPoint(2, "W4", "Ward 4", surgery);
		DistributionPoint linenRoom = new DistributionPoint(3, "L1", "Linen room", server.all(Department.class).get(1));
		ward4.setDistributionPointNumber(4);
		linenRoom.setDistributionPointNumber(1);
		Date always = Date.valueOf("2020-01-01");
		Date today = new Date(System.currentTimeMillis());
		SizeDefinition m = server.all(SizeDefinition.class).get(0);
		SizeDefinition l = server.all(SizeDefinition.class).get(1);
		FinishingMethod fold = server.all(FinishingMethod.class).get(0);
		FinishingMethod hang = server.all(FinishingMethod.class).get(1);
		Flag torn = new Flag(3, "TORN", "Torn", "FF0000", (short) 1);
		torn.setProhibitDelivery(true);
		Product towel = server.all(Product.class).get(0);
		Product scrub = new Product(21, "SCRUB", "Scrub suit");
		Product gown = new Product(22, "GOWN", "Surgical gown");
		Product orSet = new Product(23, "ORSET", "OR set");
		Product orKit = new Product(24, "ORKIT", "OR kit");
		PlantDepartment cleanRoom = ws.getPlantDepartment();
		Workstation ws2 = new Workstation(2, "2", "Clean room 2");
		ContainerType box = new ContainerType(3, "BOX", "Box");
		for (PersistentObject o : new PersistentObject[] { box, torn, ward4, linenRoom, scrub, gown, orSet, orKit, ws2,
				new SysUser(2, "PACKER", "5678", english), new StandardDelivery(1, ward3), new StandardDelivery(2, ward4),
				new StandardDelivery(3, linenRoom), new ProductListPerCustomer(1, hospital, scrub, fold, always, null),
				new ProductListPerCustomer(2, hospital, gown, hang, always, null), new ProductListPerCustomer(3, hospital, orSet, fold, always, null),
				new UniqueIdConfiguration(2, null, 1, "200000", "299999"), new UniqueIdConfiguration(3, null, 6, "300000", "399999") }) {
			server.put(o);
		}
		Object[][] items = { { scrub, m, fold, ward3, null }, { scrub, m, fold, ward3, null }, { gown, l, hang, ward3, null },
				{ scrub, m, fold, ward4, null }, { scrub, m, fold, linenRoom, null }, { scrub, m, fold, ward3, null },
				{ towel, m, fold, ward3, null }, { orSet, m, fold, ward3, Date.valueOf(today.toLocalDate().plusMonths(1)) },
				{ orSet, m, fold, ward3, Date.valueOf(today.toLocalDate().minusDays(1)) }, { orKit, m, fold, ward3, Date.valueOf("2999-12-31") },
				{ orSet, m, fold, ward3, Date.valueOf("2999-12-31") }, { orSet, m, fold, ward3, Date.valueOf("2999-12-31") } };
		for (int i = 0; i < items.length; i++) {
			DistributionPoint dp = (DistributionPoint) items[i][3];
			UniqueItem ui = new UniqueItem(i + 1, String.valueOf(i < 7 ? 200001 + i : 300001 + i - 7), (Product) items[i][0],
					(SizeDefinition) items[i][1], dp.getDepartment().getCustomer());
			ui.setDelivery((FinishingMethod) items[i][2], dp, (Date) items[i][4]);
			if (i == 5) {
				ui.getFlags().add(torn);
			}
			server.put(ui);
		}
		Container[] boxes = new Container[12];
		for (int i = 0; i < boxes.length; i++) {
			boxes[i] = new Container(101 + i, String.valueOf(100101 + i), box, 1, always, Date.valueOf("2999-12-31"));
			boxes[i].setOwner(ws.getBusinessUnit(), false, null);
			server.put(boxes[i]);
		}

		PackingNote pn6001 = new PackingNote(6, 6001, surgery, ws.getBusinessUnit());
		PackingNote pn6002 = new PackingNote(7, 6002, linenRoom.getDepartment(), ws.getBusinessUnit());
		pn6001.setDistributionPoint(ward3);
		pn6002.setDistributionPoint(linenRoom);
		for (PackingNote pn : new PackingNote[] { pn6001, pn6002 }) {
			pn.setDeliveryDate(today);
			pn.setPacking(0, cleanRoom);
		}
		PackingNoteLine scrubs = new PackingNoteLine(11, 6, scrub, m, fold, 0);
		scrubs.setDeliveredAmount(2);
		pn6001.getAllPackingNoteLines().add(scrubs);
		server.put(pn6001);
		server.put(pn6002);
		Object[][] places = { { ws, 1, boxes[0], pn6001, scrub, 2, 1L }, { ws, 2, boxes[1], pn6001, null, 0, 1L },
				{ ws2, 1, boxes[5], pn6002, null, 0, 2L } };
		for (int i = 0; i < places.length; i++) {
			CleanRoomBoxLocation crbl = new CleanRoomBoxLocation();
			crbl.setID(i + 1);
			crbl.setWorkstation((Workstation) places[i][0]);
			crbl.setLocation(((Integer) places[i][1]).byteValue());
			crbl.setContainer((Container) places[i][2]);
			crbl.setPackingNote((PackingNote) places[i][3]);
			crbl.setProduct((Product) places[i][4]);
			crbl.setQuantity((Integer) places[i][5]);
			crbl.setSystemUserID((Long) places[i][6]);
			server.put(crbl);
		}
		server.putSetting(ws.getPlant(), "CLEANROOMBOXUSAGE", Integer.valueOf(1));
		server.putSetting(ws.getPlant(), "CONFIRMCLEANROOMBOX", Integer.valueOf(0));
		server.putSetting(ws.getPlant(), "USETREATMENTCHECK", Integer.valueOf(0));
	}

	/**
	 * The outscan of the residential laundry, of this week's washed batches (status 2) of Laundry
	 * Central: 20C of customer 5003, a pre-sort batch (clients 3001 and 3002 pre-sort 1, 3003 pre-sort 2,
	 * whose part is closed), 21D of customers 5001 and 5003 and 22F of customer 5002, sorted out in
	 * bulk; 19E of yesterday of customer 5003, sorted and ended (status 4), its pre-sort 1 closed, with
	 * an item not sorted out yet. The items (IDs 600021-600030, in a second range of the residential
	 * items, not generated) were received on client delivery notes 6101-6107; customer 5003 prints them
	 * at outscan. Customer
	 * 5003 is delivered by route 11 tomorrow and by route 12 on yesterday's day of the week. A SorTexx
	 * sorter on 127.0.0.1:4001 takes boxes 1 to 4 for workstation "1" (module SORTEXX).
	 */
	private static void fillOutscan(AppServerStandIn server, Plant plant, BusinessUnit central, Workstation ws) {
		Date today = new Date(System.currentTimeMillis());
		Date yesterday = Date.valueOf(today.toLocalDate().minusDays(1));
		int dayOfWeek = today.toLocalDate().getDayOfWeek().getValue();
		Customer home = stored(server, Customer.class, 101);
		Customer lodge = stored(server, Customer.class, 102);
		Customer seaView = stored(server, Customer.class, 103);
		server.put(new DeliveryScheme(101, seaView, dayOfWeek % 7 + 1));
		server.put(new DeliveryScheme(102, seaView, (dayOfWeek + 5) % 7 + 1));
		Route morning = new Route(11, 11, "Sea View tomorrow");
		morning.setDrivingDay(new Day(dayOfWeek % 7 + 1));
		Route lastWeek = new Route(12, 12, "Sea View yesterday's day");
		lastWeek.setDrivingDay(new Day((dayOfWeek + 5) % 7 + 1));
		for (Route r : new Route[] { morning, lastWeek }) {
			server.put(r);
			RouteStop stop = new RouteStop(r.getID(), 1);
			stop.setStop(r, seaView);
			server.put(stop);
		}
		CustomerResidentialSettings presorted = stored(server, CustomerResidentialSettings.class, 3);
		presorted.setOutscan(true, false, 4);
		server.put(presorted);
		CustomerResidentialSettings bulk = stored(server, CustomerResidentialSettings.class, 2);
		bulk.setOutscan(false, true, bulk.getPrintClientDeliveryNote());
		server.put(bulk);
		Client[] clients = new Client[4];
		long[] clientIDs = { 3001, 3002, 3003, 1004 };
		for (int i = 0; i < clients.length; i++) {
			clients[i] = stored(server, ClientResident.class, clientIDs[i]);
			clients[i].setPresortNumber(i < 2 ? 1 : i == 2 ? 2 : 0);
			server.put(clients[i]);
		}
		Client emma = stored(server, ClientResident.class, 2001);

		Batch b20 = outscanBatch(server, 31, 20, "C", today, new BatchColor(31, "GREEN", "Green", "66CC66"), seaView, central);
		b20.setPresortBatch(true);
		server.put(b20);
		PresortBatch closed = new PresortBatch(1, b20, 2);
		closed.setClosed(true, 0);
		server.put(closed);
		Batch b21 = outscanBatch(server, 32, 21, "D", today, new BatchColor(32, "RED", "Red", "FF6666"), null, central);
		Batch b22 = outscanBatch(server, 33, 22, "F", today, new BatchColor(33, "ORANGE", "Orange", "FFB266"), lodge, central);
		Batch b19 = outscanBatch(server, 34, 19, "E", yesterday, new BatchColor(34, "PURPLE", "Purple", "B266FF"), seaView, central);
		b19.setStatus(4);
		b19.setPresortBatch(true);
		server.put(b19);
		PresortBatch closedYesterday = new PresortBatch(2, b19, 1);
		closedYesterday.setClosed(true, 0);
		server.put(closedYesterday);

		// the items sorted out here carry the labels of the second range of the residential items
		server.put(new UniqueIdConfiguration(9, central, 5, "600000", "609999"));
		Product sheet = stored(server, Product.class, 13);
		Product shirt = stored(server, Product.class, 11);
		SizeDefinition oneSize = stored(server, SizeDefinition.class, 3);
		SizeDefinition medium = stored(server, SizeDefinition.class, 1);
		FinishingMethod fold = stored(server, FinishingMethod.class, 1);
		Object[][] received = { { b20, clients[0], "600021", sheet, oneSize }, { b20, clients[0], "600022", shirt, medium }, { b20, clients[1], "600023", sheet, oneSize },
				{ b20, clients[2], "600024", sheet, oneSize }, { b20, clients[2], "600030", shirt, medium }, { b21, clients[3], "600025", shirt, medium }, { b21, clients[0], "600026", shirt, medium },
				{ b22, emma, "600027", sheet, oneSize }, { b22, emma, "600028", shirt, medium }, { b19, clients[1], "600029", shirt, medium } };
		ClientDeliveryNote note = null;
		int notes = 0;
		for (int i = 0; i < received.length; i++) {
			Batch batch = (Batch) received[i][0];
			Client client = (Client) received[i][1];
			if (note == null || note.getBatch().getID() != batch.getID() || note.getClient().getID() != client.getID()) {
				note = new ClientDeliveryNote(201 + notes, 6101 + notes, ++notes, client, batch);
				note.setBoxNumber(batch == b19 ? 1 : 0);
				server.put(note);
			}
			receivedItem(server, Long.parseLong((String) received[i][2]) - 600000, (String) received[i][2], client, (Product) received[i][3],
					(SizeDefinition) received[i][4], fold, note);
			ClientDeliveryNoteLine line = new ClientDeliveryNoteLine(301 + i, note.getID(), (Product) received[i][3], (SizeDefinition) received[i][4], fold);
			line.setQtyScannedIn(1);
			server.put(line);
		}

		SorTexxDeviceConfig sorTexx = new SorTexxDeviceConfig();
		sorTexx.setID(1);
		sorTexx.setDescription("SorTexx outscan");
		sorTexx.setIpNumber("127.0.0.1");
		sorTexx.setPort(SORTEXX_PORT);
		sorTexx.setGreenWorkstation(ws);
		sorTexx.setSensorPollInterval(200);
		List<SorTexxDevCompartment> compartments = new ArrayList<SorTexxDevCompartment>();
		for (int box = 1; box <= 4; box++) {
			SorTexxDevCompartment c = new SorTexxDevCompartment();
			c.setBoxNumber(box);
			c.setRackNumber(1);
			c.setCompartmentNumber(box);
			compartments.add(c);
		}
		sorTexx.setCompartments(compartments);
		server.put(sorTexx);

		server.putSetting(plant, "PWBSCANBYROUTE", Boolean.TRUE);
		server.putSetting(plant, "PWBOUTSCANCONFCUSTCHANGE", Boolean.TRUE);
		server.putSetting(plant, "MENTIONDELAYANDLATE_OUT", Integer.valueOf(1));
		server.putSetting(plant, "USEFMPERBATCH", Integer.valueOf(1));
		server.putSetting(plant, "FILLDEFAULTCOUNTEDOUT", Boolean.TRUE);
	}

	/**
	 * @return a washed batch (status 2) of the business unit, stored
	 */
	private static Batch outscanBatch(AppServerStandIn server, long id, long number, String code, Date date, BatchColor color, Customer customer,
			BusinessUnit businessUnit) {
		Batch batch = new Batch(id, number, code, date, color);
		batch.setCustomer(customer);
		batch.setBusinessUnit(businessUnit);
		batch.setStatus(2);
		server.put(batch);
		return batch;
	}

	/**
	 * The OR packs of the operating theatre of the hospital: the hip pack (a gown, uniquely coded, with an
	 * alternative size; four towels of a lot, with a smaller towel as alternative; ten swabs), the knee pack
	 * (nine rows: two pages) and a test pack of five contents in a row; gowns to scan (one flagged, one of the
	 * pool folded, one of the alternative size: 200101 to 200105, in the clean room's range of garments), lots,
	 * reason codes and the notes that order the packs: 7001 two hip packs, 7002 a knee pack, 7003 a test pack (no
	 * status yet: not started). The packs get codes in the clean room's range of OR packs; their labels go to
	 * the label printer of workstation "1".
	 */
	private static void fillOrs(AppServerStandIn server, BusinessUnit central) {
		Customer hospital = server.all(Customer.class).get(0);
		Department theatre = new Department(3, "30", "Operating theatre");
		theatre.setCustomer(hospital, 30, false);
		SizeDefinition large = server.all(SizeDefinition.class).stream().filter(sd -> "L".equals(sd.getCode())).findFirst().get();
		FinishingMethod folded = server.all(FinishingMethod.class).stream().filter(fm -> "FOLD".equals(fm.getCode())).findFirst().get();
		SizeDefinition std = new SizeDefinition(4, "STD", "Standard");
		SizeDefinition extraLarge = new SizeDefinition(5, "XL", "Extra large");
		FinishingMethod sterile = new FinishingMethod(3, "STER", "Sterilised", "3366CC");
		Product hipPack = new Product(201, "OR-HIP", "Hip pack");
		hipPack.setLongDescription("Hip surgery pack");
		Product gown = server.all(Product.class).stream().filter(p -> "GOWN".equals(p.getCode())).findFirst().get();
		Product towel = new Product(203, "TOWEL-OR", "Theatre towel");
		Product smallTowel = new Product(204, "TOWEL-S", "Small towel");
		Product swab = new Product(205, "SWAB", "Swab");
		Product kneePack = new Product(206, "OR-KNEE", "Knee pack");
		Product testPack = new Product(207, "OR-TEST", "Test pack");
		for (PersistentObject o : new PersistentObject[] { theatre, std, extraLarge, sterile, hipPack, towel, smallTowel, swab, kneePack,
				testPack }) {
			server.put(o);
		}

		DTOAssemblePackContents towels = new DTOAssemblePackContents(2, hipPack.getID(), 1, 2, towel, std, folded, 4, false);
		towels.setLotNumberRequired(true);
		towels.setRemark("Fold the towels in four.");
		server.put(new DTOAssemblePackContents(1, hipPack.getID(), 1, 1, gown, large, sterile, 1, true));
		server.put(towels);
		server.put(new DTOAssemblePackContents(3, hipPack.getID(), 2, 1, swab, std, folded, 10, false));
		server.put(new PackContentsAlternative(1, 1, gown, extraLarge));
		server.put(new PackContentsAlternative(2, 2, smallTowel, std));
		for (int i = 1; i <= 9; i++) {
			server.put(new DTOAssemblePackContents(10 + i, kneePack.getID(), i, 1, swab, std, folded, 1, false));
		}
		for (int i = 1; i <= 5; i++) {
			server.put(new DTOAssemblePackContents(20 + i, testPack.getID(), 1, i, swab, std, folded, 1, false));
		}
		server.put(new OrsStandIn.Lot(1, towel.getID(), std.getID(), "T100", 6));
		server.put(new OrsStandIn.Lot(2, smallTowel.getID(), std.getID(), "S200", 2));

		Flag hole = new Flag(4, "HOLE", "Hole in the fabric", "FF0000", (short) 1);
		hole.setProhibitDelivery(true);
		for (int i = 1; i <= 5; i++) {
			// 200103 is of the pool, folded; 200104 extra large
			UniqueItem item = new UniqueItem(200 + i, String.valueOf(200100 + i), gown, i == 4 ? extraLarge : large, i == 3 ? null : hospital);
			item.setDelivery(i == 3 ? folded : sterile, null, null);
			if (i == 2) {
				item.getFlags().add(hole);
			}
			server.put(item);
		}
		server.put(new ReasonCode(1, "DMG", "Content damaged"));
		server.put(new ReasonCode(2, "MISS", "Content missing"));

		Product[] packs = { hipPack, kneePack, testPack };
		for (int i = 0; i < packs.length; i++) {
			PackingNote pn = new PackingNote(61 + i, 7001 + i, theatre, central);
			pn.setDeliveryDate(Date.valueOf(LocalDate.now().plusDays(i)));
			PackingNoteLine line = new PackingNoteLine(61 + i, pn.getID(), packs[i], std, sterile, 1);
			line.setToBeDeliveredAmount(i == 0 ? 2 : 1);
			pn.setAllPackingNoteLines(new ArrayList<PackingNoteLine>(Arrays.asList(line)));
			server.put(line);
			server.put(pn);
		}
		server.put(new PackingNoteStatus(OrsStandIn.IN_PROGRESS, String.valueOf(OrsStandIn.IN_PROGRESS), "In progress"));
		server.putSetting(central.getPlant(), "PACKLABELPRINTING", Integer.valueOf(1));
		server.putSetting(central.getPlant(), "MAXPACKALTERNATIVES", Integer.valueOf(2));
		server.putSetting(central.getPlant(), "ALLOWCHANGEFMFORPOOL", Integer.valueOf(1));
	}

	/**
	 * The residential laundry: customers 5001 (a home: clients 1001-1004, one inactive, one whose items
	 * are only folded), 5002 (no bulk inscan: client 2001) and 5003 (clients 3001-3003); their items
	 * with IDs in the range 500000-599999 (500002 not assigned yet); batch 12A of today for customer
	 * 5001, bulk batch 11B of yesterday with 8 of its 10 washes taken; the product buttons; the flags
	 * Damaged and Stain; on workstation "1" a label printer on 127.0.0.1 and a webcam.
	 */
	private static void fillSoilReceiving(AppServerStandIn server, Plant plant, BusinessUnit central, Language english, Workstation ws) {
		Date today = new Date(System.currentTimeMillis());
		Date yesterday = Date.valueOf(today.toLocalDate().minusDays(1));
		Date always = Date.valueOf("2020-01-01");
		Date never = Date.valueOf("2999-12-31");
		String[] days = { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };
		for (int i = 0; i < days.length; i++) {
			server.put(new Day(i + 1, days[i].substring(0, 2).toUpperCase(), days[i]));
		}

		ProductGroup linen = new ProductGroup(1, "RES", "Residential linen");
		WashingProcess wp40 = new WashingProcess(1, "WP40", "Wash 40", "66CCFF");
		WashingProcess wp60 = new WashingProcess(2, "WP60", "Wash 60", "FF9966");
		WashingProcess dry = new WashingProcess(3, "DRY", "Dry cleaning", "CCCCCC");
		Product shirt = new Product(11, "SHIRT", "Shirt", linen, wp40);
		Product trousers = new Product(12, "TROUS", "Trousers", linen, wp40);
		Product sheet = new Product(13, "SHEET", "Bed sheet", linen, wp60);
		SizeDefinition medium = new SizeDefinition(1, "M", "Medium");
		SizeDefinition large = new SizeDefinition(2, "L", "Large");
		SizeDefinition oneSize = new SizeDefinition(3, "ONE", "One size");
		FinishingMethod fold = new FinishingMethod(1, "FOLD", "Folded");
		FinishingMethod hang = new FinishingMethod(2, "HANG", "On hanger");
		for (PersistentObject o : new PersistentObject[] { linen, wp40, wp60, dry, shirt, trousers, sheet, medium, large, oneSize, fold, hang }) {
			server.put(o);
		}
		TouchScreenPage clothes = new TouchScreenPage(1, "CLOTHES", "Clothes", 1, "CCE5FF");
		clothes.getAllTouchScreenButton().add(new TouchScreenButton(1, "Shirt M folded", shirt, medium, fold, "99CCFF", 1, 1));
		clothes.getAllTouchScreenButton().add(new TouchScreenButton(2, "Shirt M on hanger", shirt, medium, hang, "99CCFF", 1, 2));
		clothes.getAllTouchScreenButton().add(new TouchScreenButton(3, "Trousers L on hanger", trousers, large, hang, "FFCC99", 1, 3));
		clothes.getAllTouchScreenButton().add(new TouchScreenButton(4, "Bed sheet folded", sheet, oneSize, fold, "CCFFCC", 2, 1));
		server.put(clothes);

		Customer home = new Customer(101, 5001, "Rose Garden Home", english);
		Customer lodge = new Customer(102, 5002, "Oak Lodge", english);
		Customer seaView = new Customer(103, 5003, "Sea View Home", english);
		server.put(home);
		server.put(lodge);
		server.put(seaView);
		// other clients refused, inactive clients refused, finishing methods of the client, notes printed at soil receiving
		server.put(new CustomerResidentialSettings(1, home.getID(), 0, 0, 1, 1, 1, 3));
		server.put(new CustomerResidentialSettings(2, lodge.getID(), 0, 0, 0, 1, 0, 0));
		server.put(new CustomerResidentialSettings(3, seaView.getID(), 1, 0, 0, 1, 1, 0));

		ClientResident anna = new ClientResident(1001, 1001, "Anna Jansen", home, always, never);
		ClientResident bert = new ClientResident(1002, 1002, "Bert Peeters", home, always, never);
		ClientResident carla = new ClientResident(1003, 1003, "Carla Maes", home, always, yesterday);
		ClientResident dirk = new ClientResident(1004, 1004, "Dirk Wouters", home, always, never);
		Department northWing = new Department(101, "N", "North wing");
		anna.setRoom(northWing, "12");
		bert.setRoom(northWing, "14");
		dirk.getAllFinishingMethods().add(new ClientFinishingMethod(fold.getID(), fold.getCode(), fold.getDescription()));
		ClientResident emma = new ClientResident(2001, 2001, "Emma Claes", lodge, always, never);
		Client[] seaViewClients = { new ClientResident(3001, 3001, "Frank Smet", seaView, always, never),
				new ClientResident(3002, 3002, "Greta Mertens", seaView, always, never),
				new ClientResident(3003, 3003, "Hugo Dubois", seaView, always, never) };
		for (Client c : new Client[] { anna, bert, carla, dirk, emma }) {
			server.put(c);
		}
		item(server, 1, "500001", anna, shirt, medium, fold);
		item(server, 2, "500002", anna, null, null, null);
		item(server, 3, "500003", bert, trousers, large, hang);
		item(server, 4, "500004", carla, shirt, medium, fold);
		item(server, 5, "500005", dirk, trousers, large, hang);
		item(server, 6, "500006", emma, sheet, oneSize, fold);
		for (int i = 0; i < seaViewClients.length; i++) {
			server.put(seaViewClients[i]);
			item(server, 7 + i, "50000" + (7 + i), seaViewClients[i], sheet, oneSize, fold);
		}
		UniqueIdConfiguration ids = new UniqueIdConfiguration(5, central, 5, "500000", "599999");
		ids.setGeneration(true, true);
		server.put(ids);

		Flag damaged = new Flag(1, "DAM", "Damaged", "FF6666", (short) 4);
		Flag stain = new Flag(2, "STAIN", "Stain", "FFCC00", (short) 4);
		for (Flag f : new Flag[] { damaged, stain }) {
			f.getSelectableInDialogs().add("SoilReceiving");
			server.put(f);
			server.put(new FlagOptions(f, 19, false));
		}

		Batch b12 = new Batch(1, 12, "A", today, new BatchColor(1, "BLUE", "Blue", "3366FF"));
		b12.setCustomer(home);
		b12.setBusinessUnit(central);
		Batch b11 = new Batch(2, 11, "B", yesterday, new BatchColor(2, "YELLOW", "Yellow", "FFFF00"));
		b11.setBulkMasterBatch(b11);
		b11.setBusinessUnit(central);
		b11.setCountDelNote(8);
		server.put(b12);
		server.put(b11);

		Sound good = new Sound(3, tone(1200));
		server.put(new SoundConfiguration(3, "Scanning", "Good Scan", good));
		server.put(new SoundConfiguration(4, "Scanning", "Error Scan", new Sound(4, tone(150))));
		server.put(new SoundConfiguration(5, "Scanning", "Washing Process Change", new Sound(5, tone(660))));

		LabelPrinter printer = new LabelPrinter(1, "LBL1", "Label printer soil receiving", "127.0.0.1", LABEL_PRINTER_PORT, 0);
		server.put(printer);
		ws.getWorkstationLabelPrinters().add(new WorkstationPrinter(1, printer));
		ws.setWebCam("Webcam soil receiving", "stand-in");
		ws.setStartClientMaximized(true);
		server.put(ws);

		server.putSetting(plant, "BATCHCODEUSAGE", Integer.valueOf(1));
		server.putSetting(plant, "BATCHMAXWASHES", Integer.valueOf(10));
		server.putSetting(plant, "PRINTBATCHCARDS", Integer.valueOf(1));
		server.putSetting(plant, "SCANMESSAGETIME", Integer.valueOf(1500));
		// items are modified at soil receiving and at outscan (and at the sort device)
		server.putSetting(plant, "ALLOWMODIFYITEMPROPERTIES", Integer.valueOf(4));
		server.putSetting(plant, "ALLSOILPRODUCTSALLOWED", Boolean.TRUE);
	}

	/**
	 * The sort device of workstation "1" (sorting station LTX1: rows 1-2 of positions 1-3, its command port
	 * COM24): customer 5004 with clients 4001-4003 (short count codes LC4001-LC4003; 4002 with the flag
	 * Allergy, 4003 no participant of the laundry services), their items 500010-500014 received in the
	 * sorted batches 10C (notes of the three clients) and 9D (500014 of client 4001); the session of 10C
	 * holds three locations, none used; the counting buttons get their count codes (SMF, SMH, TLH, BSF);
	 * the flags Damaged and Stain are put in the sort device scan too.
	 */
	private static void fillSortDevice(AppServerStandIn server, Language english, Workstation ws) {
		Date today = new Date(System.currentTimeMillis());
		Customer linden = new Customer(104, 5004, "Linden Court", english);
		server.put(linden);
		server.put(new CustomerResidentialSettings(4, linden.getID(), 0, 0, 0, 1, 0, 0));
		Department eastWing = new Department(102, "E", "East wing");
		eastWing.setCustomer(linden, 2, false);
		Flag allergy = new Flag(51, "ALLERGY", "Allergic to perfume", "FF99CC", (short) 4);
		server.put(allergy);
		ClientResident ida = new ClientResident(4001, 4001, "Ida Janssens", linden, Date.valueOf("2020-01-01"), null);
		ClientResident jan = new ClientResident(4002, 4002, "Jan Willems", linden, Date.valueOf("2020-01-01"), null);
		ClientResident karel = new ClientResident(4003, 4003, "Karel Peeters", linden, Date.valueOf("2020-01-01"), null);
		ida.setCounting("LC4001", null);
		jan.setCounting("LC4002", allergy);
		karel.setCounting("LC4003", null);
		karel.setServicesParticipant(false);
		ida.setRoom(eastWing, "21");
		jan.setRoom(eastWing, "22");
		Batch b10 = new Batch(3, 10, "C", Date.valueOf(today.toLocalDate().minusDays(2)), new BatchColor(3, "GREEN", "Green", "33CC33"));
		Batch b9 = new Batch(4, 9, "D", Date.valueOf(today.toLocalDate().minusDays(3)), new BatchColor(3, "GREEN", "Green", "33CC33"));
		for (Batch b : new Batch[] { b10, b9 }) {
			b.setCustomer(linden);
			b.setStatus(3);
			server.put(b);
		}
		Product shirt = stored(server, Product.class, 11);
		Product trousers = stored(server, Product.class, 12);
		Product sheet = stored(server, Product.class, 13);
		SizeDefinition medium = stored(server, SizeDefinition.class, 1);
		SizeDefinition large = stored(server, SizeDefinition.class, 2);
		SizeDefinition oneSize = stored(server, SizeDefinition.class, 3);
		FinishingMethod fold = stored(server, FinishingMethod.class, 1);
		FinishingMethod hang = stored(server, FinishingMethod.class, 2);
		ClientDeliveryNote[] notes = { new ClientDeliveryNote(6001, 6001, 1, ida, b10), new ClientDeliveryNote(6002, 6002, 2, jan, b10),
				new ClientDeliveryNote(6003, 6003, 3, karel, b10), new ClientDeliveryNote(6004, 6004, 1, ida, b9) };
		for (Client c : new Client[] { ida, jan, karel }) {
			server.put(c);
		}
		for (ClientDeliveryNote n : notes) {
			server.put(n);
		}
		receivedItem(server, 10, "500010", ida, shirt, medium, fold, notes[0]);
		receivedItem(server, 11, "500011", ida, trousers, large, hang, notes[0]);
		receivedItem(server, 12, "500012", jan, sheet, oneSize, fold, notes[1]);
		receivedItem(server, 13, "500013", karel, shirt, medium, fold, notes[2]);
		receivedItem(server, 14, "500014", ida, shirt, medium, fold, notes[3]);

		LTXSortingStation station = new LTXSortingStation(1, "LTX1", "Sort device", ws.getID(), 2, 3);
		server.put(station);
		LTXSortSession session = new LTXSortSession(1, station.getID(), b10, linden);
		session.setLocations(0, 3);
		server.put(session);
		for (int position = 1; position <= 3; position++) {
			server.put(new LTXSortSessionLocation(position, session.getID(), "1", String.valueOf(position)));
		}
		ws.getComportConfigurations().add(port(24, "LTX"));
		server.put(ws);

		String[] codes = { "SMF", "SMH", "TLH", "BSF" };
		TouchScreenPage clothes = stored(server, TouchScreenPage.class, 1);
		for (int i = 0; i < codes.length; i++) {
			clothes.getAllTouchScreenButton().get(i).setCode(codes[i]);
		}
		server.put(clothes);
		for (Flag f : server.all(Flag.class)) {
			if (f.getSelectableInDialogs().contains("SoilReceiving")) {
				f.getSelectableInDialogs().add("SortDeviceScan");
				server.put(f);
			}
		}
	}

	/**
	 * @return the object of the class stored under the ID
	 */
	private static <T extends PersistentObject> T stored(AppServerStandIn server, Class<T> cls, long id) {
		return server.all(cls).stream().filter(o -> o.getID() == id).findFirst().get();
	}

	/**
	 * Stores the item of the client with the product, received soiled on the note.
	 */
	private static void receivedItem(AppServerStandIn server, long id, String idCode, Client client, Product product, SizeDefinition size,
			FinishingMethod finishingMethod, ClientDeliveryNote note) {
		UniqueResidentialItem item = new UniqueResidentialItem(id, idCode, client);
		item.setProduct(product, size, finishingMethod, null, null);
		item.setClientDeliveryNote(note);
		item.setStay("Received soiled", note.getBatch().getBatchDate());
		server.put(item);
	}

	/**
	 * Stores the item of the client with the product (null: not assigned), at the client since 2024.
	 */
	private static void item(AppServerStandIn server, long id, String idCode, Client client, Product product, SizeDefinition size,
			FinishingMethod finishingMethod) {
		UniqueResidentialItem item = new UniqueResidentialItem(id, idCode, client);
		item.setProduct(product, size, finishingMethod, null, null);
		item.setStay("At client", Date.valueOf("2024-01-01"));
		server.put(item);
	}

	/**
	 * The packing station (workstation "1") of Laundry Central: departments of the hospital (the surgery
	 * of the weighing tickets) and the hotel, their instructions, products, print configurations and
	 * packing notes. Note 5001 was left open at the station, 5002 is sorted, 5003 to 5005 are not sorted
	 * yet; the hotel's notes go in its own containers (transport article 250).
	 */
	private static void fillPacking(AppServerStandIn server, BusinessUnit central, Workstation ws) {
		List<Customer> customers = server.all(Customer.class);
		Customer hospital = customers.get(0);
		Customer hotel = customers.get(1);
		Department surgery = new Department(1, "10", "Surgery");
		surgery.setCustomer(hospital, 10, true);
		Department housekeeping = new Department(2, "20", "Housekeeping");
		housekeeping.setCustomer(hotel, 20, false);
		DistributionPoint ward = new DistributionPoint(1, "W3", "Ward 3", surgery);
		ward.setDistributionPointNumber(3);
		Route route = new Route(1, 5, "North route");
		Product towel = new Product(1, "TOWEL", "Bath towel");
		Product sheet = new Product(2, "SHEET", "Bed sheet");
		Product rollCage = new Product(100, "100", "Roll cage");
		Product customerContainer = new Product(101, "250", "Customer container");
		for (PersistentObject o : new PersistentObject[] { surgery, housekeeping, ward, route, towel, sheet, rollCage, customerContainer }) {
			server.put(o);
		}
		server.put(new AppServerStandIn.Instruction(1, hospital.getID(), "TSPacking", "Fold the towels in three."));
		server.put(new AppServerStandIn.Instruction(2, hospital.getID(), "TSPacking", "Pack the sheets apart."));
		server.put(new FormPrintConfiguration(1, "TSPacking", "DeliveryNote.rpt", ws, "OFFICE", 2));
		server.put(new FormPrintConfiguration(2, "TSPacking", "ContainerSticker.rpt", ws, "LABELS", 1));

		long hourAgo = System.currentTimeMillis() - 3600000L;
		for (int i = 1; i <= 5; i++) {
			PackingNote pn = new PackingNote(i, 5000 + i, i % 2 == 1 ? surgery : housekeeping, central);
			pn.setDistributionPoint(i % 2 == 1 ? ward : null);
			pn.setRoute(route, new RouteStop(i, i + 2));
			pn.setDeliveryDate(new Date(System.currentTimeMillis()));
			pn.setTransportArticle(i % 2 == 1 ? rollCage : customerContainer);
			pn.setAllPackingNoteLines(new ArrayList<PackingNoteLine>(Arrays.asList(new PackingNoteLine(2 * i - 1, towel, 10 * i, 2),
					new PackingNoteLine(2 * i, sheet, 5 + i, i == 1 ? 1 : 2))));
			pn.setSorted(i <= 2 ? new Date(hourAgo + i * 60000L) : null);
			pn.setPackingStarted(i == 1 ? new Date(hourAgo + 120000L) : null);
			pn.setTimestamp(new Date(hourAgo));
			server.put(pn);
		}
		ws.setPacking(1, false);
		server.put(ws);
		server.putSetting(central.getPlant(), "TSPACKINGUSAGE", Integer.valueOf(1));
		server.putSetting(central.getPlant(), "PROCESSDELNOTESORTSYSTEM", Integer.valueOf(0));
		server.putSetting(central.getPlant(), "PDFEXPORTPATH", "export");
		server.putSetting(central.getPlant(), "EMAILPDFPREFIX", Integer.valueOf(7));
	}

	/**
	 * The mats (product MAT1, size 85x150) of the active stock: 900001 on A-01, 900002 on A-02, 900004 of
	 * the Harbour Hotel on B-01, 900003 and 900005 not stored; the flags they may get; routes driven today:
	 * 12 with the active stock deliveries of its stops (1: the hotel's mat, 2: two mats of the pool for the
	 * hospital, 3: one mat for the hospital from the mats delivered to the plant), 13 without any, 14 not
	 * packed yet; the mat storage module (when purchased) set for HUE, whose serial printer is on COM23.
	 */
	private static void fillMatStorage(AppServerStandIn server, Plant plant, Workstation ws) {
		Customer hospital = server.all(Customer.class).stream().filter(c -> c.getNumber() == 1001).findFirst().get();
		Customer hotel = server.all(Customer.class).stream().filter(c -> c.getNumber() == 1002).findFirst().get();
		Date today = new Date(System.currentTimeMillis());
		Product mat = new Product(31, "MAT1", "Dust mat");
		SizeDefinition size = new SizeDefinition(31, "85x150", "85 x 150 cm");
		ActiveStockLocation a01 = new ActiveStockLocation(1, "A", "01");
		ActiveStockLocation a02 = new ActiveStockLocation(2, "A", "02");
		ActiveStockLocation b01 = new ActiveStockLocation(3, "B", "01");
		server.put(a01);
		server.put(a02);
		server.put(b01);
		UniqueItem[] mats = { new UniqueItem(901, "900001", mat, size, null), new UniqueItem(902, "900002", mat, size, null),
				new UniqueItem(903, "900003", mat, size, null), new UniqueItem(904, "900004", mat, size, hotel),
				new UniqueItem(905, "900005", mat, size, null) };
		mats[0].setActiveStockLocation(a01);
		mats[1].setActiveStockLocation(a02);
		mats[3].setActiveStockLocation(b01);
		for (UniqueItem m : mats) {
			server.put(m);
		}
		Flag damaged = new Flag(31, "DAMAGED", "Damaged", "FF6666", (short) 3);
		damaged.getSelectableInDialogs().add("14");
		damaged.getSelectableInDialogs().add("15");
		Flag stained = new Flag(32, "STAINED", "Stained", "FFCC00", (short) 3);
		stained.getSelectableInDialogs().add("15");
		server.put(damaged);
		server.put(stained);

		RouteControl north = new RouteControl(1, new Route(2, 12, "North route"), today, plant, 2);
		server.put(north);
		server.put(new RouteControl(2, new Route(3, 13, "South route"), today, plant, 2));
		server.put(new RouteControl(3, new Route(4, 14, "East route"), today, plant, 1));
		server.put(new ActiveStockDelivery(1, north, 2, hospital, null, mat, size, 2, 1));
		server.put(new ActiveStockDelivery(2, north, 1, hotel, hotel, mat, size, 1, 1));
		server.put(new ActiveStockDelivery(3, north, 3, hospital, null, mat, size, 1, 2));

		server.putModuleValue(ABSModules.MATSTORAGE, "HUE");
		ws.getComportConfigurations().add(port(23, "PRN"));
		server.put(ws);
	}

	/**
	 * The weighing tickets of two customers (clean: 5001 open, 5002 processed, 5003 open of yesterday;
	 * soil: 6001 open), containers with IDs in the range 100000-199999, the employees who weigh, and
	 * on workstation "1" a weighing scale on COM21 and a bar code reader on COM22.
	 */
	private static void fillWeighing(AppServerStandIn server, Plant plant, BusinessUnit central, BusinessUnit north, Language english,
			Workstation ws) {
		Date today = new Date(System.currentTimeMillis());
		Date yesterday = Date.valueOf(today.toLocalDate().minusDays(1));
		Date always = Date.valueOf("2020-01-01");
		Date never = Date.valueOf("2999-12-31");
		WeighingTicketStatus open = new WeighingTicketStatus(20, "20", "Open");
		WeighingTicketStatus processed = new WeighingTicketStatus(30, "30", "Processed");
		Customer hospital = new Customer(1, 1001, "St. Mary Hospital", english);
		Customer hotel = new Customer(2, 1002, "Harbour Hotel", english);
		ContainerType cart = new ContainerType(1, "CART", "Cart");
		ContainerType cage = new ContainerType(2, "CAGE", "Cage");
		Department surgery = new Department(1, "10", "Surgery");
		WeighingCategory flat = new WeighingCategory(1, "FLAT", "Flat linen");
		server.put(open);
		server.put(processed);
		server.put(hospital);
		server.put(hotel);
		server.put(new Employee(1, 7, "John Weigher", plant, never));
		server.put(new Employee(2, 8, "Ann Former", plant, always));
		server.put(new UniqueIdConfiguration(1, null, 3, "100000", "199999"));

		Container[] containers = { new Container(1, "100001", cart, 25, always, never), new Container(2, "100002", cage, 40, always, yesterday),
				new Container(3, "100003", cart, 25, always, never), new Container(4, "100004", cage, 40, always, never) };
		containers[0].setOwner(central, false, null);
		containers[2].setOwner(north, false, null);
		containers[3].setOwner(null, false, hotel);
		for (Container c : containers) {
			server.put(c);
		}

		WeighingTicket t5001 = new WeighingTicket(1, 5001, open, today, hospital, central, false);
		WeighingTicketLine line = new WeighingTicketLine((short) 1, cart, surgery, flat);
		line.setGrossWeight(120.5);
		line.setTareWeight(25);
		t5001.getWeighingTicketLines().add(line);
		WeighingTicketLine credit = new WeighingTicketLine((short) 2, cage, surgery, flat);
		credit.setGrossWeight(-30);
		credit.setTareWeight(-5);
		t5001.getWeighingTicketLines().add(credit);
		server.put(t5001);
		server.put(new WeighingTicket(2, 5002, processed, today, hotel, central, false));
		server.put(new WeighingTicket(3, 5003, open, yesterday, hotel, central, false));
		server.put(new WeighingTicket(4, 6001, open, today, hospital, central, true));

		ws.setWeighing(true, false, true);
		ws.getComportConfigurations().add(port(21, "WEI"));
		ws.getComportConfigurations().add(port(22, "BAR"));
		server.put(ws);
		server.putSetting(plant, "CONTAINERRECORDINGACTIVE", Boolean.TRUE);
		server.putSetting(plant, "WEIGHTDECIMALSMANUALINPUT", Integer.valueOf(1));
		server.putSetting(plant, "WEIGHTUNIT", "kg");
	}

	/**
	 * @return the port with a device of the type: a scale sends "0012.3 kg" and a sequence number, then CR LF
	 */
	private static ComportConfiguration port(int comport, String type) {
		SerialDevice device = new SerialDevice();
		device.setDevicetype(type);
		device.setParity("N");
		device.setEndchar1('\r');
		device.setEndchar2('\n');
		device.setVerifystring("kg");
		device.setVerifyposition(8);
		device.setWeightposition(1);
		device.setWeightstringsize(6);
		device.setWeightdecimals(1);
		device.setWeightSequencePosition(11);
		device.setWeightSequenceLength(4);
		ComportConfiguration cc = new ComportConfiguration();
		cc.setComport(comport);
		cc.setSerialDevice(device);
		return cc;
	}

	/**
	 * @return a WAV file of a short tone of the frequency
	 */
	private static byte[] tone(int hertz) {
		float rate = 8000f;
		byte[] pcm = new byte[(int) rate / 5];
		for (int i = 0; i < pcm.length; i++) {
			pcm[i] = (byte) (Math.sin(2 * Math.PI * hertz * i / rate) * 100);
		}
		AudioFormat format = new AudioFormat(rate, 8, 1, true, false);
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		try {
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length), AudioFileFormat.Type.WAVE, wav);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return wav.toByteArray();
	}

	/**
	 * The container shipping scan and the continuous soil weighing: the statuses of the packing notes,
	 * the weights of the products, packing notes 700001 to 700009 (business unit BU1 numbers its notes
	 * with 6 digits beginning with 7), more containers (100005 shipped today, 100006 scanned in today,
	 * 100007 at St. Mary Hospital, 100008 with note 700009 loaded), the customers' weighing categories
	 * and delivery days, instructions for Harbour Hotel, settings.
	 */
	private static void fillContainerScan(AppServerStandIn server, Plant plant, BusinessUnit central, BusinessUnit north, Language english,
			Workstation ws) {
		Date today = new Date(System.currentTimeMillis());
		// a day later in any time zone
		Date tomorrow = new Date(today.getTime() + 24 * 3600 * 1000L);
		Date always = Date.valueOf("2020-01-01");
		Customer hospital = server.all(Customer.class).get(0);
		Customer hotel = server.all(Customer.class).get(1);
		Customer clinic = new Customer(3, 1003, "City Clinic", english);
		server.put(clinic);
		Department surgery = server.all(Department.class).get(0);
		Department housekeeping = server.all(Department.class).get(1);
		ContainerType cart = new ContainerType(1, "CART", "Cart");
		WeighingCategory flat = new WeighingCategory(1, "FLAT", "Flat linen");
		WeighingCategory garments = new WeighingCategory(2, "GARM", "Garments");
		server.put(new WeighingCategoryPerCustomer(1, hospital, central, flat, always, null, true));
		server.put(new WeighingCategoryPerCustomer(2, hospital, central, garments, always, null, true));
		server.put(new WeighingCategoryPerCustomer(3, hotel, null, flat, always, null, true));
		server.put(new WeighingCategoryPerCustomer(4, clinic, central, flat, always, null, false));
		for (int day : new int[] { 1, 3, 5 }) {
			server.put(new DeliveryScheme(day, hospital, day));
		}

		AppServerCacheStandIn cache = (AppServerCacheStandIn) server.getAppServerCache();
		long inLaundry = cache.getStayID(2, 10, null);
		long shipped = cache.getStayID(2, 20, null);
		Container[] containers = { new Container(5, "100005", cart, 25, always, null), new Container(6, "100006", cart, 25, always, null),
				new Container(7, "100007", cart, 25, always, null), new Container(8, "100008", cart, 25, always, null) };
		containers[0].setStayID(shipped);
		containers[0].setLastOutscanDate(today);
		containers[1].setStayID(inLaundry);
		containers[1].setLastInscanDate(today);
		containers[2].setStayID(shipped);
		containers[2].setCustomer(hospital);
		for (Container c : containers) {
			server.put(c);
		}

		PackingNoteStatus packed = new PackingNoteStatus(20, "20", "Packed");
		PackingNoteStatus processed = new PackingNoteStatus(30, "30", "Processed");
		PackingNoteStatus cancelled = new PackingNoteStatus(40, "40", "Cancelled");
		server.put(packed);
		server.put(processed);
		server.put(cancelled);
		for (PackingNote pn : server.all(PackingNote.class)) {
			pn.setStatus(pn.isProcessed() ? processed : packed);
			server.put(pn);
		}
		List<Product> products = server.all(Product.class);
		Product towel = products.get(0);
		Product sheet = products.get(1);
		Product mat = new Product(3, "MAT", "Floor mat");
		towel.setWeighing(0.2, null);
		sheet.setWeighing(0.5, null);
		mat.setWeighing(1.5, flat);
		for (Product p : new Product[] { towel, sheet, mat }) {
			server.put(p);
		}
		central.setPackNoteNumbering("7", 6);
		server.put(central);
		Object[][] notes = { { 700001, central, packed, today }, { 700002, central, packed, tomorrow }, { 700003, central, processed, today },
				{ 700004, central, cancelled, today }, { 700005, central, packed, today }, { 700006, central, packed, today },
				{ 700007, north, packed, today }, { 700008, central, packed, today }, { 700009, central, packed, today } };
		for (int i = 0; i < notes.length; i++) {
			PackingNote pn = new PackingNote(11 + i, (Integer) notes[i][0], i == 4 ? housekeeping : surgery, (BusinessUnit) notes[i][1]);
			pn.setStatus((PackingNoteStatus) notes[i][2]);
			pn.setProcessed(notes[i][2] == processed);
			pn.setDeliveryDate((Date) notes[i][3]);
			if (i != 5) {
				pn.getAllPackingNoteLines().add(new PackingNoteLine(21 + 3 * i, sheet, 10, 1));
				pn.getAllPackingNoteLines().add(new PackingNoteLine(22 + 3 * i, towel, 20, 1));
			}
			if (i == 7) {
				pn.getAllPackingNoteLines().add(new PackingNoteLine(23 + 3 * i, mat, 2, 1));
			}
			if (i == 8) {
				pn.getContainers().add(containers[3]);
			}
			pn.setTotalPhysicalWeight(i == 0 ? 9.5 : 0);
			server.put(pn);
		}

		server.put(new AppServerStandIn.Instruction(3, hotel.getID(), "ContainerShippingScan", "Load the hotel's linen in its own cages."));
		ws.setDelNoteProcessing(1, false, false);
		ws.setStartClientMaximized(true);
		server.put(ws);
		server.putSetting(plant, "EMPIDRECORDEDATPROCESSDN", Integer.valueOf(1));
		server.putSetting(plant, "CONTAINERWEIGHTDEVIATION", Integer.valueOf(10));
	}

}
