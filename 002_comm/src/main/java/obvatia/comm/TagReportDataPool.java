package obvatia.comm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.llrp.ltk.types.UnsignedShort;

/**
 * Counts the tag reads of the RFID readers per antenna.
 */
public class TagReportDataPool {

	private static final TagReportDataPool instance = new TagReportDataPool();

	private final Map<Integer, Integer> antennaCounts = new ConcurrentHashMap<>();

	public static TagReportDataPool getInstance() {
		return instance;
	}

	/** Counts one tag read on an antenna. */
	public void addAntennaCount(UnsignedShort antennaId) {
		antennaCounts.merge(antennaId.intValue(), 1, Integer::sum);
	}
}
