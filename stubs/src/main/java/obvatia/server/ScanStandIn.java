/*
 * Stand-in for the ABS application server: its scan manager (containers and the packing notes
 * shipped in them), over the store of AppServerStandIn.
 */
package obvatia.server;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.scan.ContainerScanInfo;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ScanMgr;

class ScanStandIn extends StandInMgr implements ScanMgr {

	ScanStandIn(AppServerStandIn server) {
		super(server);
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
