/*
 * Stand-in for the ABS application server: its scan manager (how the flags of the scanned items are
 * shown in each dialog; containers and the packing notes shipped in them), over the store of
 * AppServerStandIn.
 */
package obvatia.server;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.FlagOptions;
import obvatia.bl.garment.SoundConfiguration;
import obvatia.bl.scan.ContainerScanInfo;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ScanMgr;

class ScanStandIn extends StandInMgr implements ScanMgr {

	ScanStandIn(AppServerStandIn server) {
		super(server);
	}

	@Override
	public ArrayList getShowFlagsPerDialog(int dialog) {
		ArrayList<FlagOptions> found = new ArrayList<FlagOptions>();
		for (FlagOptions fo : server.all(FlagOptions.class)) {
			if (fo.getDialog() == dialog) {
				found.add(fo);
			}
		}
		return found;
	}

	@Override
	public ArrayList getFlagSoundsForDialog(int dialog) {
		ArrayList<SoundConfiguration> found = new ArrayList<SoundConfiguration>();
		for (Object fo : getShowFlagsPerDialog(dialog)) {
			for (SoundConfiguration sc : server.all(SoundConfiguration.class)) {
				if ("Flags".equals(sc.getEventGroup()) && sc.getEvent().equals(((FlagOptions) fo).getCode())) {
					found.add(sc);
				}
			}
		}
		return found;
	}

	@Override
	public ContainerScanInfo getContainerInfoForScan(String idCode) throws ServerArchipelException {
		Container c = server.getDeliveryMgr().getContainer(idCode);
		if (c == null) {
			throw new ExhaustedResultSetException("The container " + idCode + " does not exist.");
		}
		return new ContainerScanInfo(c);
	}

	/**
	 * @return the packing notes (not cancelled) loaded in the container, processed or not
	 */
	private List<PackingNote> notesIn(long containerID, boolean processed) {
		List<PackingNote> found = new ArrayList<PackingNote>();
		for (PackingNote pn : server.all(PackingNote.class)) {
			if (pn.getContainers().stream().anyMatch(c -> c.getID() == containerID) && pn.isProcessed() == processed
					&& !"40".equals(pn.getStatus().getCode())) {
				found.add(pn);
			}
		}
		return found;
	}

	@Override
	public boolean existsProcessedPackingNoteContainer(long containerID) {
		return !notesIn(containerID, true).isEmpty();
	}

	@Override
	public ArrayList<PackingNote> getScannedPackingNoteForContainer(long containerID) {
		return new ArrayList<PackingNote>(notesIn(containerID, false));
	}

	@Override
	public synchronized void processContainerForContainerShippingScan(ContainerScanInfo container, List packingNotes, long deliveryDate,
			double realWeight, double calculatedWeight, long weightOverrideSystemUserID, long employeeID) throws ServerArchipelException {
		Container c = (Container) genericLoad(container.getContainerID(), Container.class);
		DeliveryStandIn deliveries = (DeliveryStandIn) server.getDeliveryMgr();
		for (Object o : packingNotes) {
			PackingNote pn = (PackingNote) genericLoad(((PackingNote) o).getID(), PackingNote.class);
			double share = calculatedWeight > 0 ? realWeight * deliveries.getTheoreticalWeightOfPackingNote(pn.getID(), true) / calculatedWeight : 0.0;
			pn.setStatus(deliveries.packingNoteStatus("30"));
			pn.setProcessed(true);
			pn.setDeliveryDate(new Date(deliveryDate));
			if (pn.getContainers().stream().noneMatch(k -> k.getID() == c.getID())) {
				pn.getContainers().add(c);
			}
			pn.setShipping(share, employeeID, weightOverrideSystemUserID);
			genericUpdate(pn);
			c.setCustomer(pn.getCustomer());
		}
		c.setStayID(server.getAppServerCache().getStayID(2, 20, null));
		c.setLastOutscanDate(new Date(System.currentTimeMillis()));
		genericUpdate(c);
	}
}
