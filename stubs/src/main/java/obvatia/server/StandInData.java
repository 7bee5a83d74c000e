/*
 * Stand-in for the data of the ABS application server: a small laundry built by code for
 * AppServerStandIn (plant, business units, depot, the stockroom workstation "1" with a PLC on
 * 127.0.0.1, language EN, the user ADMIN, work orders, sounds, system settings, weighing tickets,
 * containers, the packing notes of the packing station, and the residential laundry's customers,
 * clients, items, batches and product buttons, its outscan: routes, pre-sort batches, a SorTexx sorter).
 */
package obvatia.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.bl.applicationaccess.WorkstationPrinter;
import obvatia.bl.customer.Day;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.FlagOptions;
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
import obvatia.bl.pwb.ClientFinishingMethod;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.bl.pwb.TouchScreenButton;
import obvatia.bl.pwb.TouchScreenPage;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.applicationaccess.ComportConfiguration;
import obvatia.bl.applicationaccess.FormPrintConfiguration;
import obvatia.bl.applicationaccess.SerialDevice;
import obvatia.bl.applicationaccess.SysUser;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.applicationaccess.WorkstationPLCConfig;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.ContainerType;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.delivery.WeighingTicketLine;
import obvatia.bl.delivery.WeighingTicketStatus;
import obvatia.bl.garment.Sound;
import obvatia.bl.garment.SoundConfiguration;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Depot;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.Product;
import obvatia.bl.product.WeighingCategory;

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
	}

	/**
	 * The outscan of the residential laundry, of this week's washed batches (status 2) of Laundry
	 * Central: 20C of customer 5003, a pre-sort batch (clients 3001 and 3002 pre-sort 1, 3003 pre-sort 2,
	 * whose part is closed), 21D of customers 5001 and 5003 and 22F of customer 5002, sorted out in
	 * bulk; 19E of yesterday of customer 5003, sorted, its pre-sort 1 closed with an item not sorted
	 * out yet. The items (IDs 500011-500020) were received on client delivery notes 6001-6007;
	 * customer 5003 prints them at outscan. Customer 5003 is delivered by route 11 tomorrow and by
	 * route 12 on yesterday's day of the week. A SorTexx sorter on 127.0.0.1:4001 takes boxes 1 to 4
	 * for workstation "1" (module SORTEXX).
	 */
	private static void fillOutscan(AppServerStandIn server, Plant plant, BusinessUnit central, Workstation ws) {
		Date today = new Date(System.currentTimeMillis());
		Date yesterday = Date.valueOf(today.toLocalDate().minusDays(1));
		int dayOfWeek = today.toLocalDate().getDayOfWeek().getValue();
		Customer home = load(server, 101, Customer.class);
		Customer lodge = load(server, 102, Customer.class);
		Customer seaView = load(server, 103, Customer.class);
		seaView.getPwbDeliveryDays().add(new Day(dayOfWeek % 7 + 1));
		seaView.getPwbDeliveryDays().add(new Day((dayOfWeek + 5) % 7 + 1));
		server.put(seaView);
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
		CustomerResidentialSettings presorted = load(server, 3, CustomerResidentialSettings.class);
		presorted.setOutscan(true, false, 4);
		server.put(presorted);
		CustomerResidentialSettings bulk = load(server, 2, CustomerResidentialSettings.class);
		bulk.setOutscan(false, true, bulk.getPrintClientDeliveryNote());
		server.put(bulk);
		Client[] clients = new Client[4];
		long[] clientIDs = { 3001, 3002, 3003, 1004 };
		for (int i = 0; i < clients.length; i++) {
			clients[i] = load(server, clientIDs[i], ClientResident.class);
			clients[i].setPresortNumber(i < 2 ? 1 : i == 2 ? 2 : 0);
			server.put(clients[i]);
		}
		Client emma = load(server, 2001, ClientResident.class);

		Batch b20 = outscanBatch(server, 3, 20, "C", today, new BatchColor(3, "GREEN", "Green", "66CC66"), seaView, central);
		b20.setPresortBatch(true);
		server.put(b20);
		PresortBatch closed = new PresortBatch(1, b20, 2);
		closed.setClosed(true, 0);
		server.put(closed);
		Batch b21 = outscanBatch(server, 4, 21, "D", today, new BatchColor(4, "RED", "Red", "FF6666"), null, central);
		Batch b22 = outscanBatch(server, 5, 22, "F", today, new BatchColor(5, "ORANGE", "Orange", "FFB266"), lodge, central);
		Batch b19 = outscanBatch(server, 6, 19, "E", yesterday, new BatchColor(6, "PURPLE", "Purple", "B266FF"), seaView, central);
		b19.setStatus(3);
		b19.setPresortBatch(true);
		server.put(b19);
		PresortBatch closedYesterday = new PresortBatch(2, b19, 1);
		closedYesterday.setClosed(true, 0);
		server.put(closedYesterday);

		Product sheet = load(server, 13, Product.class);
		Product shirt = load(server, 11, Product.class);
		SizeDefinition oneSize = load(server, 3, SizeDefinition.class);
		SizeDefinition medium = load(server, 1, SizeDefinition.class);
		FinishingMethod fold = load(server, 1, FinishingMethod.class);
		Object[][] received = { { b20, clients[0], "500011", sheet, oneSize }, { b20, clients[0], "500012", shirt, medium }, { b20, clients[1], "500013", sheet, oneSize },
				{ b20, clients[2], "500014", sheet, oneSize }, { b20, clients[2], "500020", shirt, medium }, { b21, clients[3], "500015", shirt, medium }, { b21, clients[0], "500016", shirt, medium },
				{ b22, emma, "500017", sheet, oneSize }, { b22, emma, "500018", shirt, medium }, { b19, clients[1], "500019", shirt, medium } };
		ClientDeliveryNote note = null;
		int notes = 0;
		for (int i = 0; i < received.length; i++) {
			Batch batch = (Batch) received[i][0];
			Client client = (Client) received[i][1];
			if (note == null || note.getBatch().getID() != batch.getID() || note.getClient().getID() != client.getID()) {
				note = new ClientDeliveryNote(201 + notes, 6001 + notes, ++notes, client, batch);
				note.setBoxNumber(batch == b19 ? 1 : 0);
				server.put(note);
			}
			UniqueResidentialItem item = new UniqueResidentialItem(Long.parseLong((String) received[i][2]) - 500000, (String) received[i][2], client);
			item.setProduct((Product) received[i][3], (SizeDefinition) received[i][4], fold, null, null);
			item.setStay("Received soiled", batch.getBatchDate());
			item.setClientDeliveryNote(note);
			server.put(item);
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
	 * @return the object of the data stored already
	 */
	private static <T extends PersistentObject> T load(AppServerStandIn server, long id, Class<T> cls) {
		try {
			return cls.cast(server.genericLoad(id, cls));
		} catch (ServerArchipelException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The residential laundry: customers 5001 (a home: clients 1001-1004, one inactive, one whose items
	 * are only folded), 5002 (no bulk inscan: client 2001) and 5003 (clients 3001-3003); their items
	 * with IDs in the range 500000-599999 (500002 not assigned yet); batch 12A of today for customer
	 * 5001, bulk batch 11B of yesterday with 9 of its 10 washes taken; the product buttons; the flags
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
		b11.setCountDelNote(9);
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
		server.putSetting(plant, "ALLOWMODIFYITEMPROPERTIES", Integer.valueOf(1));
		server.putSetting(plant, "ALLSOILPRODUCTSALLOWED", Boolean.TRUE);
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
		Department surgery = new Department(1, "SURG", "Surgery");
		surgery.setCustomer(hospital, 10, true);
		Department housekeeping = new Department(2, "HOUSE", "Housekeeping");
		housekeeping.setCustomer(hotel, 20, false);
		DistributionPoint ward = new DistributionPoint(1, "W3", "Ward 3", surgery);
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
		Department surgery = new Department(1, "SURG", "Surgery");
		WeighingCategory flat = new WeighingCategory(1, "FLAT", "Flat linen");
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
}
