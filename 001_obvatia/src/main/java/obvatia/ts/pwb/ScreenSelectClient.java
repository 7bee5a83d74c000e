/*
 * Lets the user pick the client the next work is for, or the customer in mode 7, by choosing a
 * list entry and pressing OK or by scanning an item. setMode and the calling screen are set first;
 * setInitialMode then fills the list and starts the scanner, except when customers are listed.
 * close stops the scanner and resets the caller and the customer number. select saves the chosen
 * client, with its customer's residential settings, in PWBSettings.client and opens a screen that
 * depends on the mode, while back returns without a choice. PWBSettings is the state shared with
 * the other screens.
 */
package obvatia.ts.pwb;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.URIScanInfo;
import obvatia.forms.JABSPanel;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.JIDCodeLabel;
import obvatia.scan.ScanEvent;
import obvatia.scan.singleread.view.JIDCodeFieldNew;
import obvatia.swing.JABSFaddingLabel;
import obvatia.ts.ButtonTS;
import obvatia.ts.IMainApplicationTS;
import obvatia.ts.IScreenTS;
import obvatia.ts.KeypadNumeric;
import obvatia.ts.OptionPaneTS;
import obvatia.ts.TSSettings;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

/**
 * Screen 2 of the residential programs: the client (in mode 7 the customer) the next work is for,
 * chosen in the list or by scanning one of the client's items. The mode tells what follows:
 * 2 = scanning per client (screen 4), 3 = counting in bulk for the client (screen 5),
 * 4 = a new label for the client, 6 = a label for an unknown ID (both back on the calling screen),
 * 5 = counting out for the client (screen 5), 7 = counting in bulk for the customer (screen 5).
 */
public class ScreenSelectClient extends JABSPanel implements IScreenTS {

	private static final long serialVersionUID = 1L;

	/**
	 * The modes are compared in setInitialMode, clients, select and back. Any mode without its own
	 * case in select, such as MODE_COUNT_BULK, takes the default branch, which clears the delivery
	 * note and opens bulk counting.
	 */
	public static final int MODE_PER_CLIENT = 2;
	public static final int MODE_COUNT_BULK = 3;
	public static final int MODE_NEW_LABEL = 4;
	public static final int MODE_CHANGE_CLIENT_OUTSCAN = 5;
	public static final int MODE_ADD_ID = 6;
	public static final int MODE_SELECT_CUSTOMER = 7;

	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSPWB_Res");
	private final JABSFaddingLabel titleLabel = new JABSFaddingLabel();
	private final JIDCodeFieldNew idCodeField;
	private final JList<Object> list = new JList<Object>();
	private transient IMainApplicationTS parentTS;
	private int mode;
	private int callingScreen;
	private int callingScreenMode;
	/**
	 * -1 means no number was given; clients() uses it only when it is above zero and no customer
	 * is known from PWBSettings.
	 */
	private long customerNumber = -1;

	public ScreenSelectClient(DTODialogInfo dialogInfo, IMainApplicationTS parentTS) {
		super(dialogInfo);
		this.parentTS = parentTS;
		idCodeField = new JIDCodeFieldNew(dialogInfo, true, null);
		// Each scan goes to clientOfScannedItem, which resolves the client itself; the list
		// selection is not used.
		idCodeField.setScanConsumer(scanEvent -> clientOfScannedItem((ScanEvent) scanEvent));
		list.setFont(TSSettings.BUTTON_BIG_FONT);
		list.setFixedCellHeight(50);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
				// The list holds customers in mode 7 and clients otherwise; any other value would
				// fail the Client cast.
				String text = value instanceof Customer ? ((Customer) value).getNumber() + "  " + ((Customer) value).getName()
						: ((Client) value).getClientNumber() + "  " + ((Client) value).getName();
				return super.getListCellRendererComponent(l, text, index, selected, focus);
			}
		});
		JPanel idCodePanel = new JPanel();
		idCodePanel.add(new JIDCodeLabel());
		idCodePanel.add(idCodeField);
		JPanel north = new JPanel(new BorderLayout());
		north.add(titleLabel, BorderLayout.NORTH);
		north.add(idCodePanel, BorderLayout.CENTER);
		setLayout(new BorderLayout());
		add(north, BorderLayout.NORTH);
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	/** The screen that asked for the client (set through the parameters of showScreen). */
	public void setCallingScreen(int callingScreen) {
		this.callingScreen = callingScreen;
	}

	public void setCallingScreenMode(int callingScreenMode) {
		this.callingScreenMode = callingScreenMode;
	}

	/** The number of the customer whose clients are listed, when no customer is chosen yet. */
	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
		// Reloads the list immediately with the mode as it stands, so the mode should already be
		// set.
		showList();
	}

	@Override
	public Box getToolBar() {
		ButtonTS btnOk = new ButtonTS();
		btnOk.setText(res.getString("Ok"));
		btnOk.setIconResource("/obvatia/ts/icons/Ok.gif");
		btnOk.addActionListener(e -> {
			// OK does nothing while no entry is selected.
			if (list.getSelectedValue() != null) {
				select(list.getSelectedValue());
			}
		});
		ButtonTS btnCancel = new ButtonTS();
		btnCancel.setText(res.getString("Cancel"));
		btnCancel.setIconResource("/obvatia/ts/icons/Cancel.gif");
		btnCancel.addActionListener(e -> back());
		JPanel panel = new JPanel(new GridLayout(1, 2, 4, 1));
		panel.add(btnOk);
		panel.add(btnCancel);
		Box toolBar = Box.createHorizontalBox();
		toolBar.add(panel);
		// The 55-pixel rigid area keeps the toolbar at a fixed minimum height.
		toolBar.add(Box.createRigidArea(new Dimension(1, 55)));
		return toolBar;
	}

	@Override
	public void setInitialMode() {
		titleLabel.setText(res.getString(mode == MODE_SELECT_CUSTOMER ? "titleSelectCustomer" : "titleSelectClient"));
		idCodeField.setUniqueIdConfigurations(PWBSettings.uiConfigurations);
		// In mode 7 the field is read-only and no reading is started, since a scan resolves a
		// client, not a customer.
		idCodeField.setEditable(mode != MODE_SELECT_CUSTOMER);
		showList();
		try {
			if (mode != MODE_SELECT_CUSTOMER) {
				// The devices panel added here is removed again in close.
				parentTS.setCOMPanel(idCodeField.getCOMDevicesPanel());
				idCodeField.startReading();
			}
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
		}
		// Focus is requested even when starting the reader failed.
		idCodeField.requestFocus();
	}

	private void showList() {
		try {
			// On a server error the message is shown and the list keeps its previous entries.
			list.setListData(mode == MODE_SELECT_CUSTOMER ? customers().toArray() : clients().toArray());
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
		}
	}

	private List<Customer> customers() throws Exception {
		return ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo()).genericGetAll(new SelectionCriteria(), Customer.class);
	}

	/**
	 * @return the clients of the customer of the work (in mode 3 those the count's finishing method allows)
	 */
	private List clients() throws Exception {
		SelectionCriteria sc = new SelectionCriteria();
		// A customer in PWBSettings takes precedence over the batch's customer. When
		// PWBSettings.customer is null, PWBSettings.batch must be set, or the NullPointerException
		// surfaces in showList's dialog.
		Customer customer = PWBSettings.customer != null ? PWBSettings.customer : PWBSettings.batch.getCustomer();
		if (customer != null) {
			sc.addCondition("customer", SelectionCriteria.EQUAL, Long.valueOf(customer.getID()), 9);
		} else if (customerNumber > 0) {
			SelectionCriteria byNumber = new SelectionCriteria();
			byNumber.addCondition("number", SelectionCriteria.EQUAL, Long.valueOf(customerNumber), 9);
			// For example, with no customer known and customerNumber 1234, each customer numbered
			// 1234 adds one customer condition; if none is found, no customer condition is added.
			for (Customer c : ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo()).genericGetAll(byNumber, Customer.class)) {
				sc.addCondition("customer", SelectionCriteria.EQUAL, Long.valueOf(c.getID()), 9);
			}
		}
		// Extra conditions are appended only in bulk counting, and only when the parent is a
		// TSAppSoilReceiving that supplies them.
		if (mode == MODE_COUNT_BULK && parentTS instanceof TSAppSoilReceiving && ((TSAppSoilReceiving) parentTS).getAdditionalSC() != null) {
			sc.getConditions().addAll(((TSAppSoilReceiving) parentTS).getAdditionalSC().getConditions());
		}
		return ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getClientCollectionForCombo(sc);
	}

	/**
	 * Takes the client of the item scanned.
	 */
	private void clientOfScannedItem(ScanEvent se) {
		try {
			// A failed scan shows its error; the finally block still clears the field.
			if (!se.isScanOk()) {
				OptionPaneTS.showMessageDialog(this, se.getErrorMessage(), res.getString("Error"), 0);
				return;
			}
			// select is given whatever PWBSettings.client holds after the inscan validation in
			// client-selection mode, and only when that validation passes.
			URIScanInfo uri = ScreenSoilReceivingInscan.getURIForInscan(se.getIDCode(), ScreenSoilReceivingInscan.MODE_SCAN_SELECT_CLIENT, false);
			if (ScreenSoilReceivingInscan.validateURIForInscan(getDialogInfo(), (Frame) parentTS, se.getIDCode(), uri,
					ScreenSoilReceivingInscan.MODE_SCAN_SELECT_CLIENT, false)) {
				select(PWBSettings.client);
			}
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
		} finally {
			// Cleared after every scan, good or bad, so the next scan starts from an empty field.
			idCodeField.setText("");
		}
	}

	/**
	 * Goes on with the client (or customer) chosen.
	 */
	private void select(Object chosen) {
		try {
			if (chosen instanceof Customer) {
				// A customer is stored with its residential settings and bulk counting opens; the
				// client fields of PWBSettings are left unchanged.
				PWBSettings.customer = ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo()).loadCustomerResidentialSettings((Customer) chosen);
				parentTS.showScreen(PWBSettings.SCREEN_SOIL_COUNT, CountProductsScreen.MODE_INSCAN_BULK);
				return;
			}
			// The client is reloaded by ID rather than taken from the list, and its customer is
			// replaced by one with residential settings loaded.
			Client client = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).getClient(((Client) chosen).getID());
			client.setCustomer(ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo()).loadCustomerResidentialSettings(client.getCustomer()));
			// The new client is stored before the mode switch, so it stays current even when the
			// per-client branch later gives up.
			PWBSettings.prevClient = PWBSettings.client;
			PWBSettings.client = client;
			HashMap<String, Object> params = new HashMap<String, Object>();
			switch (mode) {
			case MODE_PER_CLIENT:
				// In per-client mode the screen changes only when a delivery note was found or
				// created.
				if (clientDeliveryNote(client)) {
					parentTS.showScreen(PWBSettings.SCREEN_SOIL_INSCAN, ScreenSoilReceivingInscan.MODE_PER_CLIENT);
				}
				break;
			case MODE_NEW_LABEL:
				params.put("genLabel", Boolean.TRUE);
				parentTS.showScreen(callingScreen, callingScreenMode, params);
				break;
			case MODE_ADD_ID:
				params.put("addID", Boolean.TRUE);
				parentTS.showScreen(callingScreen, callingScreenMode, params);
				break;
			case MODE_CHANGE_CLIENT_OUTSCAN:
				// A positive ID loads that delivery note in the batch; otherwise none is set
				// before counting out.
				long cdnID = PWBSettings.getClientDeliveryNoteInBatch((Frame) parentTS, client, CountProductsScreen.MODE_OUTSCAN_SORT);
				PWBSettings.clientDeliveryNote = cdnID > 0 ? (ClientDeliveryNote) ProxyAppServer.getInstance().getPWBMgr(getDialogInfo())
						.genericLoad(cdnID, ClientDeliveryNote.class) : null;
				parentTS.showScreen(PWBSettings.SCREEN_SOIL_COUNT, CountProductsScreen.MODE_OUTSCAN_SORT);
				break;
			default:
				PWBSettings.clientDeliveryNote = null;
				parentTS.showScreen(PWBSettings.SCREEN_SOIL_COUNT, CountProductsScreen.MODE_INSCAN_BULK);
			}
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
		}
	}

	/**
	 * Takes the client's delivery note in the batch, or makes one.
	 * @return false when the user gave up the client
	 */
	private boolean clientDeliveryNote(Client client) throws Exception {
		long cdnID;
		try {
			// Any exception from the lookup is shown as a message, and the client is given up.
			cdnID = PWBSettings.getClientDeliveryNoteInBatch((Frame) parentTS, client);
		} catch (Exception batchFull) {
			OptionPaneTS.showMessageDialog(this, batchFull.getMessage(), res.getString("Error"), 0);
			return false;
		}
		if (cdnID > 0) {
			PWBSettings.clientDeliveryNote = (ClientDeliveryNote) ProxyAppServer.getInstance().getPWBMgr(getDialogInfo())
					.genericLoad(cdnID, ClientDeliveryNote.class);
		} else {
			// Cleared first, so the note stays null if createCDN throws.
			PWBSettings.clientDeliveryNote = null;
			PWBSettings.clientDeliveryNote = PWBSettings.createCDN(getDialogInfo(), (Frame) parentTS, client, null, 0, 0, 0, null, null,
					PWBSettings.SCREEN_SELECT_CLIENT);
		}
		// The batch is reloaded from the server after a note may have been added to it.
		PWBSettings.batch = (obvatia.bl.pwb.Batch) ProxyAppServer.getInstance().getPWBMgr(getDialogInfo())
				.genericLoad(PWBSettings.batch.getID(), obvatia.bl.pwb.Batch.class);
		// False when createCDN returned null.
		return PWBSettings.clientDeliveryNote != null;
	}

	/**
	 * Goes back to the screen the client was asked for.
	 */
	private void back() {
		// For example, mode 4 called from screen 9 returns to screen 9 with its mode. After close
		// has reset callingScreen to 0, the same mode falls through to the last branch.
		if (callingScreen > 0 && (mode == MODE_NEW_LABEL || mode == MODE_ADD_ID)) {
			parentTS.showScreen(callingScreen, callingScreenMode);
		} else if (mode == MODE_COUNT_BULK || mode == MODE_SELECT_CUSTOMER || mode == MODE_CHANGE_CLIENT_OUTSCAN) {
			parentTS.showScreen(PWBSettings.SCREEN_SOIL_COUNT, mode == MODE_CHANGE_CLIENT_OUTSCAN ? CountProductsScreen.MODE_OUTSCAN_SORT
					: CountProductsScreen.MODE_INSCAN_BULK);
		} else if (PWBSettings.clientDeliveryNote != null) {
			// When no branch applies, Cancel leaves the screen as it is.
			parentTS.showScreen(PWBSettings.SCREEN_SOIL_INSCAN, ScreenSoilReceivingInscan.MODE_PER_CLIENT);
		}
	}

	/**
	 * Prints the batch cards of the batch.
	 * @param dialogCode the dialog that prints them
	 */
	public static void printBatchCards(DTODialogInfo dialogInfo, String dialogCode, long batchID) {
		// Batch cards go through the shared report printing, with the batch ID as the BATCH_ID
		// parameter; a failure shows the Failed_to_print text.
		PrintClientDeliveryNoteUtil.printReport(dialogInfo, "BatchCard.rpt", dialogCode, "BATCH_ID", batchID,
				ABSResourceBundle.getBundle("TSPWB_Res").getString("Failed_to_print"));
	}

	@Override
	public void close() {
		try {
			// Even when stopping fails, the devices panel is still removed and the fields reset.
			idCodeField.stopReading();
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, "Error");
		}
		parentTS.removeCOMPanel(idCodeField.getCOMDevicesPanel());
		// Resetting the caller and customer number keeps the next use from returning to an old
		// caller or listing an old customer's clients.
		callingScreen = 0;
		customerNumber = -1;
	}

	@Override
	public String getTitle() {
		// The title follows the mode, matching the label set in setInitialMode.
		return res.getString(mode == MODE_SELECT_CUSTOMER ? "titleSelectCustomer" : "titleSelectClient");
	}

	@Override
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public void setTSParent(IMainApplicationTS mainAppTS) {
		this.parentTS = mainAppTS;
	}

	/**
	 * Left empty: this screen does not use the screen number, the keypad or change events.
	 */
	@Override
	public void setScreenNumber(int screenNumber) {
	}

	@Override
	public void addKeyadNumeric(KeypadNumeric keypad) {
	}

	@Override
	public void removeKeyadNumeric(KeypadNumeric keypad) {
	}

	@Override
	public void keypadTextEntered(String text) {
	}

	@Override
	public void stateChanged(ChangeEvent e) {
	}
}
