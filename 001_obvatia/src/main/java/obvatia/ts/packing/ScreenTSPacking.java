/*
 * Runs a touch-screen packing station that polls the server for the packing note assigned to this
 * workstation, shows its header, total scans, lines and customer instructions, and hands each
 * finished note to a worker thread to process and/or print. MainPackingThread loops under
 * packingThreadMonitor. When a different note arrives, the previous one becomes
 * packingNoteForProcessing. Depending on PROCESSDELNOTESORTSYSTEM, polling either stops and waits
 * for the print button or dispatches the previous note itself. The button and the polling thread
 * share currentPackingNote and packingNoteForProcessing, and swap them under printThreadMonitor.
 * Each dispatch runs MyProcessAndPrintThread on a copy of the note, and that thread ends by
 * reloading the latest note and restarting polling.
 */
package obvatia.ts.packing;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.FormPrintConfiguration;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.forms.ABSSelectionDialog;
import obvatia.forms.delivery.PrintDeliveryNoteReport;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.newprintingengine.ReportInvoiceInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSNumberTextField;
import obvatia.swing.button.JABSButton;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.UI.JABSOptionPane;
import obvatia.ts.UI.JABSRoundTextField;
import obvatia.ts.UI.JABSRoundedScrollPane;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.newts.JBasePanelNewTS;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ABSSystemUtils;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

/**
 * Button behaviour is attached as lambdas in toolbarPanel. Background threads reach Swing only
 * through the Runnable fields below, which are passed to
 * ABSSystemUtils.executeOnEventDispatchThread.
 */
public class ScreenTSPacking extends JBasePanelNewTS implements ActionListener {

	private Frame parentFrame;
	private transient ABSResourceBundle resTSPacking = ABSResourceBundle.getBundle("TSPacking_Res");
	private JABSRoundTextField txtCustomer;
	private JABSRoundTextField txtDepartment;
	private JABSRoundTextField txtRoute;
	private JABSRoundTextField txtStop;
	private JABSRoundTextField txtDate;
	private JTextPane txtPackingInstructions;
	private JABSRoundTextField txtNoteNumber;
	private JABSRoundTextField txtNoOfScans;
	private ButtonTSUI btnPrintNote;
	private JLabel lblWaitingForScans;

	private PackingTable packingTable;

	/**
	 * Read from TSPACKINGUSAGE and passed to every poll. When it equals 1,
	 * initialPackingNoteFromDB also loads the note's lines for the table.
	 */
	private int sysSettingTsPackingUsage;
	
	/**
	 * Chooses what happens when a new note replaces the displayed one. 0 stops polling and waits
	 * for the print button. 1 dispatches the previous note automatically only when all its lines
	 * have origin 2. 2 always dispatches it automatically.
	 */
	private int sysSettingProcessDelNoteSortSystem;

	/**
	 * The note on screen. It is replaced by the polling thread, cleared by the print button and
	 * set by initialPackingNoteFromDB.
	 */
	private PackingNote currentPackingNote;
	/**
	 * The note that the next dispatch will process. The polling thread and the print button change
	 * it while holding printThreadMonitor.
	 */
	private PackingNote packingNoteForProcessing;
	/**
	 * Stays -1 until the server reports a latest note for this workstation. A value above zero at
	 * startup triggers recovery through InitialThread.
	 */
	private long currentDNid = -1;
	/**
	 * True from startup recovery until the first poll that finds no new note. That poll may
	 * dispatch the recovered note automatically.
	 */
	private boolean recoveredDN = false;

	/** monitor of the thread that goes on the database and checks the packing notes table */
	private transient Object packingThreadMonitor = new Object();

	/**
	 * The polling thread. It is created and replaced only inside the synchronized
	 * startPackingThread and stopPackingThread, so those methods leave at most one running.
	 */
	private transient MainPackingThread packingProcess;

	/** the thread monitor from the MyColorLabelThread class */
	private transient Object colorLabelThreadMonitor = new Object();

	/** the thread that handles the label that flashes texts on the ts screen */
	private transient MyColorLabelThread colorLabelThread;

	/**
	 * Keeps the print button handler and the polling thread from swapping currentPackingNote and
	 * packingNoteForProcessing at the same time.
	 */
	private transient Object printThreadMonitor = new Object();

	/**
	 * Sent to the emailed delivery note report as "Y" or "N".
	 */
	private boolean hasPointOfSaleModule;

	/**
	 * Report file used whenever createPDFDeliveryNotesRpt or createPDFDeliveryNoteReport gets an
	 * engine without a file name.
	 */
	private String deliveryNoteRPT = "DeliveryNote.rpt";

	private boolean hasKNTModule;

	/**
	 * Together with hasKNTModule and the workstation's allowScanContainers flag, this decides
	 * whether the container scan dialog is shown before processing.
	 */
	private boolean ssContainerRecordingActive;

	/**
	 * Only one container dialog is kept. A new dispatch destroys the previous dialog before
	 * opening its own.
	 */
	private ScanContainerDlg scanContainerDlg;

	/**
	 * Single-thread executor, so queued delivery note and packing note prints run one at a time in
	 * the order they were submitted. exitTS shuts it down.
	 */
	private transient ExecutorService printPackingNoteService;

	private transient Runnable disableBtnPrintNote = () -> {
		btnPrintNote.setEnabled(false);
		btnPrintNote.updateUIsimple();
	};

	private transient Runnable enableBtnPrintNote = () -> {
		btnPrintNote.setEnabled(true);
		btnPrintNote.updateUIsimple();
	};

	private transient Runnable refreshDialogRunnable = () -> refreshDialog();

	/**
	 * Used after initialPackingNoteFromDB. It enables the print button only when the table holds
	 * rows, and hides the waiting label.
	 */
	private transient Runnable refreshInitDialogRunnable = () -> {
		refreshDialog();
		btnPrintNote.setEnabled(!packingTable.getTableModel().getDataArray().isEmpty());
		lblWaitingForScans.setVisible(false);
	};

	private transient Runnable clearDialogRunnable = () -> {
		clearDialog();
		btnPrintNote.setEnabled(false);
		btnPrintNote.updateUIsimple();
	};

	/**
	 * Shown when the polling loop ends because of an unexpected exception.
	 */
	private transient Runnable showErrorDialog = () -> JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame,
			resTSPacking.getString("msgError"), resTSPacking.getString("msgError"),
			JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);

	/**
	 * Red is set when polling starts and whenever a new note arrives. Green is set only when the
	 * loop breaks to wait for the operator.
	 */
	private transient Runnable colorRedPrintButton = () -> {
		btnPrintNote.setBackground(Color.RED);
		btnPrintNote.updateUIsimple();
	};

	private transient Runnable colorGreenPrintButton = () -> {
		btnPrintNote.setBackground(Color.GREEN);
		btnPrintNote.updateUIsimple();
	};

	/**
	 * Builds the panels, then reads server settings and modules and creates the print executor.
	 * Polling is not started here; setInitialMode starts it.
	 */
	public ScreenTSPacking(DTODialogInfo dialogInfo, Frame frame) throws Exception {
		super(dialogInfo, frame);
		this.parentFrame = frame;

		setContentNorth(contentPanelN());
		setContentSouth(contentPanelS());
		setSouthToolbar(toolbarPanel());
		setNorthToolbar(northPanel());
		sysSettingTsPackingUsage = ProxyAppServer.getInstance().getIntegerSettingValue("TSPACKINGUSAGE");
		sysSettingProcessDelNoteSortSystem = ProxyAppServer.getInstance().getIntegerSettingValue("PROCESSDELNOTESORTSYSTEM");
		hasPointOfSaleModule = ProxyAppServer.getInstance().hasModule(ABSModules.POINTOFSALE);
		hasKNTModule = ProxyAppServer.getInstance().hasModule(ABSModules.KNT);
		ssContainerRecordingActive = ProxyAppServer.getInstance().getBooleanSettingValue("CONTAINERRECORDINGACTIVE");
		printPackingNoteService = Executors.newSingleThreadExecutor();
		
	}

	/**
	 * Every field is disabled, so the header is display-only and filled only by refreshDialog.
	 */
	private JPanel contentPanelN() {

		JPanel content = new JPanel(new BorderLayout());

		JLabel lblCustomer = new JLabel(resTSPacking.getString("lblCustomer"));
		JLabel lblDepartment = new JLabel(resTSPacking.getString("lblDepartment"));
		JLabel lblRoute = new JLabel(resTSPacking.getString("lblRoute"));
		JLabel lblStop = new JLabel(resTSPacking.getString("lblStop"));
		JLabel lblDate = new JLabel(resTSPacking.getString("lblDate"));
		JLabel lblNoteNumber = new JLabel(resTSPacking.getString("lblNoteNumber"));
		JLabel lblNoOfScans = new JLabel(resTSPacking.getString("lblNoOfScans"));

		txtCustomer = new JABSRoundTextField(80);
		txtCustomer.setHorizontalAlignment(SwingConstants.LEFT);
		txtDepartment = new JABSRoundTextField(80);
		txtDepartment.setHorizontalAlignment(SwingConstants.LEFT);
		txtRoute = new JABSRoundTextField(80);
		txtRoute.setHorizontalAlignment(SwingConstants.LEFT);
		txtStop = new JABSRoundTextField(80);
		txtStop.setHorizontalAlignment(SwingConstants.RIGHT);
		txtDate = new JABSRoundTextField(80);
		txtDate.setHorizontalAlignment(SwingConstants.RIGHT);
		txtPackingInstructions = new JTextPane();
		txtNoteNumber = new JABSRoundTextField(80);
		txtNoteNumber.setHorizontalAlignment(SwingConstants.RIGHT);
		txtNoOfScans = new JABSRoundTextField(10);
		txtNoOfScans.setHorizontalAlignment(SwingConstants.RIGHT);

		lblCustomer.setFont(TSSettingsNewTS.FONT_TEXT);
		lblDepartment.setFont(TSSettingsNewTS.FONT_TEXT);
		lblRoute.setFont(TSSettingsNewTS.FONT_TEXT);
		lblStop.setFont(TSSettingsNewTS.FONT_TEXT);
		lblDate.setFont(TSSettingsNewTS.FONT_TEXT);
		lblNoteNumber.setFont(TSSettingsNewTS.FONT_TEXT);
		lblNoOfScans.setFont(TSSettingsNewTS.FONT_TEXT);

		txtCustomer.setPreferredSize(new Dimension(440, 35));
		txtDepartment.setPreferredSize(new Dimension(440, 35));
		txtRoute.setPreferredSize(new Dimension(440, 35));
		txtStop.setPreferredSize(new Dimension(160, 35));
		txtDate.setPreferredSize(new Dimension(160, 35));
		txtPackingInstructions.setPreferredSize(new Dimension(420, 170));

		txtNoteNumber.setPreferredSize(new Dimension(160, 35));
		txtNoOfScans.setPreferredSize(new Dimension(160, 85));

		JABSRoundedScrollPane scrollPane = new JABSRoundedScrollPane(txtPackingInstructions, 20, 31);
		scrollPane.setMaximumSize(new Dimension(1200, 210));


		txtCustomer.setEnabled(false);
		txtDepartment.setEnabled(false);
		txtRoute.setEnabled(false);
		txtStop.setEnabled(false);
		txtDate.setEnabled(false);
		txtPackingInstructions.setEnabled(false);
		txtNoteNumber.setEnabled(false);
		txtNoOfScans.setEnabled(false);

		txtCustomer.setFont(TSSettingsNewTS.FONT_TEXT);
		txtDepartment.setFont(TSSettingsNewTS.FONT_TEXT);
		txtRoute.setFont(TSSettingsNewTS.FONT_TEXT);
		txtStop.setFont(TSSettingsNewTS.FONT_TEXT);
		txtDate.setFont(TSSettingsNewTS.FONT_TEXT);
		txtPackingInstructions.setFont(TSSettingsNewTS.FONT_TEXT);
		// Disabled Swing text is drawn greyed by default, so black keeps the read-only
		// instructions legible.
		txtPackingInstructions.setDisabledTextColor(Color.BLACK);

		txtNoteNumber.setFont(TSSettingsNewTS.FONT_TEXT);
		txtNoOfScans.setFont(TSSettingsNewTS.BUTTON_BOX);

		ABSGridBagPanel northPanel = new ABSGridBagPanel(getDialogInfo());
		int row = 1;
		northPanel.addFilledComponent(lblCustomer, row, 1, 1, 1, 2);
		northPanel.addFilledComponent(txtCustomer, row++, 2, 2, 1, 2);
		northPanel.addFilledComponent(lblDepartment, row, 1, 1, 1, 2);
		northPanel.addFilledComponent(txtDepartment, row++, 2, 2, 1, 2);
		northPanel.addFilledComponent(lblRoute, row, 1, 1, 1, 2);
		northPanel.addFilledComponent(txtRoute, row++, 2, 2, 1, 2);
		// Remembers the Stop row, so the scan-count panel added later starts beside Stop instead
		// of below Note number.
		int rowScans = row;
		northPanel.addFilledComponent(lblStop, row, 1, 1, 1, 2);
		northPanel.addFilledComponent(txtStop, row++, 2, 1, 1, 2);
		northPanel.addFilledComponent(lblDate, row, 1, 1, 1, 2);
		northPanel.addFilledComponent(txtDate, row++, 2, 1, 1, 2);
		northPanel.addFilledComponent(lblNoteNumber, row, 1, 1, 1, 2);
		// The row counter is not advanced because Note number is the last row of the left column.
		northPanel.addFilledComponent(txtNoteNumber, row, 2, 1, 1, 2);

		JPanel scanPanel = new JPanel(new BorderLayout());
		scanPanel.add(lblNoOfScans, BorderLayout.NORTH);
		scanPanel.add(txtNoOfScans);

		northPanel.addFilledComponent(scanPanel, rowScans, 3, 1, 3, 2);

		JPanel panelPackingInstruction = new JPanel();
		panelPackingInstruction.setLayout(new BorderLayout());
		panelPackingInstruction.add(scrollPane);
		panelPackingInstruction.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

		northPanel.addComponent(panelPackingInstruction, 1, 4, 2, 6, 13, 1);

		content.add(northPanel);

		return content;
	}

	private JPanel northPanel() {

		JLabel lblBusinessUnit = new JLabel(resTSPacking.getString("lblFormTitle"));
		lblBusinessUnit.setFont(TSSettingsUI.TITLE_FONT);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(lblBusinessUnit, BorderLayout.WEST);

		return panel;
	}

	private JPanel contentPanelS() {

		packingTable = new PackingTable(getDialogInfo(), 0);
		// The table's own preferred size is fixed as its minimum before the preferred width is
		// enlarged, so layout cannot shrink it below its original size.
		packingTable.setMinimumSize(packingTable.getPreferredSize());
		packingTable.setPreferredSize(new Dimension(6000, 385));

		return packingTable;
	}

	private JPanel toolbarPanel() {
		JPanel content = new JPanel(new BorderLayout());

		ButtonTSUI btnStop = new ButtonTSUI(resTSPacking.getString("btnStop"), true);
		btnStop.setPreferredSize(TSSettingsUI.DIM_MENU_BUTTON);
		btnStop.setFont(TSSettingsUI.MENU_FONT);
		btnStop.addActionListener(e -> {
			// Polling stops before the dialog opens, so the displayed note cannot change while the
			// operator decides. Answering no returns without restarting polling.
			stopPackingThread();
			// test if exists not processed packingNote and close or not
			if (!txtNoteNumber.getText().isEmpty()) {
				int ans = JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame,
						resTSPacking.getString("msgDeliveryNoteNotProcessed"), resTSPacking.getString("msgQuestion"),
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (ans == JOptionPane.YES_OPTION) {
					exitTS();
				}
			} else {
				exitTS();
			}

		});
		btnStop.setEnabled(true);

		// the text changes based on the workstation's print and processing setting
		btnPrintNote = new ButtonTSUI("", true);
		// 1 and 3 label the button as print and 2 as process. Any other value leaves the button
		// text empty.
		switch (ABSSettings.getWorkstationSettings().getDelNotePrintAndProcessing()) {
		case 1 /** Print */:
			btnPrintNote.setText(resTSPacking.getString("btnPrintNote"));
			break;
		case 2 /** Process */:
			btnPrintNote.setText(resTSPacking.getString("btnProcessNote"));
			break;
		case 3:
			btnPrintNote.setText(resTSPacking.getString("btnPrintNote"));
			break;
		}
		btnPrintNote.setPreferredSize(TSSettingsUI.DIM_MENU_BUTTON);
		btnPrintNote.setFont(TSSettingsUI.MENU_FONT);
		// Under printThreadMonitor, the handler decides what to show next, dispatches a copy of
		// packingNoteForProcessing and then clears both note fields. When the two notes differ,
		// the screen moves to the current note and the older note is dispatched. When they are the
		// same note, the screen is cleared and that note is dispatched.
		btnPrintNote.addActionListener((ActionEvent ae) -> {
			synchronized (printThreadMonitor) {
				try {
					if (getCurrentPackingNote() != null) {
						if (getCurrentPackingNote().getID() != getPackingNoteForProcessing().getID()) {
							// current note differs from the one to process, must refresh the dialog
							ABSSystemUtils.executeOnEventDispatchThread(refreshDialogRunnable);
						} else {
							// current packing note must be cleared due to printed button was pushed
							ABSSystemUtils.executeOnEventDispatchThread(clearDialogRunnable);
							ABSSystemUtils.executeOnEventDispatchThread(disableBtnPrintNote);
							// The dispatched copy takes the timestamp of the instance currently
							// displayed, which is the same note by ID.
							getPackingNoteForProcessing().setTimestamp(getCurrentPackingNote().getTimestamp());
						}
					}
				} catch (Exception ex) {
					ExceptionHandler.handle(ex);
				}
				if (getPackingNoteForProcessing() != null) {
					// A copy is handed over because both fields are set to null right after the
					// thread starts.
					new MyProcessAndPrintThread((PackingNote) getPackingNoteForProcessing().makeCopy()).start();
				}
				// With both fields null, the next poll passes no current note, and
				// initialPackingNoteFromDB at the end of the worker reloads one and restarts
				// polling.
				setPackingNoteForProcessing(null);
				setCurrentPackingNote(null);
			}
		});
		// The button starts disabled and red until the polling thread finds a note.
		btnPrintNote.setEnabled(false);
		btnPrintNote.setBackground(Color.RED);

		JLabel lblWorkstation = new JLabel(resTSPacking.getString("lblWorkstation") + ":  "
				+ ABSSettings.getWorkstationSettings().getCode() + "  "
				+ ABSSettings.getWorkstationSettings().getDescription());
		lblWorkstation.setBorder(BorderFactory.createEmptyBorder(0, 50, 0, 0));
		lblWorkstation.setFont(TSSettingsNewTS.FONT_TEXT);
		lblWaitingForScans = new JLabel(resTSPacking.getString("msgWaiting"));
		lblWaitingForScans.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 50));
		lblWaitingForScans.setFont(TSSettingsNewTS.FONT_TEXT);

		JPanel content2 = new JPanel(new BorderLayout());
		content2.add(lblWorkstation, BorderLayout.PAGE_START);
		content2.add(lblWaitingForScans, BorderLayout.EAST);

		content.add(btnStop, BorderLayout.WEST);
		content.add(content2, BorderLayout.CENTER);
		content.add(btnPrintNote, BorderLayout.EAST);

		return content;
	}

	/**
	 * Asks the server for the latest note of this workstation code and business unit. If one
	 * exists, InitialThread loads it and starts polling when it finishes. If the lookup fails or
	 * finds nothing, polling starts immediately.
	 */
	@Override
	public void setInitialMode() {
		super.setInitialMode();
		revalidate();
		repaint();
		setVisible(true);

		try {
			currentDNid = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).getLatestPNForPackingTS(
					ABSSettings.getWorkstationSettings().getCode(),
					ABSSettings.getWorkstationSettings().getBusinessUnit().getID());
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}

		// if a packing note is recovered at startup the recoveredDN is true and initial
		// thread starts other packing thread will start after that
		if (currentDNid > 0) {
			recoveredDN = true;
			Thread initialThread = new InitialThread();
			initialThread.start();
		}

		// The recovery path starts polling from the finally block of initialPackingNoteFromDB, so
		// only the non-recovered path starts it here.
		if (!recoveredDN) {
			startPackingThread();
		}
	}

	/**
	 * The flag alone would not end a poll sleeping in wait(1000). The interrupt wakes it, and the
	 * loop then sees shouldStop. join returns once run has left its loop, and the field is set to
	 * null even if the join is interrupted.
	 */
	private synchronized void stopPackingThread() {
		if (packingProcess != null) {
			packingProcess.setShouldStop(true);
			packingProcess.interrupt();
			try {
				packingProcess.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} finally {
				packingProcess = null;
			}

		}
	}

	/**
	 * Any running poller is stopped and joined before its replacement starts.
	 */
	private synchronized void startPackingThread() {
		if (packingProcess != null) {
			stopPackingThread();
		}
		packingProcess = new MainPackingThread();
		packingProcess.setShouldStop(false);
		packingProcess.start();
	}

	public PackingTable getPackingTable() {
		return packingTable;
	}

	public void setCurrentPackingNote(PackingNote currentPackingNote) {
		this.currentPackingNote = currentPackingNote;
	}

	public PackingNote getCurrentPackingNote() {
		return currentPackingNote;
	}

	/**
	 * Print delivery note after it was processed
	 * 
	 * @param pn
	 *            {@link PackingNote} object to print delivery note for
	 */
	private void printDeliveryNote(PackingNote pn) {
		try {
			// Nothing is printed for a null note, an ID of zero or less, or a customer that
			// suppresses delivery note printing. Failures are passed to ExceptionHandler and not
			// rethrown.
			if (pn != null && pn.getID() > 0 && !pn.getCustomer().isSuppressPrintDelNote()) {
				PrintDeliveryNoteReport pdr = new PrintDeliveryNoteReport(getDialogInfo(), "TSPacking", -1);
				pdr.printDeliveryNote(null, pn, false);
			}
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}

	}

	/**
	 * Print packing note delivery note without processing it
	 * 
	 * @param pn
	 *            {@link PackingNote} object to print delivery note for
	 */
	private void printPackingNote(PackingNote pn) {
		// Passes no dialog code, unlike printPackingNoteReportInNewThread, which passes
		// "TSAssembleORPacks".
		printPackingNoteReport(getDialogInfo(), this, null, pn.getNoteNumber(), pn.getSequenceNumber(), pn.getDepartment().getID());
	}

	/**
	 * Prints Packing note report for specified noteNumber in a new thread.
	 */
	public static final void printPackingNoteReportInNewThread(DTODialogInfo dialogInfo,
			Component parentComponent, long noteNumber, byte packingSequenceNumber, long departmentId) {
		// Returns at once; the report runs on a plain new thread.
		Thread t = new Thread() {
			public void run() {
				printPackingNoteReport(dialogInfo, parentComponent, "TSAssembleORPacks", noteNumber,
						packingSequenceNumber, departmentId);
			}
		};

		t.start();
	}

	@SuppressWarnings("unchecked")
	public static final void printPackingNoteReport(DTODialogInfo dialogInfo, Component parentComponent,
			String dialogCode, long noteNumber, byte sequenceNumber, long departmentId) {
		// Stores the note number, sequence and department as one report parameter row on the
		// server. The returned run ID becomes a report parameter, and the report is printed
		// through the configured printing for dialogCode.
		ReportEngineNew ren = new ReportEngineNew("Packingnote.rpt");
		List<ReportParam> parameters = new ArrayList<>();
		ReportParam rp = null;
		Language language = null;
		long reportRunID = -1;

		try {
			// Uses the current language when it translates descriptions, otherwise the plant
			// language. Either way the full Language object is reloaded by ID.
			if (ABSSettings.getCurrentLanguage().isTranslateDescription()) {
				language = ABSSettings.getCurrentLanguage();
			} else {
				language = ABSSettings.getCurrentBusinessUnit().getPlant().getLanguage();
			}

			language = (Language) ProxyAppServer.getInstance().getCustomerMgr(dialogInfo).genericLoad(language.getID(),
					Language.class);

			rp = new ReportParam(noteNumber);
			rp.setNumber1Value(sequenceNumber);
			rp.setNumber2Value(departmentId);
			parameters.add(rp);

			reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(dialogInfo)
					.createReportParams(parameters);
			ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
			ren.setParameter("{?PARAM_EXCLUDEBULKPUTUP}", "false");
			ren.setParameter("{?REPRINT}", "false");
			ren.setParameter("{?PARAM_LANGUAGECODE}", language.getCode());

			PrintingEngineManager.getInstance().doPrintConfigured(ren, null, 1,
					dialogCode, true, 0, ABSSettings.getWorkstationSettings());
		} catch (Exception e) {
			// Failures are logged only, then reported to the operator in a message box on the
			// event dispatch thread.
			ExceptionHandler.handleWithLogOnly(e, "");
			// A static method cannot reach the instance bundle, so it loads its own.
			ABSResourceBundle res1 = ABSResourceBundle.getBundle("TSPacking_Res");
			Runnable r = () -> JABSOptionPane.showConfirmDialog(dialogInfo, parentComponent, e.getMessage(),
					res1.getString("msgErrorPrintingReport"), JOptionPane.DEFAULT_OPTION, 64);
			try {
				ABSSystemUtils.executeOnEventDispatchThread(r);
			} catch (InvocationTargetException f) {
				ExceptionHandler.handleWithLogOnly(f, f.getMessage());
			} catch (InterruptedException f) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Runs on the event dispatch thread through the Runnable fields, and does nothing when no note
	 * is current.
	 */
	private void refreshDialog() {
		if (currentPackingNote == null) {
			return;
		}

		String instructions = "";
		txtCustomer.setText(currentPackingNote.getCustomer().getNumber() + " | "
				+ currentPackingNote.getCustomer().getName());
		txtDepartment.setText(currentPackingNote.getDepartment().getNumber() + " | "
				+ currentPackingNote.getDepartment().getDescription());
		txtRoute.setText("" + ((currentPackingNote.getRoute() == null) ? "" : currentPackingNote.getRoute()
				.getRouteNumber() + " | " + currentPackingNote.getRoute().getDescription()));
		// A stop whose ID is below zero is shown as empty.
		if (null != currentPackingNote.getStop() && currentPackingNote.getStop().getID() > -1) {
			txtStop.setText(currentPackingNote.getStopNumber() + "");
		} else {
			txtStop.setText("");
		}
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		txtDate.setText(""
				+ ((currentPackingNote.getDeliveryDate() == null) ? "" : sdf.format(currentPackingNote
						.getDeliveryDate())));
		txtNoteNumber.setText(currentPackingNote.getNoteNumber() + "");

		// Total scans are the sum of delivered amounts over all lines. Lines with amounts 3, 2 and
		// 5 show 10.
		int sumOfScans = 0;
		for (int i = 0; i < currentPackingNote.getAllPackingNoteLines().size(); i++) {
			sumOfScans += currentPackingNote.getAllPackingNoteLines().get(i).getDeliveredAmount();
		}
		txtNoOfScans.setText(String.valueOf(sumOfScans));

		packingTable.setPackingItems(currentPackingNote.getAllPackingNoteLines());
		packingTable.populate(null);

		/** packing instructions */

		try {
			// The server returns one entry per instruction for this customer and the "TSPacking"
			// screen. Each entry's value is a list whose first element holds compressed bytes that
			// are unzipped to text. Entries follow HashMap iteration order. Any exception leaves
			// the previous instructions text on screen, because setText runs last.
			HashMap hm = (HashMap) ProxyAppServer.getInstance().getApplicationAccessMgr(getDialogInfo())
					.getInstructionsPerScreen(currentPackingNote.getCustomer(), "TSPacking");
			Iterator it = hm.entrySet().iterator();
			ArrayList compressedString = null;

			// The first text gets " \n" appended and then loses its first character. " Fragile"
			// becomes "Fragile \n".
			if (it.hasNext()) {
				compressedString = (ArrayList) ((Map.Entry) it.next()).getValue();
				// remove first space
				instructions = (ABSStringUtils.unzipString((byte[]) compressedString.get(0)) + " \n").substring(1);
			}
			StringBuilder buf = new StringBuilder();
			// Every later text is appended with " \n" after it.
			while (it.hasNext()) {
				compressedString = (ArrayList) ((Map.Entry) it.next()).getValue();
				buf.append(ABSStringUtils.unzipString((byte[]) compressedString.get(0)) + " \n");
			}
			instructions += buf.toString();
			txtPackingInstructions.setText(instructions);
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}

	private void clearDialog() {
		txtCustomer.setText("");
		txtDepartment.setText("");
		txtRoute.setText("");
		txtNoteNumber.setText("");
		txtNoOfScans.setText("");
		txtStop.setText("");
		txtDate.setText("");
		txtPackingInstructions.setText("");
		getPackingTable().clearTable();

	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Logs out and gives pending prints the stated time to finish. The JVM then exits in the
	 * finally block, even if logout or shutdown fails.
	 */
	private void exitTS() {
		try {
			ProxyAppServer.getInstance().logoutAndUpdateUserTimestamp();
			ABSSystemUtils.shutdownAndAwaitTerminationExecutorService(printPackingNoteService, 1000);
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		} finally {
			System.exit(0);
		}

	}

	public void setPackingNoteForProcessing(PackingNote previousPackingNote) {
		packingNoteForProcessing = previousPackingNote;
	}

	public PackingNote getPackingNoteForProcessing() {
		return packingNoteForProcessing;
	}

	// main packing thread
	private class MainPackingThread extends Thread {

		/**
		 * Set by stopPackingThread before the interrupt and checked at the top of each loop pass.
		 */
		private boolean shouldStop;

		/**
		 * Replaces any earlier flasher, so only one label thread runs per poller.
		 */
		private void startColorThread() {
			if (colorLabelThread != null) {
				stopColorThread();
			}
			colorLabelThread = new MyColorLabelThread(lblWaitingForScans);
			colorLabelThread.start();
		}

		/**
		 * Setting the flag also hides the label. notify wakes the flasher from its 40 ms wait so
		 * it sees the flag at once, and join waits for it to finish.
		 */
		private void stopColorThread() {
			if (null != colorLabelThread) {
				colorLabelThread.setColorShouldStop(true);
				synchronized (colorLabelThreadMonitor) {
					colorLabelThreadMonitor.notify();
				}
				try {
					colorLabelThread.join();
				} catch (InterruptedException e) {
					ExceptionHandler.handle(e);
					Thread.currentThread().interrupt();
				} finally {
					colorLabelThread = null;
				}
			}
		}

		/**
		 * Holds packingThreadMonitor for the whole loop, and the wait at the end of an empty poll
		 * releases it. Each pass asks the server for the oldest pending note, given the current
		 * one and both settings, and reacts to whether a note came back.
		 */
		@Override
		public void run() {
			PackingNote pn = null;
			synchronized (packingThreadMonitor) {
				try {
					startColorThread();
					btnPrintNote.setBackground(Color.RED);
					btnPrintNote.updateUIsimple();

					while (!shouldStop) {
						// look for the oldest packing note which is not on packingNote table
						pn = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo())
								.getPNForOldestDSnotOnPN(getCurrentPackingNote(), sysSettingTsPackingUsage,
										sysSettingProcessDelNoteSortSystem);
						// A note came back. The old current note becomes the one to process and
						// the returned note becomes current. The button turns red and is enabled.
						if (pn != null && pn.getID() >= 0) {
							synchronized (printThreadMonitor) {
								setPackingNoteForProcessing(getCurrentPackingNote());
							}
							setCurrentPackingNote(pn);
							

							// DN is on packing table
							ABSSystemUtils.executeOnEventDispatchThread(colorRedPrintButton);ABSSystemUtils.executeOnEventDispatchThread(enableBtnPrintNote);
							// On the first note after an empty start there is no previous note, so
							// both fields point to the same note and only a refresh follows.
							if (ScreenTSPacking.this.getPackingNoteForProcessing() == null) {
								setPackingNoteForProcessing(getCurrentPackingNote());
							}
							// \\ if previously processed packing note is different to current packing note
							if (getCurrentPackingNote().getID() != getPackingNoteForProcessing().getID()) {
								if (sysSettingProcessDelNoteSortSystem == 0) {
									ABSSystemUtils.executeOnEventDispatchThread(colorGreenPrintButton);
									stopColorThread();
									break;
								} else if (sysSettingProcessDelNoteSortSystem == 1) {
									// Mode 1 dispatches automatically only when every line of the
									// previous note has origin 2, and otherwise waits like mode 0.
									if (!isPNLLinesOnOrigin2(getPackingNoteForProcessing().getAllPackingNoteLines())) {
										ABSSystemUtils.executeOnEventDispatchThread(colorGreenPrintButton);
										stopColorThread();
										break;
									} else {
										ABSSystemUtils.executeOnEventDispatchThread(refreshDialogRunnable);
										new MyProcessAndPrintThread((PackingNote) getPackingNoteForProcessing().makeCopy()).start();
										synchronized (printThreadMonitor) {
											setPackingNoteForProcessing(getCurrentPackingNote());
										}
									}
								}
								// Mode 2 dispatches automatically without checking the lines.
								if (sysSettingProcessDelNoteSortSystem == 2) {
									ABSSystemUtils.executeOnEventDispatchThread(refreshDialogRunnable);
									new MyProcessAndPrintThread((PackingNote) getPackingNoteForProcessing().makeCopy()).start();
									synchronized (printThreadMonitor) {
										setPackingNoteForProcessing(getCurrentPackingNote());
									}
								}
								
							} else {
								// Other times is refreshed
								ABSSystemUtils.executeOnEventDispatchThread(refreshDialogRunnable);
							}
						} else {
							// PaketBon is not on paketBone Table

							try {
								// Only on the first empty poll after startup recovery. In mode 2,
								// or in mode 1 when the recovered note's lines are all origin 2,
								// the recovered note is cleared from the screen and dispatched.
								// initialPackingNoteFromDB set current and processing to that same
								// note, which is why one is checked and the other copied.
								if (recoveredDN && (sysSettingProcessDelNoteSortSystem == 2 || (sysSettingProcessDelNoteSortSystem == 1 && isPNLLinesOnOrigin2(getCurrentPackingNote().getAllPackingNoteLines())))) {
									ABSSystemUtils.executeOnEventDispatchThread(disableBtnPrintNote);

									ABSSystemUtils.executeOnEventDispatchThread(clearDialogRunnable);
									new MyProcessAndPrintThread((PackingNote) getPackingNoteForProcessing().makeCopy()).start();
									setCurrentPackingNote(null);
								}
								// The recovery case is settled on the first empty poll whatever
								// the mode. Later empty polls just wait one second, or less if
								// stopPackingThread interrupts.
								recoveredDN = false;
								// when no paketbon on table we wait one second in order to see if new
								// packing notes occur
								packingThreadMonitor.wait(1000L);
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
							}

						}
					}

				} catch (InterruptedException f) {
					// Any of these exceptions ends the loop, and the thread does not restart
					// itself.
					Thread.currentThread().interrupt();

				} catch (InvocationTargetException f) {
					ExceptionHandler.handleWithLogOnly(f, f.getMessage());

				} catch (Exception e) {
					// if current delivery note not null it means that an error occurred while trying to print or send to
					// processor
					if (getCurrentPackingNote() != null) {
						// The exception is reported through the handler only when a note is
						// current, but the error dialog is shown in every case.
						ExceptionHandler.handle(e);
					}
					try {
						ABSSystemUtils.executeOnEventDispatchThread(showErrorDialog);
					} catch (InterruptedException f) {
						Thread.currentThread().interrupt();
					} catch (InvocationTargetException f) {
						ExceptionHandler.handleWithLogOnly(f, f.getMessage());
					}
				}
			}
		}

		public void setShouldStop(boolean shouldStop) {
			this.shouldStop = shouldStop;
		}


		/**
		 * True for an empty list, because no line can fail the check. Origins [2, 2] give true and
		 * [2, 1] give false.
		 */
		private boolean isPNLLinesOnOrigin2(List<PackingNoteLine> packingNotelines) {
			Iterator<PackingNoteLine> pnlIt = packingNotelines.iterator();
			while (pnlIt.hasNext()) {
				PackingNoteLine pnl = pnlIt.next();
				if (pnl.getOrigin() != 2) {
					return false;
				}
			}
			return true;
		}

	}

	// Color printButton Thread
	private class MyColorLabelThread extends Thread {

		JLabel label;
		boolean shouldStop;

		public MyColorLabelThread(JLabel label) {
			this.label = label;
		}

		@Override
		public void run() {
			// Holds colorLabelThreadMonitor except while waiting, which lets stopColorThread call
			// notify.
			synchronized (colorLabelThreadMonitor) {
				while (!shouldStop) {
					// The green component runs 171, 166 and down to 1, which is 35 steps of 40 ms.
					// Each sweep fades the text from orange to red in about 1.4 seconds and then
					// repeats.
					for (int i = 171; i > 0; i -= 5) {
						try {
							colorLabelThreadMonitor.wait(40);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
						label.setForeground(new Color(255, i, 30));
						if (shouldStop) {
							break;
						}
					}
				}
			}
		}

		@Override
		public void start() {
			// The label is shown and the flag reset before the thread starts, so the first loop
			// check sees false.
			label.setVisible(true);
			shouldStop = false;
			super.start();
		}

		public void setColorShouldStop(boolean shouldStop) {
			this.shouldStop = shouldStop;
			if (shouldStop) {
				label.setVisible(false);
			}
		}
	}

	// thread to process and print delivery note
	private class MyProcessAndPrintThread extends Thread {
		/**
		 * Always a copy made by the dispatching code, so later changes to the screen's fields do
		 * not affect it.
		 */
		PackingNote pn;

		MyProcessAndPrintThread(PackingNote pn) {
			this.pn = pn;
		}

		private boolean isCustomerSpecificContainer() {
			if (pn != null && pn.getTransportArticle() != null) {
				// The transport article code must parse as an integer, and parseInt throws
				// NumberFormatException otherwise. Codes 200 to 299 inclusive count, so "250" is
				// true and "300" is false.
				int tr = Integer.parseInt(pn.getTransportArticle().getCode());
				return (tr >= 200 && tr <= 299);
			}
			return false;
		}

		private void printContainerSticker() {
			ABSSelectionDialog printContainerStickerDialog = new PrintContainerStickerDialog(getDialogInfo(), pn);
			printContainerStickerDialog.setVisible(true);
		}

		/**
		 * All three conditions are required: the workstation allows container scans, the KNT
		 * module is present, and CONTAINERRECORDINGACTIVE is set.
		 */
		private boolean shouldShowScanContainerDlg() {
			return ABSSettings.getWorkstationSettings().isAllowScanContainers() && hasKNTModule
					&& ssContainerRecordingActive;
		}

		/**
		 * Notes with an ID of zero or less are skipped. A failure is shown with the note number,
		 * logged with its ID and handled, and run still goes on to printing.
		 */
		private void processDeliveryNote(PackingNote pn) {
			if (pn.getID() > 0) {
				try {
					ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).processDeliveryNote(pn,
							ABSSettings.getWorkstationSettings().getPlant(), false, false);
				} catch (Exception e) {
					ExceptionHandler.handleWithDialog(e, resTSPacking.getString("msgErrorProcess") + " "
							+ pn.getNoteNumber());
					ExceptionHandler.addToLog("Error related with DN_id = " + pn.getID());
					ExceptionHandler.handle(e);
				}
			}
		}

		@Override
		public void run() {
			// processing container before processing the note
			if (isCustomerSpecificContainer() && shouldShowScanContainerDlg()) {
				// Checks the dialog's button state every 600 ms, blocking this worker until the
				// operator presses a button.
				if (scanContainerDlg != null) {
					scanContainerDlg.actionDestroy();
				}
				scanContainerDlg = new ScanContainerDlg(getDialogInfo(), parentFrame, pn);
				scanContainerDlg.setTitle(resTSPacking.getString("titleContainer"));
				while (!scanContainerDlg.isBtnPressed()) {
					try {
						sleep(600);
					} catch (InterruptedException e) {
						ExceptionHandler.handleWithLogOnly(e, "");
						Thread.currentThread().interrupt();
					}
				}
			}

			// processing note according to delNotePrintAndProcessing setting
			switch (ABSSettings.getWorkstationSettings().getDelNotePrintAndProcessing()) {
			// Mode 1 processes the note, then queues the delivery note print, then builds the
			// email PDF on this thread. Mode 2 only processes. Mode 3 only queues a packing note
			// print and does not process. Any other value does nothing here.
			case 1 /** delNote print. */:
				JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, resTSPacking.getString("msgDNPrinted1")
						+ " " + pn.getNoteNumber() + " " + resTSPacking.getString("msgDNPrinted2"),
						resTSPacking.getString("msgPrint"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, 2000,
						false);
				processDeliveryNote(pn);

				// Queued after processDeliveryNote returns, so the print never starts before
				// processing has finished or failed.
				printPackingNoteService.submit(new PrintDeliveryNoteRunnable(pn));
				try {
					// A PDF failure is handled here, so container stickers and the reload below
					// still run.
					createPDFDeliveryNotesRpt(null, pn);
				} catch (Exception ex) {
					ExceptionHandler.handle(ex, "Error in attempt to create PDF!");
				}

				break;
			case 2 /** delNote process. */:
				processDeliveryNote(pn);
				break;
			case 3:
				// we show an informative message about print and start it in other thread
				JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, resTSPacking.getString("msgDNPrinted1")
						+ " " + pn.getNoteNumber() + " " + resTSPacking.getString("msgDNPrinted2"),
						resTSPacking.getString("msgPrint"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, 2000,
						false);
				
				printPackingNoteService.submit(new PrintPackingNoteRunnable(pn));
				break;
			}

			if (ABSSettings.getWorkstationSettings().isPrintContainerSticker()) {
				printContainerSticker();
			}
			// Reloads the workstation's latest note and restarts polling, which is how polling
			// resumes after it stopped on a green button.
			initialPackingNoteFromDB();

		}
	}

	// create the delivery note PDF to be sent by e-mail
	public void createPDFDeliveryNotesRpt(ReportEngineNew ren, PackingNote pn) throws Exception {
		// Does nothing for a null note. Other failures in loading or exporting propagate to the
		// caller.
		if (pn == null) {
			return;
		}
		if (ren == null) {
			ren = new ReportEngineNew(deliveryNoteRPT);
		} else if (ren.getReportFileName() == null) {
			ren.setReportFileName(deliveryNoteRPT);
		}
		Language language = null;

		// True when the customer's language is used and false when the plant language replaces it.
		// The flag becomes PARAM_FILTER_ON_CUST_LANGUAGECODE.
		boolean filterOnLanguage = true;

		// No printer and one copy, because this engine only exports a PDF.
		ren.setPrinterName(null);
		ren.setNoOfCopies(1);

		String languageCode = "";
		long prevCustID = -1;
		try {
			if (prevCustID != pn.getCustomer().getID()) {
				prevCustID = pn.getCustomer().getID();
				language = ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo())
						.getLanguageForCustomer(prevCustID);
			}
		} catch (Exception ex) {
			ExceptionHandler.handle(ex, "Failed to get language for customer id" + prevCustID);
			language = null;
		}

		// A failed lookup, a missing language or a language that does not translate descriptions
		// all fall back to the reloaded plant language.
		if (language == null || !language.isTranslateDescription()) {
			language = ABSSettings.getCurrentBusinessUnit().getPlant().getLanguage();
			language = (Language) ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo()).genericLoad(
					language.getID(), Language.class);
			filterOnLanguage = false;
		}

		languageCode = language.getCode();

		// The note is reloaded by ID so its distribution point and department data come from the
		// server.
		pn = (PackingNote) ProxyAppServer.getInstance().getProductMgr(getDialogInfo()).genericLoad(pn.getID(),
				PackingNote.class);
		Customer cust = null;

		// A PDF is made only when the distribution point's department is set to receive delivery
		// notes by email. The department's customer supplies the customer number.
		if (null != pn.getDistributionPoint() && pn.getDistributionPoint().getDepartment().isDelNoteToEmail()) {
			cust = pn.getDistributionPoint().getDepartment().getCustomer();
			long invoiceNumber = -1;
			long custNumber = -1;

			List<ReportParam> pnForPdf = new ArrayList<>();
			// One parameter row holds the note number, 1 and the language code, the point-of-sale
			// flag as "Y" or "N", and 0.
			ReportParam rp = new ReportParam(pn.getNoteNumber(), 1, languageCode);
			rp.setStringValue1((hasPointOfSaleModule ? "Y" : "N"));
			rp.setNumber1Value(0);
			pnForPdf.add(rp);
			invoiceNumber = pn.getNoteNumber();
			custNumber = cust.getNumber();

			long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(getDialogInfo()).createReportParams(
					pnForPdf);
			createPDFDeliveryNoteReport(ren, reportRunID, languageCode, filterOnLanguage, invoiceNumber, custNumber);
			// The email columns are updated only after the export returns without an exception.
			ProxyAppServer.getInstance().getBillingMgr(getDialogInfo()).updateColumn("PACKINGNOTE", "EMAILSTATUS", pn.getID(), 1,
					4);
			ProxyAppServer.getInstance().getBillingMgr(getDialogInfo()).updateColumn("PACKINGNOTE", "EMAILMAYBESENT", pn.getID(), true,
					16);
		}
	}

	/**
	 * Fills the report parameters, points the export at PDFEXPORTPATH, attaches invoice data built
	 * from the note number, customer number and EMAILPDFPREFIX, and exports on the report server
	 * under this workstation's code.
	 */
	public void createPDFDeliveryNoteReport(ReportEngineNew ren, long reportRunID, String lang, boolean filter,
			long noteNumber, long customerNumber) throws Exception {
		if (ren == null) {
			ren = new ReportEngineNew(deliveryNoteRPT);
		} else if (ren.getReportFileName() == null) {
			ren.setReportFileName(deliveryNoteRPT);
		}
		if (ren.getReportFileName() == null) {
			ren.setReportFileName(deliveryNoteRPT);
		}

		ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
		ren.setParameter("{?REPRINT}", String.valueOf(false));
		ren.setParameter("{?PARAM_FILTER_ON_CUST_LANGUAGECODE}", String.valueOf(filter)); // if filter is set, we will
																							// filter on customer
																							// languagte, otherwise on
																							// bu language
		ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(lang));
		ren.setPdfExportPath(ProxyAppServer.getInstance().getStringSettingValue("PDFEXPORTPATH"));

		ren.setInvoiceInfo(new ReportInvoiceInfo(noteNumber, 4, customerNumber,
				ProxyAppServer.getInstance().getIntegerSettingValue("EMAILPDFPREFIX"), 0));

		PrintingEngineManager.getInstance().connectReportServer();
		PrintingEngineManager.getInstance().exportReportOnServer(ren,
				ABSSettings.getWorkstationSettings().getCode(), false);

	}

	/**
	 * Called by InitialThread at startup and at the end of every dispatch worker. It may run off
	 * the event dispatch thread and on several workers at once.
	 */
	private void initialPackingNoteFromDB() {
		try {
			// When no note is found, both note fields keep their values. The table then shows the
			// lines of packingNoteForProcessing, or nothing when it is null, as after a
			// print-button dispatch.
			currentDNid = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).getLatestPNForPackingTS(
					ABSSettings.getWorkstationSettings().getCode(),
					ABSSettings.getWorkstationSettings().getBusinessUnit().getID());
			if (currentDNid > 0) {
				// get packingNote header
				PackingNote pn = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).getPackingNote(
						currentDNid, true, false, false);

				// Lines are loaded here only when TSPACKINGUSAGE is 1; otherwise the note keeps
				// what getPackingNote returned.
				if (sysSettingTsPackingUsage == 1) {
					// get packing note lines
					pn.setAllPackingNoteLines(ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo())
							.getPNLforPackingTS(pn.getID(), ABSSettings.getCurrentLanguage().getID()));
				}
				// Current and processing point to the same note, so the next poll compares equal
				// IDs and only refreshes until another note arrives.
				setCurrentPackingNote(pn);
				setPackingNoteForProcessing(pn);
			}

			if (getPackingNoteForProcessing() != null) {
				packingTable.setPackingItems(getPackingNoteForProcessing().getAllPackingNoteLines());
			} else {
				packingTable.setPackingItems(null);
			}
			packingTable.populate(null);
			// The table is filled on this thread, and the header, button and label are then
			// updated on the event dispatch thread.
			ABSSystemUtils.executeOnEventDispatchThread(refreshInitDialogRunnable);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			ExceptionHandler.handleWithLogOnly(e, e.getMessage());
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		} finally {
			// Polling restarts even when loading failed, and startPackingThread first stops any
			// poller still running.
			startPackingThread();
		}
	}

	/** initial thread to retrieve the latest packing note from DB */
	private class InitialThread extends Thread {
		@Override
		public void run() {
			// Runs on its own thread because it makes several server calls, and polling starts
			// when it ends.
			initialPackingNoteFromDB();
		}
	}

	private class PrintContainerStickerDialog extends ABSSelectionDialog {
		private JABSCustomSpinner spnQuantity;
		private PackingNote pn;

		/**
		 * The note whose ID the stickers print for. The OK button gets focus so the operator can
		 * confirm without choosing a field.
		 */
		PrintContainerStickerDialog(DTODialogInfo dialogInfo, PackingNote pn) {
			super(dialogInfo, ScreenTSPacking.this.getParentFrame(), false, true,
					resTSPacking.getString("printContainerStickerTitle"), true);
			this.setResizable(false);
			this.pn = pn;
			btnOk.requestFocus();
		}

		@Override
		public boolean actionOk() {
			try {
				// Returns false when printing fails or throws.
				return printContainerStickers(pn.getID(), spnQuantity.getIntValue());
			} catch (Exception ex) {
				ExceptionHandler.handle(ex);
				return false;
			}
		}

		@Override
		public void initializeMainPanel() throws Exception {
			JLabel lblQuantity = new JLabel(resTSPacking.getString("lblQuantity"));
			spnQuantity = new JABSCustomSpinner();
			spnQuantity.initializePanel();
			mainPanel = new ABSGridBagPanel(getDialogInfo());
			mainPanel.addComponent(lblQuantity, 1, 1);
			mainPanel.addFilledComponent(spnQuantity, 1, 2, 1);
		}

		/**
		 * Builds one parameter row per sticker, numbered from 1, so 3 stickers give rows (ID, 1),
		 * (ID, 2) and (ID, 3), each with the language code. The rows are stored to get a run ID.
		 * Printing uses the "TSPacking" configuration when the workstation has one for this
		 * report, otherwise a plain print. Any failure returns false.
		 */
		public boolean printContainerStickers(long packingNoteID, int noOfStickers) {
			try {
				ReportEngineNew ren = new ReportEngineNew("ContainerSticker.rpt");
				Language language = null;
				if (ABSSettings.getCurrentLanguage().isTranslateDescription()) {
					language = ABSSettings.getCurrentLanguage();
				} else {
					language = ABSSettings.getCurrentBusinessUnit().getPlant().getLanguage();
				}

				language = (Language) ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo()).genericLoad(
						language.getID(), Language.class);

				ReportParam rp = null;
				List<ReportParam> parameters = new ArrayList<>();
				for (int k = 1; k <= noOfStickers; k++) {
					rp = new ReportParam(packingNoteID, k);
					rp.setStringValue2(language.getCode());
					parameters.add(rp);
				}
				ren.setParameter("{?PARAM_LANGUAGECODE}", language.getCode());
				long reportRunID = -1;
				try {
					reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(getDialogInfo())
							.createReportParams(parameters);
				} catch (Exception e) {
					ExceptionHandler.handle(e);
					return false;
				}

				ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));

				FormPrintConfiguration printConfigured = PrintingEngineManager.getInstance().hasPrintConfiguration(
						"TSPacking", ren.getReportFileName(), ABSSettings.getWorkstationSettings());

				if (printConfigured != null) {
					PrintingEngineManager.getInstance().doPrintConfigured(ren, null, 0,
							"TSPacking", true, 0, ABSSettings.getWorkstationSettings());
				} else {
					PrintingEngineManager.getInstance().print(ren);
				}
				return true;
			} catch (Exception e) {
				ExceptionHandler.handle(e);
				return false;
			}
		}

		/**
		 * A quantity field with plus and minus buttons. Its limits are set in initializePanel, so
		 * that method must run before the spinner is shown.
		 */
		public class JABSCustomSpinner extends JPanel {

			private JABSNumberTextField txtField = new JABSNumberTextField(1, 2);

			private JABSButton plusButton;
			private JABSButton minusButton;
			private ABSGridBagPanel containerPanel;

			/**
			 * The fixed insets give both buttons the same padding whatever the look and feel.
			 */
			JABSCustomSpinner() {
				plusButton = new JABSButton() {
					@Override
					public Insets getInsets() {
						return new Insets(5, 5, 6, 5);
					}
				};

				minusButton = new JABSButton() {
					@Override
					public Insets getInsets() {
						return new Insets(5, 5, 6, 5);
					}
				};

				containerPanel = new ABSGridBagPanel(getDialogInfo(), new Insets(0, 0, 0, 0));
			}

			public void initializePanel() {
				Font quantityFont = new Font("SansSerif", Font.BOLD, 30);

				txtField.setPreferredSize(new Dimension(80, 60));
				txtField.setHorizontalAlignment(SwingConstants.RIGHT);
				txtField.setFont(quantityFont);
				// Limits the field to 1 through 99. The buttons below enforce the same range: plus
				// does nothing at 99, and minus does nothing at 1.
				txtField.setMinValue(1);
				txtField.setMaxValue(99);

				plusButton.setFont(quantityFont);
				plusButton.setText("+");
				plusButton.setPreferredSize(new Dimension(60, 30));
				plusButton.addActionListener(event -> {
					if (txtField.getValue() < txtField.getMaxValue()) {
						txtField.setValue(txtField.getValue() + 1);
					}
				});

				minusButton.setFont(quantityFont);
				minusButton.setText("-");
				minusButton.setPreferredSize(new Dimension(60, 30));
				minusButton.addActionListener(event -> {
					if (txtField.getValue() > 1) {
						txtField.setValue(txtField.getValue() - 1);
					}
				});

				containerPanel.addFilledComponent(txtField, 1, 1, 1, 2, 3);
				containerPanel.addComponent(plusButton, 1, 2);
				containerPanel.addComponent(minusButton, 2, 2);

				add(containerPanel);
			}

			public int getIntValue() {
				return (int) txtField.getValue();
			}
		}
	}

	/**
	 * Print delivery note
	 */
	private class PrintDeliveryNoteRunnable implements Runnable {

		/**
		 * Runs on printPackingNoteService, so delivery notes print one after another, off the
		 * worker that processed them.
		 */
		PackingNote deliveryNote;

		public PrintDeliveryNoteRunnable(PackingNote pn) {
			this.deliveryNote = pn;
		}

		@Override
		public void run() {
			// The note passed in was already processed by the worker before this job was queued.
			printDeliveryNote(deliveryNote);
		}

	}

	/**
	 * print packing note
	 */
	private class PrintPackingNoteRunnable implements Runnable {

		/**
		 * Runs on the same single-thread executor as delivery note prints, so the two kinds of
		 * print never overlap.
		 */
		PackingNote packingNote;

		public PrintPackingNoteRunnable(PackingNote pn) {
			this.packingNote = pn;
		}

		@Override
		public void run() {
			// Prints by note number, sequence and department of the copy handed to the worker.
			printPackingNote(packingNote);
		}

	}
}
