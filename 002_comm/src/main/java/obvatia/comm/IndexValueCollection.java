/*
 * Turns a reader's LLRP capability table into index/value pairs, sorts them by value, and derives
 * the least and greatest values, their indexes and the one common step between neighbouring
 * values. The constructor runs fillDefaults, prepareIdxList and prepareValues in that order; the
 * last needs the list the second builds. getStep reports a step that is unknown or mixed by
 * throwing. getValueForIndex searches the list linearly and returns 0 for an unknown index or a
 * null table.
 */
package obvatia.comm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.llrp.ltk.generated.parameters.ReceiveSensitivityTableEntry;
import org.llrp.ltk.generated.parameters.TransmitPowerLevelTableEntry;

/**
 * A reader's table of index/value entries from its LLRP capabilities (transmit power levels or
 * receive sensitivities): the value of an index, the least and greatest values with their indexes
 * and the one step between the values.
 */
public class IndexValueCollection {

	private int indexForMinValue;
	private int minValue;
	
	private int indexForMaxValue;
	private int maxValue;
	
	private int step;


	private List table;
	
	private List<IndexValue> idxList;
	
	public IndexValueCollection(List table) {
		// The brand number -1 only affects receive sensitivity entries, which take their base from
		// getMaxSensitivity.
		this(table, -1);
	}

	public IndexValueCollection(List table,long brandNumber) {
		this.table = table;
		fillDefaults();
		prepareIdxList(brandNumber);
		prepareValues();
	}
	
	private void fillDefaults() {
		indexForMinValue = 0;
		// These sentinels stay when the table is null or yields no entries, so getMinValue then
		// returns Integer.MAX_VALUE and getMaxValue returns Integer.MIN_VALUE.
		minValue = Integer.MAX_VALUE;
		
		indexForMaxValue = 0;
		maxValue = Integer.MIN_VALUE;
		
		step = 0;
		
		idxList = null;
	}
	
	private void prepareIdxList(long brandNumber) {
		if (table==null) {
			return;
		}
		
		idxList = new ArrayList<IndexValue>(table.size());
		
		Iterator it = table.iterator();
		Object obj = null;
		IndexValue idx = null;
		while (it.hasNext()) {
			obj = it.next();
			idx = null;
			
			try {
				if (obj instanceof TransmitPowerLevelTableEntry) {
					idx = new IndexValue(
							((TransmitPowerLevelTableEntry) obj).getIndex().intValue(), 
							((TransmitPowerLevelTableEntry) obj).getTransmitPowerValue().intValue());
				} else if (obj instanceof ReceiveSensitivityTableEntry) {
					// A sensitivity value is the brand's base plus the table value: for a Nordic
					// reader, the base -70 and a table value of 10 give -60. For any other brand,
					// a table value of 0 yields -80, which equals the base and is dropped.
					int maxRxSensitivity = getMaxSensitivity(brandNumber);
					idx = new IndexValue(
							((ReceiveSensitivityTableEntry) obj).getIndex().intValue(), 
							(maxRxSensitivity + ((ReceiveSensitivityTableEntry) obj).getReceiveSensitivityValue().intValue()));
					// Except for Nordic readers, the entry equal to the base sensitivity is skipped
					if (brandNumber!=RFIDReader.VENDOR_NORDIC) {
						if (idx.getValue() == maxRxSensitivity) {
							idx = null;
						}
					}
				} else {
					System.err.println("UHF Capab. Error: Unknown Type "+obj.getClass().getName());
				}
			} catch (NullPointerException npe) {
				idx = null;
			}
			
			if (idx!=null) {
				idxList.add(idx);
			}
		}
	}
	
	public int getMaxSensitivity(long brandNumber) {
		if (brandNumber==RFIDReader.VENDOR_NORDIC) {
			return -70;
		} else {
			return -80;
		}
	}
	
	private void prepareValues() {
		if (idxList==null || idxList.isEmpty()) {
			return;
		}
		
		int[] steps = new int[idxList.size()];
		for (int i = 0; i < steps.length; i++) {
			steps[i] = Integer.MAX_VALUE;
		}
		
		int prevValue = Integer.MAX_VALUE;
		
		// Sorting ascending by value makes each step the difference of neighbours. For example,
		// -80, -78, -76 give the single step 2, while -80, -78, -75 give two steps, so step
		// becomes Integer.MAX_VALUE.
		Collections.sort(idxList);
		
		ArrayList<Integer> distinctSteps = new ArrayList<Integer>();
		
		Iterator<IndexValue> it = idxList.iterator();
		IndexValue idx;
		while (it.hasNext()) {
			idx = it.next();
			// The strict comparisons keep the index of the first entry when several share the
			// least or greatest value.
			if (minValue > idx.getValue()) {
				minValue = idx.getValue();
				indexForMinValue = idx.getIndex();
			}
			
			if (maxValue < idx.getValue()) {
				maxValue = idx.getValue();
				indexForMaxValue = idx.getIndex();
			}
			
			// The sentinel marks the first entry, which has no predecessor to take a step from.
			if (prevValue != Integer.MAX_VALUE) {
				int step = idx.getValue() - prevValue;
				if (!distinctSteps.contains(step)) {
					distinctSteps.add(step);
				}
				
			}
			prevValue = idx.getValue();
		}
		
		if (distinctSteps.size()==1) {
			step = distinctSteps.get(0);
		} else if (distinctSteps.isEmpty()) {
			// With one entry or none there is no difference to take, so the step stays
			// undetermined.
			step = 2147483646; // MAXNUMBER-1 - step cannot be determined
		} else {
			step = Integer.MAX_VALUE; // multiple steps found
		}
	}
	
	public int getIndexForMinValue() {
		return indexForMinValue;
	}
	
	public int getMinValue() {
		return minValue;
	}
	
	public int getIndexForMaxValue() {
		return indexForMaxValue;
	}
	
	public int getMaxValue() {
		return maxValue;
	}
	
	/**
	 * Callers must handle the exception: 2147483646 means no step was found and Integer.MAX_VALUE
	 * means several different steps were found.
	 */
	public int getStep() throws Exception {
		if (step==2147483646) { 
			throw new Exception("Step cannot be determined!");
		} else if (step==Integer.MAX_VALUE) {
			throw new Exception("Multiple steps found!");
		}
		return step;
	}
	
	public int getValueForIndex(int index) {
		if (idxList==null) {
			return 0;
		}
		
		Iterator<IndexValue> it = idxList.iterator();
		IndexValue idx;
		while (it.hasNext()) {
			idx = it.next();
			if (idx.getIndex()==index) {
				return idx.getValue();
			}
		}
		return 0;
	}

	/**
	 * Entries are ordered by value alone, so two entries with equal values compare as equal
	 * whatever their indexes.
	 */
	private static final class IndexValue implements Comparable {
	
		private int index;
		private int value;
	
		public IndexValue(int index, int value) {
			this.index = index;
			this.value = value;
		}
	
		public void setIndex(int index) {
			this.index = index;
		}
	
		public int getIndex() {
			return index;
		}
	
		public void setValue(int value) {
			this.value = value;
		}
	
		public int getValue() {
			return value;
		}

		@Override
		public int compareTo(Object o) {
			if (o==null) {
				return 1;
			}
			if (!(o instanceof IndexValue)) {
				throw new ClassCastException("Invalid object: "+o.getClass().getName());
			}
			int oVal = ((IndexValue) o).getValue();
	 			if (value<oVal) {
				return -1;
			} else if (value>oVal) {
				return 1;
			} else {
				return 0;
			}
		}

	} 
}
