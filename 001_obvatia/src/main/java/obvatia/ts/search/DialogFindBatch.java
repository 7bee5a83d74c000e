package obvatia.ts.search;

import java.awt.Color;
import java.awt.Frame;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.pwb.Batch;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.ts.DialogFind;
import obvatia.ts.fields.BatchTS;
import obvatia.ts.pwb.PWBSettings;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

/**
 * Finds the batches of the business unit of the batch date: of its week for the outscan (sorted
 * batches too), else of the day; not those of the special scans (origin 6), at soil receiving not
 * those of the presort either (origin 4). Each shows in the colour of the batch.
 */
public class DialogFindBatch extends DialogFind {

	private static final long serialVersionUID = 1L;

	private Date batchDate;
	private final boolean outscanScreen;
	private final boolean receivingScreen;

	public DialogFindBatch(DTODialogInfo dialogInfo, Frame owner, Date batchDate, boolean outscanScreen, boolean receivingScreen, BatchTS batchTS) {
		super(dialogInfo, owner);
		this.batchDate = batchDate;
		this.outscanScreen = outscanScreen;
		this.receivingScreen = receivingScreen;
		setTitle(ABSResourceBundle.getBundle("TSGeneral_Res").getString("Batch"));
	}

	/**
	 * @param batchDate the day (the week for the outscan) of the batches, null for today
	 */
	public void setBatchDate(Date batchDate) {
		this.batchDate = batchDate;
	}

	/**
	 * Reads the batches again; when they cannot be read, the user is told and none are listed.
	 */
	@Override
	public void refresh() {
		try {
			super.refresh();
			setDataObjects(batches());
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
		}
	}

	private List<Batch> batches() throws Exception {
		Date date = batchDate != null ? batchDate : new Date(System.currentTimeMillis());
		SelectionCriteria sc = new SelectionCriteria();
		if (outscanScreen) {
			sc.addCondition("year", SelectionCriteria.EQUAL, Integer.valueOf(ABSDateUtils.getYearNumberOfWeek(date)), 9);
			sc.addCondition("week", SelectionCriteria.EQUAL, Integer.valueOf(ABSDateUtils.getWeekNumber(date)), 9);
		} else {
			sc.addCondition("batchDate", SelectionCriteria.EQUAL, date, 9);
		}
		sc.addCondition("businessUnit", SelectionCriteria.EQUAL, Long.valueOf(ABSSettings.getCurrentBusinessUnit().getID()), 9);
		sc.addCondition("origin", SelectionCriteria.NOT_EQUAL, Integer.valueOf(6), 9);
		if (receivingScreen) {
			sc.addCondition("origin", SelectionCriteria.NOT_EQUAL, Integer.valueOf(4), 9);
		}
		sc.addCondition("status", SelectionCriteria.IN, new ArrayList<Integer>(outscanScreen ? Arrays.asList(0, 1, 2, 3) : Arrays.asList(0, 1, 2)), 9);
		return ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).genericDynamicGetAll(sc, Batch.class);
	}

	@Override
	protected String getDescription(Object dataObject) {
		Batch batch = (Batch) dataObject;
		return batch.getBatchProductionCode(PWBSettings.BATCH_USAGE) + "  " + batch.getBatchColor().getDescription() + "  "
				+ PWBSettings.getDayDescr(batch.getDay().getID());
	}

	@Override
	protected Color getBackground(Object dataObject) {
		return ABSStringUtils.getColorFromHexaValue(((Batch) dataObject).getBatchColor().getScreenColor());
	}
}
