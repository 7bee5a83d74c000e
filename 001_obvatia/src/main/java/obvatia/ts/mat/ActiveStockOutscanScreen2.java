/*
 * Swing scan panel that walks a route's active stock deliveries one at a time, shows where the
 * next expected item lies, and counts each scan against the delivery's requested quantity. The
 * constructor loads the route control, has the scan manager generate the deliveries, and sorts
 * them by stop number; startNavigate then opens an iterator over them. For each delivery,
 * displayCurrentActiveStockDelivery fetches the expected items from active stock, and
 * nextUniqueItem picks the next one, falling back to the delivery's quit mats, and reports the
 * chosen location to the server. After each scan, scanEnd raises the delivered count and moves to
 * the next item or delivery. When the deliveries run out, the route control is marked
 * active-stock-completed, a scan list report can be printed, and the parent dialog is closed.
 */
package obvatia.ts.mat;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.scan.ActiveStockDelivery;
import obvatia.bl.scan.ActiveStockDeliveryDetail;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.comm.BarCodeReader;
import obvatia.forms.applicationaccess.PrintLabelPreviewDialog;
import obvatia.forms.scan.JScanPrintButton;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.JGenericScanPanel;
import obvatia.scan.JScanButton;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSRedisplayDate;
import obvatia.swing.JABSRedisplayField;
import obvatia.ts.OptionPaneTS;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 
 * Representation of ActiveStockOutscan screen
 *
 */
public final class ActiveStockOutscanScreen2 extends JGenericScanPanel {

	/**
	 * Assigned in layoutControls rather than in the constructor, yet the constructor reads it
	 * right after super returns, so layoutControls must have run by then.
	 */
	ABSResourceBundle res;

	// routeControl basic fields
	private JLabel lblRoute;
	private JABSRedisplayField txtRoute;
	private JABSRedisplayDate txtRouteDate;

	// Active stock delivery basic fields
	private JABSFaddingLabel titleStop;
	private JABSFaddingLabel titleSection;
	private JABSFaddingLabel titleLocation;

	private JABSRedisplayField txtStop;
	private JABSRedisplayField txtSection;
	private JABSRedisplayField txtLocation;

	// Process details fields
	private JABSFaddingLabel titleDetails;
	private JLabel lblProduct;
	private JABSRedisplayField txtProduct;
	private JLabel lblSize;
	private JABSRedisplayField txtSize;
	private JLabel lblCustomer;
	private JABSRedisplayField txtCustomer;
	private JLabel lblExpectedIDCode;
	private JABSRedisplayField txtExpectedIDCode;
	private JLabel lblQuantityRequired;
	private JABSRedisplayField txtQuantityRequired;

	// Statistics fields
	private JABSFaddingLabel titleStatistics;
	private JLabel lblBatchTotal;
	private JABSRedisplayField txtBatchTotal;
	private JLabel lblDayTotal;
	private JABSRedisplayField txtDayTotal;

	// Special buttons
	private JScanButton btnFlag;
	private JScanButton btnReprintLastLabel;
	private JScanButton btnScanList;
	private JScanButton btnComplete;
	private JScanButton btnNewBatch;
	private JScanButton btnQuit;
	private JButton btnNextLocation;

	Frame f;

	JDialog parentDialog;

	// ActiveStockDelivery iterator
	RouteControl routeControl;
	/**
	 * Deliveries generated for the route control, sorted by StopComparator in the constructor;
	 * null or empty makes the constructor return early.
	 */
	ArrayList activeStockDeliveries;
	ActiveStockDelivery activeStockDelivery;
	ActiveStockDeliveryDetail activeStockDeliveryDetail;
	ArrayList uniqueItems;
	/**
	 * Walks activeStockDeliveries. It is null until startNavigate runs, and CompleteAction and
	 * nextActiveStockDelivery both read it.
	 */
	Iterator iterator;
	/**
	 * Walks the expected items fetched from active stock for the current delivery; it is reset to
	 * null each time a new delivery is displayed.
	 */
	Iterator iteratorU;
	/**
	 * Walks the current delivery's quit mats. It is created lazily in nextUniqueItem, so the same
	 * iterator is shared by both of that method's fallbacks.
	 */
	Iterator iteratorQM;
	/**
	 * Item whose section, location and primary ID are shown as the next one to scan; null when
	 * none is left for the delivery.
	 */
	UniqueItem currentUniqueItem;
	/**
	 * Guards startNavigate so the delivery iterator is created and advanced only on the first
	 * call.
	 */
	boolean start = false;
	/**
	 * True unless the route's put-up-report-per-stop setting equals 2; StopComparator uses it to
	 * pick ascending or descending stop order.
	 */
	boolean ascendingOrder;
	/**
	 * Module value for mat storage; comparing it with CustomerCode.HUE's code selects the serial
	 * printer path for labels.
	 */
	String matStorageModuleValue;

	// serial printer
	BarCodeReader serialPrinter;
	boolean bnextBtn = false;

	/**
	 * Set per delivery in displayCurrentActiveStockDelivery; when true, scanEnd asks before
	 * leaving a delivery whose expected items ran out.
	 */
	boolean bShowMsg = false;

	//------------------ CONSTRUCTOR --------------------------------------------------------------	
	public ActiveStockOutscanScreen2(DTODialogInfo dialogInfo, Frame f, RouteControl rc) throws Exception {
		// The route control is reloaded by ID instead of using rc directly. Every early return
		// below clears routeControl, leaving the screen without a route to work on.
		super(dialogInfo, f, 15);

		this.f = f;

		setTitle(res.getString("Outscan_Active_Stock")); //$NON-NLS-1$

		// Get route control
		routeControl = (RouteControl) ProxyAppServer.getInstance().getBillingMgr(getDialogInfo()).genericLoad(
				rc.getID(), RouteControl.class);
		// Example: a setting of 2 makes ascendingOrder false, and any other value, such as 0 or 1,
		// makes it true.
		ascendingOrder = (routeControl.getRoute().getPutUpReportPerRouteStop() != 2);

		// Components must exist before jbInit lays them out and before the toolbar calls below add
		// the buttons.
		initialize();
		jbInit();

		// Special buttons for this screen only
		addToToolBar(btnFlag);
		addToToolBar(btnReprintLastLabel);
		addToToolBar(btnNewBatch);
		addToToolBar(btnScanList);
		addToToolBar(btnComplete);
		addToToolBar(btnQuit);

		// Counters start from countInfo in the base panel; actionIDCodeScanned and NewBatchAction
		// keep these fields in step with it.
		txtBatchTotal.setText("" + countInfo.getBatchTotal()); //$NON-NLS-1$
		txtDayTotal.setText("" + countInfo.getDayTotal()); //$NON-NLS-1$

		// Generate ActiveStockDelivery
		try {
			// A failure here shows a dialog and abandons the screen before anything is displayed.
			activeStockDeliveries = ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).generateActiveStockDelivery(
					routeControl.getID());
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, res.getString("Failed_to_generate")); //$NON-NLS-1$
			routeControl = null;
			return;
		}
		// With nothing to deliver, a route already marked complete gets an error message.
		// Otherwise the user may mark it complete now.
		if ((activeStockDeliveries == null) || (activeStockDeliveries.isEmpty())) {
			if (routeControl.isActiveStockCompleted()) {
				OptionPaneTS.showMessageDialog(this, res.getString("There_are_no"), //$NON-NLS-1$
						res.getString("Error1"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			} else {
				int ret = OptionPaneTS.showConfirmDialog(
						this,
						res.getString("There_are_no") + res.getString("There_are_no2"), res.getString("Question"), //$NON-NLS-1$ //$NON-NLS-2$
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				// Only a yes answer persists the completed flag; a failed update is reported in a
				// dialog and the screen is still abandoned.
				if (ret == JOptionPane.YES_OPTION) {
					routeControl.setActiveStockCompleted(true);
					try {
						ProxyAppServer.getInstance().getBillingMgr(getDialogInfo()).updateRouteControl(routeControl);
					} catch (Exception e) {
						ExceptionHandler.handleWithDialog(e, res.getString("Failed_to_update")); //$NON-NLS-1$
					}
				}
			}
			routeControl = null;
			return;
		}
		if (activeStockDeliveries != null && !activeStockDeliveries.isEmpty()) {
			// Sorting fixes the order in which startNavigate and nextActiveStockDelivery visit the
			// stops.
			Collections.sort(activeStockDeliveries, new StopComparator());
		}

		// Populate basic frames
		txtRoute.setText(routeControl.getRoute().getRouteNumber() + "", routeControl.getRoute().getDescription());
		txtRouteDate.setDate(routeControl.getDrivingDate());
		btnFlag.setEnabled(false);

		// serialPrinter is set only in this case; scanEnd and reprintLabel use it under the same
		// comparison.
		matStorageModuleValue = ProxyAppServer.getInstance().getModuleValue(ABSModules.MATSTORAGE);
		if (matStorageModuleValue.equals(CustomerCode.HUE.getCode()))
			serialPrinter = idCodeField.getSerialPrinter();
	}

	//------------------ OTHER METHODS ------------------------------------------------------------

	/**
	 * Starts navigation through the active stock deliveries (only once)
	 */
	public void startNavigate() {
		// Repeated calls return at once, so the iterator is not rebuilt and the current position
		// is kept.
		if (start)
			return;
		start = true;
		// A fresh iterator over the sorted list. The first delivery is displayed immediately by
		// nextActiveStockDelivery.
		iterator = activeStockDeliveries.iterator();

		nextActiveStockDelivery();
	}

	@Override
	protected void actionIDCodeScanned(UniqueItemScanInfo uniqueItemScanInfo) throws Exception {
		// The base panel updates countInfo; this method only copies the batch and day totals to
		// the screen after each ID code scan.
		txtBatchTotal.setText("" + countInfo.getBatchTotal()); //$NON-NLS-1$
		txtDayTotal.setText("" + countInfo.getDayTotal()); //$NON-NLS-1$
	}

	/**
	 * @see obvatia.scan.JGenericScanPanel#validateUniqueItem(UniqueItemScanInfo)
	 */
	@Override
	protected boolean validateUniqueItem(UniqueItemScanInfo newUniqueItemScanInfo) throws Exception {
		// Both branches return true, so every scanned item is accepted by this screen.
		if (uniqueItemScanInfo == null) {
			return true;
		}
		return true;
	}

	/**
	 * @see obvatia.scan.JGenericScanPanel#scanStart()
	 */
	@Override
	protected void scanStart() {
		// Each toolbar button is disabled while a scan is processed; scanEnd re-enables them.
		btnFlag.setEnabled(false);
		btnReprintLastLabel.setEnabled(false);
		btnNewBatch.setEnabled(false);
		btnScanList.setEnabled(false);
		btnComplete.setEnabled(false);
		btnQuit.setEnabled(false);
	}

	/**
	 * @see obvatia.scan.JGenericScanPanel#scanEnd()
	 */
	@Override
	protected void scanEnd() {
		// Only a scan that left uniqueItemScanInfo behind counts as a delivery. Otherwise just
		// Complete and Quit are re-enabled below.
		if (uniqueItemScanInfo != null) {

			// printer serial
			if (matStorageModuleValue.equals(CustomerCode.HUE.getCode())) {
				serialPrinter.init(uniqueItemScanInfo.getMatLabel());
				btnReprintLastLabel.setEnabled(true);
			} else {
				// Reprint is offered only when the business unit has an active stock label layout
				// to print with.
				btnReprintLastLabel.setEnabled(ABSSettings.getCurrentBusinessUnit().getLabelLayoutActiveStock() != null);
			}

			btnFlag.setEnabled(true);
			btnNewBatch.setEnabled(true);
			btnScanList.setEnabled(true);

			// The delivered count is kept on the local delivery object and drives the remaining
			// quantity and the checks in nextUniqueItem.
			activeStockDelivery.setQuantityDelivered(activeStockDelivery.getQuantityDelivered() + 1);

			if (activeStockDeliveryDetail != null)
				activeStockDeliveryDetail.setDetailInfo(5);

			// Example: 5 requested and, after this increment, 2 delivered shows 3 still required.
			txtQuantityRequired.setText(""
					+ (activeStockDelivery.getQuantityRequested() - activeStockDelivery.getQuantityDelivered()));

			// Refresh route control if order is not fully packed
			if (routeControl.getPackingstatus() < 3) {
				try {
					// The reloaded object replaces routeControl, which later gets written back on
					// completion. If loading fails, the error is handled and the older object is
					// kept.
					routeControl = (RouteControl) ProxyAppServer.getInstance().getBillingMgr(getDialogInfo())
							.genericLoad(routeControl.getID(), RouteControl.class);
				} catch (Exception e) {
					ExceptionHandler.handle(e);
				}
			}

			// deliver from active stock
			if (activeStockDelivery.getDeliverFrom() == 1) {
				// Only deliveries served from active stock advance automatically after a scan.
				// Other deliveries stay on screen until Next Location or Complete is used.
				if (!nextUniqueItem()) {
					// Asks only when fewer items were found than were still required. Declining
					// closes the parent dialog and skips moving on.
					if (bShowMsg) {
						int ret = OptionPaneTS.showConfirmDialog(this,
								res.getString("Product_not_found_on"), //$NON-NLS-1$
								res.getString("Error"), //$NON-NLS-1$
								JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
						if (ret != JOptionPane.YES_OPTION) {
							((OutscanDialog2) parentDialog).actionClose();
							return;
						}
					}
					// With no item left for this delivery, the next delivery is displayed, or the
					// route is finished when none remain.
					nextActiveStockDelivery();
				}
			}
		}
		// Complete and Quit come back after every scan, even one that produced no scan info.
		btnComplete.setEnabled(true);
		btnQuit.setEnabled(true);
	}

	//------------------ INITIALIZATION OF SCREEN -------------------------------------------------

	/**
	 * Initializes Swing UI components
	 */
	private void initialize() {
		// Only creates and labels components; placement happens in jbInit.
		lblRoute = new JLabel();
		lblRoute.setText(res.getString("lblRoute_Text")); //$NON-NLS-1$
		txtRoute = new JABSRedisplayField();
		txtRoute.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		txtRouteDate = new JABSRedisplayDate(4);
		txtRouteDate.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);

		titleStop = new JABSFaddingLabel();
		titleStop.setText(res.getString("titleStop_Text")); //$NON-NLS-1$
		titleSection = new JABSFaddingLabel();
		titleSection.setText(res.getString("titleSection_Text1")); //$NON-NLS-1$
		titleLocation = new JABSFaddingLabel();
		titleLocation.setText(res.getString("titleLocation_Text1")); //$NON-NLS-1$

		txtStop = new JABSRedisplayField();
		// Stop, section and location use the ID code field's font and fixed sizes so the pick
		// location stands out.
		txtStop.setFont(idCodeField.getFont());
		txtStop.setPreferredSize(new Dimension(65, 35));
		txtSection = new JABSRedisplayField();
		txtSection.setFont(idCodeField.getFont());
		txtSection.setPreferredSize(new Dimension(150, 35));
		txtLocation = new JABSRedisplayField();
		txtLocation.setFont(idCodeField.getFont());
		txtLocation.setPreferredSize(new Dimension(65, 35));

		titleDetails = new JABSFaddingLabel();
		titleDetails.setText(res.getString("titleDetails_Text1")); //$NON-NLS-1$

		lblProduct = new JLabel();
		lblProduct.setText(res.getString("lblProduct_Text1")); //$NON-NLS-1$
		txtProduct = new JABSRedisplayField();
		txtProduct.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblSize = new JLabel();
		lblSize.setText(res.getString("lblSize_Text1")); //$NON-NLS-1$
		txtSize = new JABSRedisplayField();
		txtSize.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblCustomer = new JLabel();
		lblCustomer.setText(res.getString("lblCustomer_Text1")); //$NON-NLS-1$
		txtCustomer = new JABSRedisplayField();
		txtCustomer.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblExpectedIDCode = new JLabel();
		lblExpectedIDCode.setText(res.getString("lblExpectedIDCode_Text")); //$NON-NLS-1$
		txtExpectedIDCode = new JABSRedisplayField();
		txtExpectedIDCode.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		lblQuantityRequired = new JLabel();
		lblQuantityRequired.setText(res.getString("lblQuantityRequired_Text")); //$NON-NLS-1$
		txtQuantityRequired = new JABSRedisplayField();
		txtQuantityRequired.setHorizontalAlignment(SwingConstants.RIGHT);
		txtQuantityRequired.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);

		titleStatistics = new JABSFaddingLabel();
		titleStatistics.setText(res.getString("titleStatistics_Text")); //$NON-NLS-1$
		lblBatchTotal = new JLabel();
		lblBatchTotal.setText(res.getString("lblBatchTotal_Text1")); //$NON-NLS-1$
		txtBatchTotal = new JABSRedisplayField();
		txtBatchTotal.setHorizontalAlignment(SwingConstants.RIGHT);
		txtBatchTotal.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
		lblDayTotal = new JLabel();
		lblDayTotal.setText(res.getString("lblDayTotal_Text1")); //$NON-NLS-1$
		txtDayTotal = new JABSRedisplayField();
		txtDayTotal.setHorizontalAlignment(SwingConstants.RIGHT);
		txtDayTotal.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);

		// Each toolbar button is bound to a function key, F3 to F10; Flag and Reprint reuse the
		// base panel's actions with this panel.
		btnFlag = new JScanButton(
				KeyEvent.VK_F3,
				res.getString("Flag"), new JGenericScanPanel.PutFlagAction(this)); //$NON-NLS-1$
		btnFlag.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/placeflag.gif")); //$NON-NLS-1$
		// Reprint uses JScanPrintButton, which also receives the dialog info, unlike the other
		// buttons.
		btnReprintLastLabel = new JScanPrintButton(
				getDialogInfo(),
				KeyEvent.VK_F6,
				res.getString("Reprint_Last_Label"), new JGenericScanPanel.ReprintAction(this)); //$NON-NLS-1$
		btnNewBatch = new JScanButton(
				KeyEvent.VK_F7,
				res.getString("New_Batch1"), new NewBatchAction()); //$NON-NLS-1$
		btnNewBatch.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/newbatch.gif")); //$NON-NLS-1$
		btnScanList = new JScanButton(
				KeyEvent.VK_F8,
				res.getString("Scanlist"), new ScanlistAction()); //$NON-NLS-1$
		btnComplete = new JScanButton(
				KeyEvent.VK_F9,
				res.getString("Complete"), new CompleteAction()); //$NON-NLS-1$
		btnComplete.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/completeness.gif")); //$NON-NLS-1$
		btnQuit = new JScanButton(
				KeyEvent.VK_F10,
				res.getString("Quit"), new QuitAction()); //$NON-NLS-1$
		btnQuit.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Cancel.gif")); //$NON-NLS-1$
	}

	/**
	 * Lays out the actual form layout
	 */
	private void jbInit() {
		// The first number of each call groups components on one line. Stop, section and location
		// share positions 1, 2 and 5 with their titles above them.
		ABSGridBagPanel gridBagPanel = new ABSGridBagPanel(getDialogInfo());

		// First column
		gridBagPanel.addComponent(lblRoute, 1, 1);
		gridBagPanel.addFilledComponent(txtRoute, 1, 2, 3, 1, GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(txtRouteDate, 1, 5, 2, 1);

		gridBagPanel.addFilledComponent(titleStop, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL);
		gridBagPanel.addFilledComponent(titleSection, 2, 2, 3, 1, GridBagConstraints.HORIZONTAL);
		gridBagPanel.addFilledComponent(titleLocation, 2, 5, 2, 1, GridBagConstraints.HORIZONTAL);

		gridBagPanel.addFilledComponent(txtStop, 3, 1, 1, 1, GridBagConstraints.HORIZONTAL);
		gridBagPanel.addAnchoredComponent(txtSection, 3, 2, 2, 1, GridBagConstraints.EAST);
		gridBagPanel.addFilledComponent(txtLocation, 3, 5, 2, 1, GridBagConstraints.HORIZONTAL);

		gridBagPanel.addFilledComponent(titleDetails, 4, 1, 6, 1, GridBagConstraints.HORIZONTAL);

		gridBagPanel.addComponent(lblProduct, 5, 1);
		gridBagPanel.addFilledComponent(txtProduct, 5, 2, 3, 1, GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblSize, 6, 1);
		gridBagPanel.addFilledComponent(txtSize, 6, 2, 3, 1, GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblCustomer, 7, 1);
		gridBagPanel.addFilledComponent(txtCustomer, 7, 2, 3, 1, GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblExpectedIDCode, 8, 1);
		gridBagPanel.addComponent(txtExpectedIDCode, 8, 2, 2, 1);

		// Second column
		gridBagPanel.addComponent(lblQuantityRequired, 5, 5);
		gridBagPanel.addComponent(txtQuantityRequired, 5, 6);
		gridBagPanel.addFilledComponent(titleStatistics, 6, 5, 2, 1, GridBagConstraints.HORIZONTAL);
		gridBagPanel.addComponent(lblBatchTotal, 7, 5);
		gridBagPanel.addComponent(txtBatchTotal, 7, 6);
		gridBagPanel.addComponent(lblDayTotal, 8, 5);
		gridBagPanel.addComponent(txtDayTotal, 8, 6);

		// contentPanel is placed by layoutControls. This grid is its only content.
		contentPanel.add(gridBagPanel, BorderLayout.CENTER);
	}

	/**
	 * @see obvatia.scan.JGenericScanPanel#layoutControls()
	 */
	@Override
	protected void layoutControls() {
		// The bundle is loaded here because this method builds labelled components and the
		// constructor needs the bundle as well.
		res = ABSResourceBundle.getBundle("TSMatStorage_Res"); //$NON-NLS-1$
		JPanel headerPanel = new JPanel();
		headerPanel.setLayout(new BorderLayout());
		headerPanel.add(titlePreviousScan, BorderLayout.NORTH);

		btnNextLocation = new JButton();
		btnNextLocation.setText(res.getString("btnNextLocation_Text")); //$NON-NLS-1$
		// The button is placed beside the ID code input so a picker can skip a location where the
		// expected item is absent.
		btnNextLocation.addActionListener(e -> actionNextLocation());

		JPanel panel = new JPanel();
		panel.add(idCodePanel);
		panel.add(btnNextLocation);

		headerPanel.add(panel, BorderLayout.WEST);

		titleLabel.add(idCodeField.getCOMDevicesPanel(), BorderLayout.EAST);

		// The message area keeps a height of 100 while its width may range from 10 to 5000.
		JABSFaddingLabel msgAreaPanel = new JABSFaddingLabel();
		msgAreaPanel.setMinimumSize(new Dimension(10, 100));
		msgAreaPanel.setMaximumSize(new Dimension(5000, 100));
		msgAreaPanel.setPreferredSize(new Dimension(700, 100));

		msgAreaPanel.setLayout(new BorderLayout());
		msgAreaPanel.add(Box.createVerticalStrut(7), BorderLayout.NORTH);
		msgAreaPanel.add(txtMessageArea, BorderLayout.CENTER);
		msgAreaPanel.add(Box.createVerticalStrut(7), BorderLayout.SOUTH);

		JPanel footerPanel = new JPanel();
		footerPanel.setLayout(new BorderLayout());
		footerPanel.add(headerPanel, BorderLayout.NORTH);
		footerPanel.add(msgAreaPanel, BorderLayout.CENTER);
		footerPanel.add(toolBar, BorderLayout.SOUTH);

		// now add all panels on main panel for form
		this.setLayout(new BorderLayout());
		// Title on top, the detail grid on the left, and the footer holding the input, messages
		// and toolbar at the bottom.
		this.add(titleLabel, BorderLayout.NORTH);
		this.add(contentPanel, BorderLayout.WEST);
		this.add(footerPanel, BorderLayout.SOUTH);
	}

	//------------------ ACTION DEFINITIONS -------------------------------------------------------

	/**
	 * Action for New Batch
	 */
	private class NewBatchAction extends AbstractAction {
		
		public void actionPerformed(ActionEvent e) {
			// Only the batch counter is reset. The day total and the delivery state are left
			// untouched.
			countInfo.setBatchTotal(0);
			txtBatchTotal.setText("0"); //$NON-NLS-1$
		}
	}

	/**
	 * Action for Quit
	 */
	private class QuitAction extends AbstractAction {
		
		public void actionPerformed(ActionEvent e) {
			// Quitting closes the parent dialog after confirmation without marking the route
			// control complete.
			int ret = OptionPaneTS.showConfirmDialog(
					f,
					res.getString("msgAreYouSure"), //$NON-NLS-1$
					res.getString("Question"), //$NON-NLS-1$
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (ret != JOptionPane.YES_OPTION)
				return;
			((OutscanDialog2) parentDialog).actionClose();
		}
	}

	/**
	 * Action for Complete
	 */
	private class CompleteAction extends AbstractAction {
		
		public void actionPerformed(ActionEvent e) {
			// Remaining deliveries trigger a warning. Completing early needs a yes answer, and any
			// other answer leaves the screen open.
			if (iterator.hasNext()) {
				int ret = OptionPaneTS
						.showConfirmDialog(
								f,
								res.getString("Not_all_mats_are"), res.getString("Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				if (ret != JOptionPane.YES_OPTION) {
					return;
				}
			}

			// The flag is set locally before the update, so a failed update is only reported and
			// the scan list question and closing still follow.
			routeControl.setActiveStockCompleted(true);
			try {
				ProxyAppServer.getInstance().getBillingMgr(getDialogInfo()).updateRouteControl(routeControl);
			} catch (Exception ex) {
				ExceptionHandler.handleWithDialog(ex, res.getString("Failed_to_update")); //$NON-NLS-1$
			}

			// Printing the scan list is optional. The parent dialog is closed either way.
			int ret = OptionPaneTS.showConfirmDialog(
					f,
					res.getString("Print_scanlist_"), //$NON-NLS-1$
					res.getString("Question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$
			if (ret == JOptionPane.YES_OPTION) {
				actionReprintMatScanlist();
			}
			((OutscanDialog2) parentDialog).actionClose();
		}
	}

	/**
	 * Action for ScanList
	 */
	private class ScanlistAction extends AbstractAction {
		
		public void actionPerformed(ActionEvent e) {
			// Opens the same scan list report that Complete and the end of the deliveries offer.
			actionReprintMatScanlist();
		}
	}

	/**
	 * Reprint last label method
	 */
	public void reprintLabel() {
		try {

			// The ID code field is locked while the label is produced so no scan is taken in the
			// meantime.
			idCodeField.setEditable(false);
			// Returning here still runs the finally block, so the field is unlocked and focused
			// again even when there was no scan to reprint.
			if (uniqueItemScanInfo == null)
				return;

			// The serial path resends the label held in the last scan info. The other path
			// rebuilds the label from the item on the server.
			if (matStorageModuleValue.equals(CustomerCode.HUE.getCode())) {
				System.out.println("send to printer " + uniqueItemScanInfo.getMatLabel()); //$NON-NLS-1$
				serialPrinter.init(uniqueItemScanInfo.getMatLabel());
			} else {
				LabelPrinter labelPrinter = null;

				// The item is looked up by prevIDCode from the base panel, and the preview uses
				// the business unit's active stock label layout.
				UniqueItem uniqueItem = (UniqueItem) ProxyAppServer.getInstance().getScanMgr(getDialogInfo())
						.getUniqueItem(prevIDCode, false);

				// Label layout for ActiveStock
				LabelLayout labelLayout = ABSSettings.getCurrentBusinessUnit().getLabelLayoutActiveStock();

				// Create preview dialog
				new PrintLabelPreviewDialog(getDialogInfo(), parentFrame, uniqueItem, 1, labelPrinter, labelLayout, 1);
			}
		} catch (Exception ex) {
			// Any failure, including the lookup above, is shown in a dialog; the finally block
			// still unlocks the field.
			ExceptionHandler.handleWithDialog(ex, res.getString("Cannot_retrieve_label")); //$NON-NLS-1$
			return;
		} finally {
			idCodeField.setEditable(true);
			idCodeField.requestFocusInWindow();
		}
	}

	/**
	 * Destroy this screen
	 * 
	 * @return True in case of success
	 */
	@Override
	public boolean actionDestroy() {
		// Both flag panes are disposed and the counters are saved before the screen closes.
		messageFlagPane.dispose();
		
		if (confirmFlagPane != null)
			confirmFlagPane.dispose();
		
		try {
			// Saving failures are only logged, so closing is never blocked by them.
			ProxyAppServer.getInstance().getConfigurationMgr(getDialogInfo()).updateCountInfo(countInfo);
		} catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex, res.getString("Cannot_save_count")); //$NON-NLS-1$
		}
		return actionClose();
	}

	/**
	 * Display the current activeStockDelvery
	 */
	protected void displayCurrentActiveStockDelivery() {
		// Clearing the per-delivery state makes nextUniqueItem start new iterators for this
		// delivery instead of continuing the previous one's.
		uniqueItems = null;
		currentUniqueItem = null;
		activeStockDeliveryDetail = null;
		iteratorU = null;
		iteratorQM = null;

		// basic stuff
		txtStop.setText("" + activeStockDelivery.getStopNumber());
		txtSection.setText("");
		txtLocation.setText("");
		txtExpectedIDCode.setText("");

		txtProduct.setText(
				activeStockDelivery.getProduct().getCode(),
				activeStockDelivery.getProduct().getDescription(ABSSettings.getCurrentLanguage()).getDescription());
		txtSize.setText(activeStockDelivery.getSizeDefinition().getCode(), activeStockDelivery.getSizeDefinition()
				.getDescription(ABSSettings.getCurrentLanguage()).getDescription());
		txtCustomer.setText("" + activeStockDelivery.getCustomer().getNumber(), activeStockDelivery.getCustomer()
				.getName());

		// Shows what is still required, such as 4 requested minus 1 delivered giving 3.
		txtQuantityRequired.setText(""
				+ (activeStockDelivery.getQuantityRequested() - activeStockDelivery.getQuantityDelivered()));

		// 0 is passed when the delivery has no related customer.
		long customerRelatedID = 0;
		if (activeStockDelivery.getRelatedCustomer() != null)
			customerRelatedID = activeStockDelivery.getRelatedCustomer().getID();

		// Search the ActiveStock for the needed UniqueItems

		// in case we have to deliver from ActiveStock
		if (activeStockDelivery.getDeliverFrom() == 1) {
			// Expected items are fetched only while some quantity is still required. A fully
			// delivered delivery leaves uniqueItems null and falls to the quit mat handling.
			if (activeStockDelivery.getQuantityRequested() - activeStockDelivery.getQuantityDelivered() > 0) {
				try {
					uniqueItems = ProxyAppServer.getInstance().getScanMgr(getDialogInfo())
							.getExpectedItemsForActiveOutscan(
									activeStockDelivery.getProduct().getID(),
									activeStockDelivery.getSizeDefinition().getID(), customerRelatedID);
				} catch (Exception e) {
					ExceptionHandler.handle(e);
				}
			}
			// When items exist, the first one is shown at once.
			if ((uniqueItems != null) && (!uniqueItems.isEmpty())) {
				iteratorU = uniqueItems.iterator();
				nextUniqueItem();
				btnNextLocation.setText(res.getString("btnNextLocation_Text"));

				// Example: 4 still required and 3 items found gives true, so scanEnd asks before
				// moving on once they are used up; 2 required and 3 found gives false.
				bShowMsg = ((activeStockDelivery.getQuantityRequested() - activeStockDelivery.getQuantityDelivered()) > uniqueItems
						.size());
			} else {
				// With no active stock items, quit mats alone can still give this delivery
				// something to pick.
				if (activeStockDelivery.hasQuitMats()) {
					
					nextUniqueItem();
					btnNextLocation.setText(res.getString("btnNextLocation_Text"));
				} else {
					// Declining closes the parent dialog. Accepting calls nextActiveStockDelivery,
					// which calls back into this method, so each further delivery with nothing
					// found is prompted for in turn.
					int ret = OptionPaneTS.showConfirmDialog(
							this,
							res.getString("Product_not_found_on"), //$NON-NLS-1$
							res.getString("Error"), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
					if (ret != JOptionPane.YES_OPTION) {
						((OutscanDialog2) parentDialog).actionClose();
						return;
					}
					nextActiveStockDelivery();
				}
			}
		} else {
			btnNextLocation.setText(res.getString("btnNextLocation_Text")); //$NON-NLS-1$
			// in case the order has to be filled by the delivery of mats
			try {
				// Deliveries not served from active stock are registered with location and detail
				// IDs of 0.
				ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).setActiveStockOutscanDelivery(
						activeStockDelivery.getID(), 0, 0);
			} catch (Exception e) {
				ExceptionHandler.handle(e);
			}
		}
	}

	/**
	 * Switch to next locations in the ActiveStockOutscanDelivery
	 */
	protected void nextActiveStockDelivery() {
		// Each call consumes one delivery from the shared iterator. There is no way back to an
		// earlier stop.
		if (iterator.hasNext()) {
			activeStockDelivery = (ActiveStockDelivery) iterator.next();
			displayCurrentActiveStockDelivery();
			// Set after displayCurrentActiveStockDelivery returns, which may itself have moved
			// past further deliveries.
			bnextBtn = true;
		} else {
			OptionPaneTS.showMessageDialog(this, res.getString("All_customized_mats"), //$NON-NLS-1$
					res.getString("Information"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
			// Running out of deliveries marks the route control completed on the server. A failed
			// update is shown, but the scan list question and closing still follow.
			routeControl.setActiveStockCompleted(true);
			try {
				ProxyAppServer.getInstance().getBillingMgr(getDialogInfo()).updateRouteControl(routeControl);
			} catch (Exception e) {
				ExceptionHandler.handleWithDialog(e, res.getString("Failed_to_update")); //$NON-NLS-1$
			}
			int ret = OptionPaneTS.showConfirmDialog(
					this,
					res.getString("Print_scanlist_"), res.getString("Question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			if (ret == JOptionPane.YES_OPTION) {
				actionReprintMatScanlist();
			}
			((OutscanDialog2) parentDialog).actionClose();
		}
	}

	/**
	 * Switch to next UniqueItem
	 * 
	 * @return True in case of success
	 */
	protected boolean nextUniqueItem() {
		currentUniqueItem = null;
		activeStockDeliveryDetail = null;

		// Example: 4 requested, 6 delivered and 2 quit mats scanned gives 4 == 6 - 2, so the
		// regular quantity is met and only quit mats are offered. With 3 delivered and none of
		// them quit mats, 4 != 3 and the active stock iterator is used.
		if (activeStockDelivery.getQuantityRequested() == activeStockDelivery.getQuantityDelivered()
				- activeStockDelivery.getNoQuitMatsScanned()) {
			if (activeStockDelivery.hasQuitMats() && iteratorQM == null)
				iteratorQM = activeStockDelivery.getAllQuitMats().iterator();

			if (iteratorQM == null || !iteratorQM.hasNext())
				return false;

			activeStockDeliveryDetail = (ActiveStockDeliveryDetail) iteratorQM.next();

			// A UniqueItemPool is built locally from the detail's unique ID and location. The
			// display and the server call below can then treat a quit mat like an active stock
			// item.
			currentUniqueItem = new UniqueItemPool(0);
			currentUniqueItem.setPrimaryID(activeStockDeliveryDetail.getUniqueID());
			currentUniqueItem.setActiveStockLocation(activeStockDeliveryDetail.getActiveStockLocation());

		}

		// if currentUniqueItem is still null try getting one from the active stock
		if (currentUniqueItem == null && iteratorU != null && iteratorU.hasNext()) {
			// Active stock items are taken in the order returned by
			// getExpectedItemsForActiveOutscan.
			currentUniqueItem = (UniqueItem) iteratorU.next();
		}

		// otherwise fall back to the quit mats
		if (currentUniqueItem == null) {
			// This fallback serves quit mats once the active stock items run out, even before the
			// requested quantity is reached.
			if (activeStockDelivery.hasQuitMats() && iteratorQM == null)
				iteratorQM = activeStockDelivery.getAllQuitMats().iterator();

			if (iteratorQM != null && iteratorQM.hasNext()) {
				activeStockDeliveryDetail = (ActiveStockDeliveryDetail) iteratorQM.next();

				currentUniqueItem = new UniqueItemPool(0);
				currentUniqueItem.setPrimaryID(activeStockDeliveryDetail.getUniqueID());
				currentUniqueItem.setActiveStockLocation(activeStockDeliveryDetail.getActiveStockLocation());

			}
		}

		// Each item, active stock or quit mat, is shown with its section, location and primary ID,
		// then registered with the server. A registration failure is handled, but true is still
		// returned.
		if (currentUniqueItem != null) {
			txtSection.setText(currentUniqueItem.getActiveStockLocation().getSection());
			txtLocation.setText(currentUniqueItem.getActiveStockLocation().getLocation());
			txtExpectedIDCode.setText(currentUniqueItem.getPrimaryID());

			try {
				// Active stock items leave activeStockDeliveryDetail null and send 0; quit mats
				// send their detail's ID.
				long asddID = activeStockDeliveryDetail == null ? 0 : activeStockDeliveryDetail.getID();
				ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).setActiveStockOutscanDelivery(
						activeStockDelivery.getID(), currentUniqueItem.getActiveStockLocation().getID(), asddID);
			} catch (Exception e) {
				ExceptionHandler.handle(e);
			}
			return true;
		}
		return false;
	}

	/**
	 * btnNextLocation action
	 */
	protected void actionNextLocation() {
		// For deliveries served from active stock, the server is told that the displayed item was
		// not found. The call reads currentUniqueItem, so an item must be on screen.
		if ((activeStockDelivery != null)
				&& (activeStockDelivery.getDeliverFrom() == 1)) {
			try {
				ProxyAppServer.getInstance().getScanMgr(getDialogInfo()).expectedItemNotFoundOnActiveStock(
						currentUniqueItem.getID(), currentUniqueItem.getPrimaryID());
			} catch (Exception e) {
				ExceptionHandler.handle(e);
			}
		}
		// Moves to the next expected item of the same delivery, or to the next delivery when none
		// is left.
		if (!nextUniqueItem()) {
			nextActiveStockDelivery();
		}
	}

	/**
	 * @see obvatia.scan.JGenericScanPanel#clearAllFields(JPanel)
	 */
	@Override
	protected void clearAllFields(JPanel panel) {
		// Only the last scan info is reset; the displayed fields stay
		uniqueItemScanInfo = null;
	}

	/**
	 * Must be called with the enclosing OutscanDialog2 before Quit, Complete or the end of the
	 * deliveries; each of them casts this field to close it.
	 */
	public void setParentDialog(JDialog parentDialog) {
		this.parentDialog = parentDialog;
	}

	/**
	 * Reprint MatScanlist
	 */
	public void actionReprintMatScanlist() {
		try {
			// Get the relevant language code
			Language language = null;
			// The user's language is used when it translates descriptions. Otherwise the plant's
			// language is used, and either one is reloaded from the server before use.
			if (ABSSettings.getCurrentLanguage().isTranslateDescription()) {
				language = ABSSettings.getCurrentLanguage();
			} else {
				language = ABSSettings.getCurrentBusinessUnit().getPlant().getLanguage();
			}

			// Reload language from the Application Server
			language = (Language) ProxyAppServer.getInstance().getCustomerMgr(getDialogInfo()).genericLoad(
					language.getID(), Language.class);

			// The report receives three parameters: the stored parameter run, the language code
			// and the plant name.
			ReportEngineNew ren = new ReportEngineNew("MatsScan.rpt"); //$NON-NLS-1$

			List<ReportParam> parameters = new ArrayList<>();
			// The route control ID is the sole stored parameter. The server keeps it and returns a
			// run ID that the report reads through PARAM_REPORT_RUN_ID.
			ReportParam rp = new ReportParam(routeControl.getID());
			parameters.add(rp);

			long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(getDialogInfo())
					.createReportParams(parameters);

			// set report engine parameter
			ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID)); //$NON-NLS-1$
			// Any failure while preparing or previewing the report is shown in a dialog, and
			// nothing is printed.
			ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(language.getCode())); //$NON-NLS-1$
			ren.setParameter("{?PARAM_PLANT}", ABSSettings.getCurrentBusinessUnit().getPlant().getName()); //$NON-NLS-1$

			// Show the report in a print preview
			PrintingEngineManager.getInstance().printPreview(ren);
		}
		// catch any exception that is raised by the application
		catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, res.getString("Error")); //$NON-NLS-1$
			return;
		}
	}

	//inner class for sorting

	private class StopComparator implements Comparator {

		/**
		 * Compares two deliveries by stop number.
		 */
		@Override
		public int compare(Object o1, Object o2) {
			// Both arguments must be ActiveStockDelivery objects, or the casts throw.
			ActiveStockDelivery asd1 = (ActiveStockDelivery) o1;
			ActiveStockDelivery asd2 = (ActiveStockDelivery) o2;

			// Example: stops 3 and 7 with ascendingOrder true return -1, so stop 3 comes first;
			// with false they return 1, so stop 7 comes first. Equal stops return 0 and keep their
			// order because Collections.sort is stable.
			if (asd1.getStopNumber() == asd2.getStopNumber()) {
				return 0;
			} else if (asd1.getStopNumber() < asd2.getStopNumber()) {
				return (ascendingOrder) ? -1 : 1;
			} else if (asd1.getStopNumber() > asd2.getStopNumber()) {
				return (ascendingOrder) ? 1 : -1;
			} else {
				return 0;
			}
		}
	}
}
