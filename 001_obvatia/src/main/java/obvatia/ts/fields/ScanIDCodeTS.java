package obvatia.ts.fields;

import java.sql.Date;
import java.util.ArrayList;

import javax.swing.JTextPane;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.pwb.Batch;
import obvatia.bl.pwb.URIScanInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.ScanEvent;
import obvatia.scan.singleread.view.JIDCodeFieldNew;
import obvatia.ts.EntityFileldTS;
import obvatia.ts.TSSettings;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * The field of the ID code of an item, scanned by the workstation's readers or typed: its object is
 * the batch the item was received in (of the year and week set), when the screen ({@link IIDCodeParent})
 * takes the item; the field shows the item's client and the pre-sort number of the client.
 */
public class ScanIDCodeTS extends EntityFileldTS {

	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSGeneral_Res");
	private final IDCodeField idCodeField;
	private final JTextPane txtMessageArea = new JTextPane();
	private transient IIDCodeParent idCodeParent;
	private transient Batch batch;
	private int presortNumber;
	private int year;
	private int week;

	/**
	 * The field of the codes, read by the workstation's readers while the screen shows (its own readers,
	 * as the other scan fields of the residential screens).
	 */
	public class IDCodeField extends JIDCodeFieldNew {

		private static final long serialVersionUID = 1L;

		IDCodeField(DTODialogInfo dialogInfo) {
			super(dialogInfo, true, null);
		}

		@Override
		public void openComPorts() {
			try {
				startReading();
			} catch (Exception ex) {
				ExceptionHandler.handleWithLogOnly(ex, "Cannot open the readers");
			}
		}

		@Override
		public void closeComPorts() {
			try {
				stopReading();
			} catch (Exception ex) {
				ExceptionHandler.handleWithLogOnly(ex, "Cannot close the readers");
			}
		}
	}

	/**
	 * @param redisplayFields the fields that show the item (1: its client)
	 */
	public ScanIDCodeTS(DTODialogInfo dialogInfo, int redisplayFields) {
		super(dialogInfo, redisplayFields, false);
		setName(res.getString("ID_Code"));
		idCodeField = new IDCodeField(dialogInfo);
		idCodeField.setFont(TSSettings.SWING_FONT);
		idCodeField.setPreferredSize(txtEntity.getPreferredSize());
		idCodeField.setScanConsumer(se -> scanned((ScanEvent) se));
		for (java.awt.event.MouseListener l : txtEntity.getMouseListeners()) {
			idCodeField.addMouseListener(l);
		}
		txtEntity = idCodeField;
		txtMessageArea.setEditable(false);
		txtMessageArea.setFont(TSSettings.TEXT_FIELD_FONT);
	}

	/**
	 * Scans the code typed on the keypad.
	 */
	@Override
	public void setText(String text) throws Exception {
		idCodeField.setText(text);
		idCodeField.postActionEvent();
	}

	/**
	 * Takes the batch of the item scanned, when the screen takes the item; else the message area tells why not.
	 */
	private void scanned(ScanEvent se) {
		txtMessageArea.setText("");
		try {
			if (!se.isScanOk()) {
				throw new IllegalArgumentException(se.getErrorMessage());
			}
			URIScanInfo uri = idCodeParent.getURI(se.getIDCode());
			if (uri.getBatchID() <= 0 || ABSDateUtils.getYearNumberOfWeek(uri.getBatchDate()) != year
					|| ABSDateUtils.getWeekNumber(uri.getBatchDate()) != week) {
				throw new IllegalArgumentException(res.getString("Batch_not_found_1"));
			}
			if (idCodeParent.validateURI(uri, txtMessageArea)) {
				presortNumber = uri.getClientPresortNumber();
				if (txtRedisplayInfo.length > 0) {
					txtRedisplayInfo[0].setText(uri.getClientNumber() + " " + uri.getClientName());
				}
				setDataObject(ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).genericLoad(uri.getBatchID(), Batch.class));
			}
		} catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex, ex.getMessage());
			txtMessageArea.setText(ex.getMessage());
		}
	}

	@Override
	public void setDataObject(Object dataObject) {
		batch = (Batch) dataObject;
		super.setDataObject(dataObject);
	}

	/**
	 * @return the batch of the item scanned, null after {@link #clear()}
	 */
	@Override
	public Object getDataObject() {
		return batch;
	}

	/**
	 * Empties the field, its item and message, without telling the screen.
	 */
	public void clear() {
		batch = null;
		idCodeField.setText("");
		txtMessageArea.setText("");
		for (javax.swing.JTextField t : txtRedisplayInfo) {
			t.setText("");
		}
	}

	/**
	 * @return the pre-sort number of the client of the item scanned
	 */
	public int getPresortNumber() {
		return presortNumber;
	}

	public void setIDCodeParent(IIDCodeParent idCodeParent) {
		this.idCodeParent = idCodeParent;
	}

	public IDCodeField getIDCodeField() {
		return idCodeField;
	}

	public void closeComPorts() {
		idCodeField.closeComPorts();
	}

	public JTextPane getMessageArea() {
		return txtMessageArea;
	}

	/**
	 * @param configurations the ID ranges the codes must lie in
	 */
	public void setUniqueIdConfigurations(ArrayList configurations) {
		idCodeField.setUniqueIdConfigurations(configurations);
	}

	/**
	 * @param enabled false while the field's find button may not be used (the field has none)
	 */
	public void setBtnFindEnabled(boolean enabled) {
		if (btnFind != null) {
			btnFind.setEnabled(enabled);
		}
	}

	/**
	 * @param year the year of the week the batch of the item must be of
	 */
	public void setYear(int year) {
		this.year = year;
	}

	/**
	 * @param week the week the batch of the item must be of
	 */
	public void setWeek(int week) {
		this.week = week;
	}

	public void setWeek(Date dateWeek) {
		year = ABSDateUtils.getYearNumberOfWeek(dateWeek);
		week = ABSDateUtils.getWeekNumber(dateWeek);
	}
}
