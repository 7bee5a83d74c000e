package obvatia.ts.newts.uhf;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.uhf.UhfReaderConfiguration;
import obvatia.bl.uhf.WorkstationUHFReader;
import obvatia.comm.ABSBarcodeListener;
import obvatia.comm.NewRFIDReader;
import obvatia.comm.UHFMultiReadScanEvent;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.multiread.MultiReadFixedParametersManager;
import obvatia.swing.ABSSettings;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.exchangecart.cleancount.ExchangeCartCleanReturnProductsTable;
import obvatia.ts.exchangecart.cleancount.MultiReadCleanReturnDetailsPanel;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * A multi-read of RFID tags with the UHF reader of the workstation: Start scan starts the reader, Stop
 * stops it and hands the tags read to the server with the parameters the screen fixed
 * ({@link MultiReadFixedParametersManager}); the table shows what the server keeps of the read. The kind of
 * multi-read ({@link #initializeMultiReadController(int)}) gives the details panel and the table.
 */
public class GeneralMultiReadPanelTS extends JPanel implements ABSBarcodeListener {

	private static final long serialVersionUID = 1L;

	/** the multi-read of the clean return of an exchange cart */
	public static final int CLEAN_RETURN_EXCHANGE_CART = 17;

	protected final transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSGeneral_Res");
	private final transient DTODialogInfo dialogInfo;
	private int multiReadType;
	private JPanel batchContentsDetailsPanel;
	private MultiReadContentTableTS contentTable;
	private final JLabel lblReader = new JLabel();
	private final JPanel addressPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final JPanel southPanel = new JPanel(new FlowLayout());
	private final ButtonTSUI btnStartScan;
	private final ButtonTSUI btnStopScan;
	/** the reader of the workstation, null when it has none */
	private transient NewRFIDReader reader;
	/** the tags read and not handed to the server yet */
	private final Set<String> tagsRead = Collections.synchronizedSet(new LinkedHashSet<String>());

	/**
	 * @param dialogType the dialog that reads
	 */
	public GeneralMultiReadPanelTS(DTODialogInfo dialogInfo, int dialogType) {
		super(new BorderLayout());
		this.dialogInfo = dialogInfo;
		btnStartScan = button(res.getString("btnStartScan"));
		btnStartScan.addActionListener(e -> actionStartScan());
		btnStopScan = button(res.getString("btnStopScan"));
		btnStopScan.addActionListener(e -> actionStopScan());
		btnStopScan.setEnabled(false);
		lblReader.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);
		addressPanel.add(lblReader);
	}

	/**
	 * @return a new button of the tool bar
	 */
	protected ButtonTSUI button(String text) {
		ButtonTSUI button = new ButtonTSUI(text, true);
		button.setPreferredSize(new Dimension(150, 60));
		button.setFont(TSSettingsUI.LABEL_HEADER_FONT);
		southPanel.add(button);
		return button;
	}

	/**
	 * Makes the details panel and the table of the kind of multi-read, and the reader of the workstation.
	 */
	public void initializeMultiReadController(int multiReadType) {
		this.multiReadType = multiReadType;
		if (multiReadType == CLEAN_RETURN_EXCHANGE_CART) {
			batchContentsDetailsPanel = new MultiReadCleanReturnDetailsPanel(dialogInfo);
			contentTable = new ExchangeCartCleanReturnProductsTable(dialogInfo);
		}
		add(batchContentsDetailsPanel, BorderLayout.NORTH);
		add(contentTable, BorderLayout.CENTER);
		WorkstationUHFReader workstationReader = ABSSettings.getWorkstationSettings().getWorkstationUHFReader();
		if (workstationReader != null) {
			reader = new NewRFIDReader();
			reader.setWorkstationUHFReader(workstationReader);
			reader.addBarcodeListener(this);
		}
		showReader();
	}

	public void enableStartScanButton(boolean enabled) {
		btnStartScan.setEnabled(enabled && reader != null && !btnStopScan.isEnabled());
	}

	private void actionStartScan() {
		btnStartScan.setEnabled(false);
		btnStopScan.setEnabled(true);
		new Thread(() -> {
			try {
				reader.run();
				reader.clearBarcodeSet();
				reader.enableAndStartROSpec();
			} catch (Exception e) {
				ExceptionHandler.handleWithLogOnly(e, e.getMessage());
				SwingUtilities.invokeLater(() -> {
					lblReader.setText(lblReader.getText() + " - " + res.getString("msgReaderNotConnected"));
					btnStopScan.setEnabled(false);
					btnStartScan.setEnabled(true);
				});
			}
		}, "UHF multi-read").start();
	}

	private void actionStopScan() {
		stopReader();
		btnStopScan.setEnabled(false);
		btnStartScan.setEnabled(true);
		confirmTags();
	}

	private void stopReader() {
		try {
			if (reader != null) {
				reader.stop();
			}
		} catch (Exception e) {
			ExceptionHandler.handleWithLogOnly(e, e.getMessage());
		}
	}

	/**
	 * Hands the tags read to the server with the fixed parameters and shows what it keeps of the read.
	 */
	protected void confirmTags() {
		ArrayList<String> tags;
		synchronized (tagsRead) {
			tags = new ArrayList<String>(tagsRead);
			tagsRead.clear();
		}
		for (String tag : tags) {
			try {
				ProxyAppServer.getInstance().getScanMgr(dialogInfo).processMultiReadTag(multiReadType, tag,
						MultiReadFixedParametersManager.getInstance().getParameters());
			} catch (Exception e) {
				ExceptionHandler.handleWithLogOnly(e, "Tag " + tag);
			}
		}
		showReader();
		contentTable.populate();
	}

	@Override
	public void barcodeReceived(UHFMultiReadScanEvent event) {
		tagsRead.add(event.getBarcode());
		SwingUtilities.invokeLater(this::showReader);
	}

	@Override
	public void barcodeReceivedAgain(UHFMultiReadScanEvent event) {
	}

	/**
	 * Shows the reader and the tags read.
	 */
	private void showReader() {
		if (reader == null) {
			lblReader.setText(res.getString("msgNoUHFReader"));
		} else {
			UhfReaderConfiguration config = reader.getWorkstationUHFReader().getUhfReaderConfiguration();
			lblReader.setText(MessageFormat.format(res.getString("lblUHFReader"), config.getIpAddress() + ":" + config.getPortNumber(),
					tagsRead.size()));
		}
	}

	/**
	 * Stops the reader and closes the devices of the details panel.
	 */
	public void shutdown() {
		stopReader();
		if (batchContentsDetailsPanel instanceof MultiReadCleanReturnDetailsPanel) {
			((MultiReadCleanReturnDetailsPanel) batchContentsDetailsPanel).shutdown();
		}
	}

	public JPanel getBatchContentsDetailsPanel() {
		return batchContentsDetailsPanel;
	}

	public MultiReadContentTableTS getContentTable() {
		return contentTable;
	}

	/**
	 * @return the line that shows the reader and the tags read
	 */
	public JPanel getAddressPanel() {
		return addressPanel;
	}

	/**
	 * @return the buttons of the read
	 */
	public JPanel getSouthPanel() {
		return southPanel;
	}
}
