/*
 * Entity field for a batch, working in one of two modes fixed at construction. In lookup mode the
 * text is a batch number searched on the server by exact batch date, or by year and week on the
 * outscan screen, and the found batch fills the number, description and color swatch. In add mode
 * the text is a new batch code checked against the allowed-characters and code-length settings.
 * That code is paired with the batch number held in the redisplay field, and the two are laid out
 * in an order chosen by the sign of the length setting. The date, year and week setters keep the
 * find dialog in step and drop a selection that no longer matches.
 */
package obvatia.ts.fields;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.pwb.Batch;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.ts.DialogFind;
import obvatia.ts.EntityFileldTS;
import obvatia.ts.TSSettings;
import obvatia.ts.pwb.PWBSettings;
import obvatia.ts.search.DialogFindBatch;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.Color;
import java.awt.Frame;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BatchTS extends EntityFileldTS {
	private ABSResourceBundle res;
	private Date batchDate;
	private Color defaultBk = null;
	boolean addMode;
	/**
	 * Read once from BATCHCODEUSAGE. Zero turns off the code-length check and shows no code field
	 * in add mode; otherwise its absolute value is the required length and its sign picks the
	 * layout.
	 */
	int settingBatchCodeUsage;
	/**
	 * Characters a batch code may contain; null or empty allows any character.
	 */
	String settingBatchCodeAllowed;
	/**
	 * Set only by `setFromOutscanScreen` and `setFromReceivingScreen`; the two flags change the
	 * lookup query and are passed to the find dialog.
	 */
	boolean outscanScreen;
	boolean receivingScreen;
	/**
	 * Used by the outscan lookup instead of `batchDate`; `setYear` must run before `setWeek(int)`,
	 * which reads it.
	 */
	int year;
	int week;
	
	public BatchTS(DTODialogInfo dialogInfo) {
		this(dialogInfo, false);
	}	

	public BatchTS(DTODialogInfo dialogInfo, boolean addMode) {		
		super(dialogInfo, 1, !addMode);
		res = ABSResourceBundle.getBundle("TSGeneral_Res"); 
		setType(addMode ? 3 : 0);
		setName(res.getString("Batch"));
		this.addMode = addMode;
		settingBatchCodeUsage = ProxyAppServer.getInstance().getIntegerSettingValue("BATCHCODEUSAGE");
		settingBatchCodeAllowed = ProxyAppServer.getInstance().getStringSettingValue("BATCHCODEALLOWED");
		enableColorField();
		setMinimumAndPreferredSize(TSSettings.MIN_TEXT_FIELD_SIZE_3);
		defaultBk = colorField.getBackground();
	}
			
	@Override
	protected DialogFind createDialogFind(Frame f) {
		return new DialogFindBatch(getDialogInfo(), f, batchDate, outscanScreen, receivingScreen, this);
	}
	
	@Override
	public void setDataObject(Object dataObject) {
		Batch batch = (Batch)dataObject;
		// In add mode only the code text is shown; the description, swatch and find-dialog date
		// are left unchanged.
		if (!addMode) {
			// Keeps the find dialog's date equal to the chosen batch's date, or null when the
			// selection is cleared.
			setFindDialogBatchDate(batch);
			if (batch == null) {
				txtEntity.setText("");
				txtRedisplayInfo[0].setText("");
				colorField.setBackground(defaultBk);
			} else {
				txtEntity.setText("" + batch.getBatchProductionCode(PWBSettings.BATCH_USAGE));			
				// The day description is appended to the redisplay text only on the outscan
				// screen.
				String daydescr = PWBSettings.getDayDescr(batch.getDay().getID());		
				txtRedisplayInfo[0].setText(
					batch.getBatchProductionCode(PWBSettings.BATCH_USAGE) + ", " + 
					batch.getBatchColor().getDescription()
					+ (outscanScreen ? ", " + daydescr : ""));
				//ColorField color
				Color c = ABSStringUtils.getColorFromHexaValue(batch.getBatchColor().getScreenColor());
				if(c == null)
					c = defaultBk;
				colorField.setBackground(c);
			}
		} else {
			if (batch != null) {
				txtEntity.setText(batch.getBatchCode());
			} else {
				txtEntity.setText("");
			}
		}		
		super.setDataObject(batch);
	}
	
	
	private void setFindDialogBatchDate(Batch batch) {
		if (dlgFind != null) {
			((DialogFindBatch)dlgFind).setBatchDate(batch != null ? batch.getBatchDate() : null);
		}
	}
	
	@Override
	public void setText(String text) throws Exception {
		if(addMode) {
			setTextBatchCode(text);
		} else {
			setTextBatchNumber(text);
		}
	}
	
	public void setTextBatchCode(String text) {
		// Each character must occur in the allowed set; for example, with allowed "0123456789" the
		// text "12A" fails at 'A'.
		if (settingBatchCodeAllowed != null && !"".equals(settingBatchCodeAllowed)) {
			if (text != null) {
				for (int i = 0; i < text.length(); i++) {
					if(settingBatchCodeAllowed.indexOf(text.charAt(i)) < 0) {
						throw new IllegalArgumentException(res.getString("character") + " " + text.charAt(i) 
								+ " " + res.getString("is_not_allowed"));
					}
				}
			}
		}	
		if (settingBatchCodeUsage != 0) {
			if (text != null) {
				// The length is compared with the absolute value, so a setting of 4 or -4 both
				// require exactly four characters.
				if (text.length() != Math.abs(settingBatchCodeUsage)) {
					throw new IllegalArgumentException(res.getString("batch_code_length") 
							+ " " + Math.abs(settingBatchCodeUsage) + ".");
				}
			}
		}
		Batch batch = new Batch();
		batch.setBatchCode(text);
		// The number is read from the redisplay field filled by `setDefaultBatchNumber`; empty or
		// non-numeric text there makes `parseLong` throw.
		batch.setBatchNumber(Long.parseLong(txtRedisplayInfo[0].getText()));
		setDataObject(batch);
	}
	
	public void setTextBatchNumber(String text) throws ServerArchipelException {
		if(text == null || "".equals(text.trim())) {
			throw new IllegalArgumentException(res.getString("Batch_number"));
		} else {
			Long batchNumber = null;
			try {
				batchNumber = Long.valueOf(text);
			} catch (Exception ex) {
				throw new IllegalArgumentException(res.getString("Invalid_Batch"));
			}
			
			SelectionCriteria sc = new SelectionCriteria();				
			sc.addCondition("batchNumber", 1, batchNumber, 9);
			// Outscan lookups match year and week; all others match `batchDate`, which stays null
			// until `setBatchDate` or a `setWeek` overload runs.
			if (outscanScreen) {
				sc.addCondition("year", 1, Integer.valueOf(year), 9);
				sc.addCondition("week", 1, Integer.valueOf(week), 9);
			} else {
				sc.addCondition("batchDate", 1, batchDate, 9);
			}
			sc.addCondition("businessUnit", 1, Long.valueOf(ABSSettings.getCurrentBusinessUnit().getID()), 9);
			sc.addCondition("origin", 2, Integer.valueOf(6), 9);
			
			// Statuses 0 to 2 are always accepted, plus 3 on the outscan screen; the list replaces
			// any earlier status condition.
			ArrayList<Integer> statuses = new ArrayList<>();
			statuses.add(Integer.valueOf(0));
			statuses.add(Integer.valueOf(1));
			statuses.add(Integer.valueOf(2));
			if (outscanScreen) {
				statuses.add(Integer.valueOf(3));
			}
			if (receivingScreen) {
				// The receiving screen adds a second origin condition, for value 4, with the same
				// operator as the one for 6.
				sc.addCondition("origin", 2, Integer.valueOf(4), 9);
			}
			if(!statuses.isEmpty()) {
				sc.addConditionWithDeletePrevious("status", 17, statuses, 9);
			}
			// An unset row range becomes 1..1, so only the first matching row is requested.
			sc.setBeginRow(sc.getBeginRow() != 0 ? sc.getBeginRow() : 1);
			sc.setEndRow(sc.getEndRow() != 0 ? sc.getEndRow() : 1);
			
			
			List<Batch> collection = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).genericDynamicGetAll(sc, Batch.class);
			if (collection != null && !collection.isEmpty()) {
				setDataObject(collection.get(0));
			} else {
				throw new IllegalArgumentException(res.getString("Batch_not_found_1"));
			}
		}
	}
	
	public void reset() {
		if (dlgFind != null) {
			((DialogFindBatch)dlgFind).setBatchDate(null);
		}
	}
	
	public void refresh() {
		if (dlgFind != null) {
			((DialogFindBatch)dlgFind).refresh();
		}
	}
	
	public void setBatchDate(Date batchDate) {
		this.batchDate = batchDate;
		if (dlgFind != null) {
			((DialogFindBatch)dlgFind).setBatchDate(batchDate);
		}
		
		// A selected batch from another date is dropped, so the field never shows a batch outside
		// the current date.
		Batch selectedBatch = (Batch)getDataObject(); 
		if (selectedBatch != null && ABSDateUtils.compareSQLDates(batchDate, selectedBatch.getBatchDate()) != 0) {
			setDataObject(null);
		}
	}
	
	@Override
	public int display(int row, ABSGridBagPanel gridBagPanel, int redisplayWidth) {
		if (!addMode) {
			return super.display(row, gridBagPanel, redisplayWidth);
		} else {
			// Add mode places the button, the code and the number on the given row itself and
			// returns that same row, instead of using the inherited layout.
			txtEntity.setPreferredSize(TSSettings.MIN_BUTTON_SIZE);
			txtRedisplayInfo[0].setPreferredSize(TSSettings.MIN_BUTTON_SIZE);
			
			gridBagPanel.addComponent(btnEntity, row, 1, 1, 1, 18, 1);
			
			// the sign of the batch code usage setting decides on which side the batch code is shown
			if (settingBatchCodeUsage != 0) {
				// A negative setting anchors the code WEST (17) and the number EAST (13); a
				// positive one swaps them.
				if (settingBatchCodeUsage < 0) {
					gridBagPanel.addAnchoredComponent(txtEntity, row, 2, 17);
					gridBagPanel.addAnchoredComponent(txtRedisplayInfo[0], row, 2, 13);
				} else {
					gridBagPanel.addAnchoredComponent(txtRedisplayInfo[0], row, 2, 17);
					gridBagPanel.addAnchoredComponent(txtEntity, row, 2, 13);					
				}
			} else {
				// With code usage 0 only the number is placed, filling the cell, since no code is
				// entered.
				gridBagPanel.addFilledComponent(txtRedisplayInfo[0], row, 2, 1, 1, 1);				
			}	
			return row;
		}
	}	
	
	public void setDefaultBatchNumber(Date date) {
		
		try {
			// Asks the server for the next free number in the date's year and week; on failure a
			// dialog is shown and the field keeps its old text.
			txtRedisplayInfo[0].setText("" + ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getNextAvailableBatchNumber(ABSDateUtils.getYearNumberOfWeek(date), ABSDateUtils.getWeekNumber(date)));
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, e.getMessage());
		}
		// Without code usage the number alone forms the new batch; otherwise the selection is
		// cleared until a code is entered through `setTextBatchCode`.
		if(settingBatchCodeUsage == 0) {
			Batch batch = new Batch();
			batch.setBatchNumber(Long.parseLong(txtRedisplayInfo[0].getText()));
			setDataObject(batch);
		} else {
			setDataObject(null);
		}		
	}
	
	public void setFromReceivingScreen() {
		this.receivingScreen = true;
	}
	
	public void setFromOutscanScreen() {
		this.outscanScreen = true;
	}
	
	public String getSettingBatchCodeAllowed() {
		return settingBatchCodeAllowed;
	}
	
	public void setYear(int year) {
		this.year = year;		
	}
	
	public void setWeek(int week) {
		this.week = week;
		// `batchDate` is built from year and week only; calendar fields not set here keep whatever
		// the calendar instance already holds.
		Calendar cal = ABSCalendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.WEEK_OF_YEAR, week);
		batchDate = new Date(cal.getTime().getTime());
		if (dlgFind != null) {
			((DialogFindBatch)dlgFind).setBatchDate(batchDate);
		}
		Batch selectedBatch = (Batch)getDataObject(); 
		// The comparison uses year and week, the same keys as the outscan lookup, rather than the
		// date.
		if (selectedBatch != null && (selectedBatch.getYear() != year || selectedBatch.getWeek() != week)) {
			setDataObject(null);
		}
	}
	
	public void setWeek(Date dateWeek) {
		// Week and year come from the given date, while `batchDate` becomes that date itself.
		week = ABSDateUtils.getWeekNumber(dateWeek);
		year = ABSDateUtils.getYearNumberOfWeek(dateWeek);
		
		Calendar cal = ABSCalendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.WEEK_OF_YEAR, week);
		cal.set(Calendar.DAY_OF_WEEK, ABSDateUtils.getABSDayOfWeek(dateWeek));
		
		this.batchDate = dateWeek;
		if (dlgFind != null) {
			((DialogFindBatch)dlgFind).setBatchDate(batchDate);
		}
		Batch selectedBatch = (Batch)getDataObject(); 
		if (selectedBatch != null && (selectedBatch.getYear() != year || selectedBatch.getWeek() != week)) {
			setDataObject(null);
		}
	}
	
	public Date getBatchDate() {
		return batchDate;
	}
}
