/*
 * Stand-in for the data of the ABS application server: a small laundry built by code for
 * AppServerStandIn (plant, business units, depot, the stockroom workstation "1" with a PLC on
 * 127.0.0.1, language EN, the user ADMIN, work orders, sounds, system settings; customers, products,
 * containers and the packing notes of the packing station).
 */
package obvatia.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.FormPrintConfiguration;
import obvatia.bl.applicationaccess.SysUser;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.applicationaccess.WorkstationPLCConfig;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.garment.Sound;
import obvatia.bl.garment.SoundConfiguration;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Depot;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.Product;

final class StandInData {

	static final String SERVER_API_VERSION = "1.0.0";
	static final String REPORT_SERVER_CLUSTER = "DEFAULT";
	/** the port of the PLC of workstation "1" on 127.0.0.1 */
	static final int PLC_PORT = 10001;

	private StandInData() {
	}

	static void fill(AppServerStandIn server) {
		Plant plant = new Plant(1, "P1", "Laundry plant");
		BusinessUnit central = new BusinessUnit(1, "BU1", "Laundry Central", plant);
		BusinessUnit north = new BusinessUnit(2, "BU2", "Laundry North", plant);
		Depot harbour = new Depot(1, "D1", "Depot Harbour");
		PlantDepartment stockroom = new PlantDepartment(1, "STOCK", "Stockroom");
		Language english = new Language(1, "EN", "English", true);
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

		fillPacking(server, plant, central, english, ws);
	}

	/**
	 * The packing station (workstation 1): two customers, their departments and instructions, products,
	 * containers, print configurations and the packing notes of Laundry Central. Note 5001 was left open
	 * at the station, 5002 is sorted, 5003 to 5005 are not sorted yet.
	 */
	private static void fillPacking(AppServerStandIn server, Plant plant, BusinessUnit central, Language english, Workstation ws) {
		english.setTranslateDescription(true);
		plant.setLanguage(english);
		ws.setDelNotePrintAndProcessing(1);
		ws.setAllowScanContainers(true);
		server.put(english);
		server.put(plant);
		server.put(ws);

		Customer hospital = new Customer(1, 1001, "St. Mary Hospital", english);
		Customer hotel = new Customer(2, 1002, "Harbour Hotel", null);
		Department surgery = new Department(1, 10, "Surgery", hospital);
		surgery.setDelNoteToEmail(true);
		Department housekeeping = new Department(2, 20, "Housekeeping", hotel);
		DistributionPoint ward = new DistributionPoint(1, "W3", "Ward 3", surgery);
		Route north = new Route(1, 5, "North route");
		Product towel = new Product(1, "TOWEL", "Bath towel");
		Product sheet = new Product(2, "SHEET", "Bed sheet");
		Product rollCage = new Product(100, "100", "Roll cage");
		Product customerContainer = new Product(101, "250", "Customer container");
		for (PersistentObject o : new PersistentObject[] { hospital, hotel, surgery, housekeeping, ward, north, towel, sheet, rollCage,
				customerContainer, new Container(1, "KNT0001"), new Container(2, "KNT0002") }) {
			server.put(o);
		}
		server.put(new AppServerStandIn.Instruction(1, hospital.getID(), "TSPacking", "Fold the towels in three."));
		server.put(new AppServerStandIn.Instruction(2, hospital.getID(), "TSPacking", "Pack the sheets apart."));
		server.put(new FormPrintConfiguration(1, "TSPacking", "DeliveryNote.rpt", ws, "OFFICE", 2));
		server.put(new FormPrintConfiguration(2, "TSPacking", "ContainerSticker.rpt", ws, "LABELS", 1));

		long hour = System.currentTimeMillis() - 3600000L;
		for (int i = 1; i <= 5; i++) {
			PackingNote pn = new PackingNote(i, 5000 + i, i % 2 == 1 ? surgery : housekeeping, central);
			pn.setDistributionPoint(i % 2 == 1 ? ward : null);
			pn.setRoute(north, new RouteStop(i, i + 2));
			pn.setDeliveryDate(new Date());
			pn.setTransportArticle(i % 2 == 1 ? rollCage : customerContainer);
			pn.setAllPackingNoteLines(new ArrayList<PackingNoteLine>(Arrays.asList(new PackingNoteLine(2 * i - 1, towel, 10 * i, 2),
					new PackingNoteLine(2 * i, sheet, 5 + i, i == 1 ? 1 : 2))));
			pn.setSorted(i <= 2 ? new Date(hour + i * 60000L) : null);
			pn.setPackingStarted(i == 1 ? new Date(hour + 120000L) : null);
			pn.setTimestamp(new Date(hour));
			server.put(pn);
		}
		server.putSetting(plant, "TSPACKINGUSAGE", Integer.valueOf(1));
		server.putSetting(plant, "PROCESSDELNOTESORTSYSTEM", Integer.valueOf(0));
		server.putSetting(plant, "CONTAINERRECORDINGACTIVE", Boolean.TRUE);
		server.putSetting(plant, "PDFEXPORTPATH", "export");
		server.putSetting(plant, "EMAILPDFPREFIX", Integer.valueOf(7));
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
