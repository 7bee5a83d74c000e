/*
 * Swing screen for manually counting what a scanned exchange cart container holds. After the
 * inherited scan flow validates a container and calls actionsAfterProcess, it loads the customer
 * header, the products linked to the cart, two weights and the day's expected and counted-in
 * totals from the app server's delivery manager. Each count entered is written back to the server
 * for the selected product row, the calculated weight is refetched, and selection moves to the
 * next row. The toolbar finishes the container, switches screens through the parent frame, or
 * stops the application.
 */
package obvatia.ts.exchangecart.manualcount;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.ExchangeCartCycle;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.scan.ContainerScanInfo;
import obvatia.dto.DTODouble;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ExchangeCartValidationException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.table.TableModelConstraintException;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.UI.JABSOptionPane;
import obvatia.ts.UI.JABSRoundTextField;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.exchangecart.ContainerScanPanelUI;
import obvatia.ts.exchangecart.PrintPackingNoteReport;
import obvatia.ts.exchangecart.TSAppExchangeCart;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.util.ABSDateUtils;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Date;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class ScreenExchangeCartManualCount extends ContainerScanPanelUI implements PropertyChangeListener {

	/**
	 * Passed as the log message when a failure is only logged, and put into cleared count, keypad
	 * and weight fields.
	 */
	private static final String EMPTY_STRING = "";
	/**
	 * Text that setExpectedBackground paints green in the expected field; any other text, empty
	 * included, paints it red.
	 */
	private static final String ZERO_STRING = "0";
	private JLabel lblCountedIn;
	private JABSRoundTextField txtCountedIn;
	private JLabel lblExpected;
	private JABSRoundTextField txtExpected;
	private JLabel lblCalculatedWeight;
	private JABSRoundTextField txtCalculatedWeight;
	private JLabel lblCleanReturnWeight;
	private JABSRoundTextField txtCleanReturnWeight;
	private JLabel lblWeightUnitCleanReturn;
	private JLabel lblWeightUnitCalculated;

	private ExchangeCartProductsTable productsTable;

	private ButtonTSUI btnExit;
	private ButtonTSUI btnDetails;
	private ButtonTSUI btnSwapContainers;
	private ButtonTSUI btnNextContainer;

	/**
	 * Decimal places for both weight fields. populateCleanReturnWeight sets it from the server
	 * DTO's ID and populateCalculatedWeight reuses it, so the clean-return fetch has to run first.
	 */
	private int weightDecimals;

	/**
	 * Customer of the current cart, set in actionsAfterProcess; actionDetails and
	 * actionSwapContainers pass its ID to the parent frame.
	 */
	private Customer customer;

	/**
	 * initialize creates the fields that contentPanelNorth lays out, so it has to run before the
	 * toolbars and content panel are built.
	 */
	public ScreenExchangeCartManualCount(DTODialogInfo dialogInfo, TSAppExchangeCart parentFrame) throws Exception {
		super(dialogInfo, parentFrame, 1);
		this.parentFrame = parentFrame;
		setAddLineBarToContent(false);
		initialize();

		setNorthToolbar((northPanel(res1.getString("titleManualCount"))));
		setContentNorth(contentPanelNorth());
		setSouthToolbar(toolbarPanel());
	}

	/**
	 * Bottom bar with Details on the left, Swap and Next in the centre and Stop on the right. Swap
	 * and Next start disabled and are switched only by updateButtons, once a container has been
	 * processed or the screen is reset.
	 */
	private JPanel toolbarPanel() {
		btnDetails = new ButtonTSUI(res1.getString("button.details"), true);
		btnDetails.setPreferredSize(TSSettingsUI.DIM_MENU_BUTTON);
		btnDetails.setFont(TSSettingsUI.MENU_FONT);
		btnDetails.addActionListener(ev -> actionDetails());
		btnDetails.setEnabled(true);

		btnSwapContainers = new ButtonTSUI(res1.getString("button.swapContainer"), true);
		btnSwapContainers.setPreferredSize(TSSettingsUI.DIM_MENU_BUTTON);
		btnSwapContainers.setFont(TSSettingsUI.MENU_FONT);
		btnSwapContainers.addActionListener(ev -> actionSwapContainers());
		btnSwapContainers.setEnabled(false);

		btnNextContainer = new ButtonTSUI(res1.getString("button.nextContainer"), true);
		btnNextContainer.setPreferredSize(TSSettingsUI.DIM_MENU_BUTTON);
		btnNextContainer.setFont(TSSettingsUI.MENU_FONT);
		btnNextContainer.addActionListener(ev -> actionNextContainer());
		btnNextContainer.setEnabled(false);

		btnExit = new ButtonTSUI(res1.getString("button.stop"), true);
		btnExit.setPreferredSize(TSSettingsUI.DIM_MENU_BUTTON);
		btnExit.setFont(TSSettingsUI.MENU_FONT);
		btnExit.addActionListener(ev -> actionStop());
		btnExit.setEnabled(true);

		JPanel content = new JPanel(new BorderLayout());
		content.add(btnDetails, BorderLayout.WEST);
		JPanel centerContent = new JPanel(new FlowLayout());
		centerContent.add(btnSwapContainers);
		centerContent.add(btnNextContainer);
		content.add(centerContent, BorderLayout.CENTER);
		content.add(btnExit, BorderLayout.EAST);

		return content;
	}

	/**
	 * Releases the scanner's COM ports and logs the user out on the server. The exit is in
	 * finally, so the JVM ends even when logout fails; that failure is only logged.
	 */
	private void actionStop() {
		idCodeField.closeComPorts();
		try {
			ProxyAppServer.getInstance().logoutAndUpdateUserTimestamp();
		} catch (Exception e) {
			ExceptionHandler.handleWithLogOnly(e, EMPTY_STRING);
		} finally {
			System.exit(0);
		}
	}

	/**
	 * Resets the displayed fields, processes the current container on the server, then returns
	 * focus to the ID code field for the next scan.
	 */
	private void actionNextContainer() {
		resetFields();
		processExchangeCart();
		idCodeField.grabFocus();
	}

	private void processExchangeCart() {
		try {
			// The server processes the container and cart and returns a packing note; on null
			// nothing is shown or printed.
			PackingNote packingNote = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo())
					.processExchangeCartAndGeneratePackingNote(getContainerScanInfo().getContainerID(), exchangeCart);
			if (packingNote != null) {
				// A note with status code "30" is reported in an error dialog that names its
				// number, and it is not printed.
				if ("30".equals(packingNote.getStatus().getCode())) {
					String message = MessageFormat.format(res1.getString("msgPackingNoteIsCompleted"),
							packingNote.getNoteNumber());
					JABSOptionPane.showConfirmDialog(getDialogInfo(), this, message, res.getString("msgError"),
							JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
				} else {
					// A note whose remark is exactly "Existing PackingNote" is not printed again;
					// every other note is.
					if (!"Existing PackingNote".equals(packingNote.getRemark())) {
						actionPrintPackingNote(packingNote);
					}
				}
			}
		} catch (ServerArchipelException e) {
			ExceptionHandler.handleWithDialog(e, "Error " + e.getMessage());
		}

	}

	/**
	 * Printing runs on a new single-thread executor so the Swing thread is not held by the report.
	 * shutdown in finally still lets the queued task run and then ends the thread. The catch
	 * covers only creating and submitting the task, not errors raised while the report prints.
	 */
	private void actionPrintPackingNote(PackingNote packingNote) {
		ExecutorService service = null;
		try {
			service = Executors.newSingleThreadExecutor();
			service.execute(() -> new PrintPackingNoteReport().printPackingNote(getDialogInfo(), packingNote,
					"TSExchangeCartManualCount"));
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, "Error " + e.getMessage());
		} finally {
			if (service != null) {
				service.shutdown();
			}
		}
	}

	/**
	 * Stores the customer ID and name, the container scan info and the cart on the parent frame
	 * before switching to screen 10.
	 */
	private void actionSwapContainers() {
		parentFrame.setCustomerInfo(customer.getID(), txtCustomer.getText());
		parentFrame.setContainerInfo(getContainerScanInfo());
		parentFrame.setExchangeCart(exchangeCart);
		showScreen(10);
	}

	/**
	 * Three header rows pair customer, department and distribution point with counted-in/expected
	 * and product/size. The fourth row holds both weights with their units. Below that, the
	 * products table spans columns 1 to 7 and the count field with its keypad spans columns 8 and
	 * 9.
	 */
	private JPanel contentPanelNorth() {
		JPanel mainPanel = new JPanel();
		ABSGridBagPanel gridBagPanel = new ABSGridBagPanel(getDialogInfo());

		int rowIndex = 1;
		gridBagPanel.addComponent(lblCustomer, rowIndex, 1, 1, 1);
		gridBagPanel.addComponent(txtCustomer, rowIndex, 2, 3, 1);
		gridBagPanel.addComponent(lblCountedIn, rowIndex, 5, 1, 1);
		gridBagPanel.addComponent(txtCountedIn, rowIndex, 6, 2, 1);
		gridBagPanel.addComponent(lblProduct, rowIndex, 8, 1, 1);
		// The post-increment in the last call of each row moves rowIndex to the next row once that
		// component is placed.
		gridBagPanel.addComponent(txtProduct, rowIndex++, 9, 1, 1, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL);

		gridBagPanel.addComponent(lblDepartment, rowIndex, 1, 1, 1);
		gridBagPanel.addComponent(txtDepartment, rowIndex, 2, 3, 1);
		gridBagPanel.addComponent(lblExpected, rowIndex, 5, 1, 1);
		gridBagPanel.addComponent(txtExpected, rowIndex, 6, 2, 1);
		gridBagPanel.addComponent(lblSize, rowIndex, 8, 1, 1);
		gridBagPanel.addComponent(txtSize, rowIndex++, 9, 1, 1, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL);

		gridBagPanel.addComponent(lblDistributionPoint, rowIndex, 1, 1, 1);
		gridBagPanel.addComponent(txtDistributionPoint, rowIndex++, 2, 3, 1);

		gridBagPanel.addComponent(lblCleanReturnWeight, rowIndex, 1, 1, 1);
		gridBagPanel.addComponent(txtCleanReturnWeight, rowIndex, 2, 1, 1);
		gridBagPanel.addComponent(lblWeightUnitCleanReturn, rowIndex, 3, 1, 1);
		// The 30-pixel left inset separates the calculated-weight pair from the clean-return pair
		// on the same row.
		gridBagPanel.addComponent(lblCalculatedWeight, rowIndex, 4, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0));
		gridBagPanel.addComponent(txtCalculatedWeight, rowIndex, 5, 1, 1);
		gridBagPanel.addComponent(lblWeightUnitCalculated, rowIndex, 6, 1, 1);
		rowIndex++;

		gridBagPanel.addComponent(productsTable, rowIndex, 1, 7, 5, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);

		ABSGridBagPanel countPanel = new ABSGridBagPanel(getDialogInfo());
		countPanel.addComponent(txtCount, 1, 1, 2, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE);
		countPanel.addComponent(kp, 2, 1, 2, 4);
		gridBagPanel.addComponent(countPanel, rowIndex, 8, 2, 5, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL);

		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(gridBagPanel, BorderLayout.CENTER);
		return mainPanel;
	}

	/**
	 * The inherited init helpers run first, creating the customer, product/size and count
	 * components that contentPanelNorth places next to the fields built here.
	 */
	protected void initialize() {
		initializeCustomerFields();
		initializeProductSizeFm();
		initializeCountTool();

		lblCalculatedWeight = new JLabel();
		lblCalculatedWeight.setText(res1.getString("screen.lblCalculatedW") + " ");
		lblCalculatedWeight.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);

		txtCalculatedWeight = new JABSRoundTextField(6);
		txtCalculatedWeight.setHorizontalAlignment(SwingConstants.CENTER);
		txtCalculatedWeight.setFont(TSSettingsNewTS.FONT_TEXT);
		txtCalculatedWeight.setEnabled(false);
		txtCalculatedWeight.setEditable(false);
		txtCalculatedWeight.setPreferredSize(TSAppExchangeCart.DIM_QTY);

		lblCleanReturnWeight = new JLabel();
		lblCleanReturnWeight.setText(res1.getString("screen.lblCleanReturnWeight") + " ");
		lblCleanReturnWeight.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);

		txtCleanReturnWeight = new JABSRoundTextField(6);
		txtCleanReturnWeight.setHorizontalAlignment(SwingConstants.CENTER);
		txtCleanReturnWeight.setFont(TSSettingsNewTS.FONT_TEXT);
		txtCleanReturnWeight.setEnabled(false);
		txtCleanReturnWeight.setPreferredSize(TSAppExchangeCart.DIM_QTY);

		lblCountedIn = new JLabel();
		lblCountedIn.setText(res1.getString("screen.lblCountedIn") + " ");
		lblCountedIn.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);

		txtCountedIn = new JABSRoundTextField(3);
		txtCountedIn.setHorizontalAlignment(SwingConstants.CENTER);
		txtCountedIn.setFont(TSSettingsNewTS.FONT_TEXT);
		txtCountedIn.setEnabled(false);
		txtCountedIn.setPreferredSize(TSAppExchangeCart.DIM_QTY);

		lblExpected = new JLabel();
		lblExpected.setText(res1.getString("screen.lblExpected") + " ");
		lblExpected.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);

		txtExpected = new JABSRoundTextField(3);
		txtExpected.setHorizontalAlignment(SwingConstants.CENTER);
		txtExpected.setFont(TSSettingsNewTS.FONT_TEXT);
		txtExpected.setEnabled(true);
		txtExpected.setEditable(false);
		// Starts at "0" so the call below paints the field green before any container is scanned.
		txtExpected.setText(ZERO_STRING);
		txtExpected.setPreferredSize(TSAppExchangeCart.DIM_QTY);
		setExpectedBackground();

		// The weight unit is read once from the server setting WEIGHTUNIT and labels both weight
		// fields.
		String weightUnit = ProxyAppServer.getInstance().getStringSettingValue("WEIGHTUNIT");

		lblWeightUnitCalculated = new JLabel();
		lblWeightUnitCalculated.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);
		lblWeightUnitCalculated.setText(" " + weightUnit + " ");

		lblWeightUnitCleanReturn = new JLabel();
		lblWeightUnitCleanReturn.setFont(TSSettingsNewTS.TITLED_BORDER_FONT);
		lblWeightUnitCleanReturn.setText(" " + weightUnit + " ");

		productsTable = new ExchangeCartProductsTable(getDialogInfo(), this);
		// The minimum size is fixed at the table's own preferred size before the preferred size is
		// overridden to 700 by 360.
		productsTable.setMinimumSize(productsTable.getPreferredSize());
		productsTable.setPreferredSize(new Dimension(700, 360));
	}

	private void actionDetails() {
		try {
			// Customer info is passed only once a scan has set the customer, so details can open
			// before any container; screen 9 is shown either way.
			if (customer != null && txtCustomer != null) {
				parentFrame.setCustomerInfo(customer.getID(), txtCustomer.getText());
			}
			showScreen(9);
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, "Error " + ex.getMessage());
		}
	}

	/**
	 * Loads the cart's linked products. On any failure the error is only logged and the table
	 * keeps its previous rows.
	 */
	protected void refreshTable() {
		List<ExchangeCartCycle> data = null;
		try {
			data = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo())
					.getProductsLinkedToExchangeCart(exchangeCart.getID());
		} catch (Exception e) {
			ExceptionHandler.handleWithLogOnly(e, e.getMessage());
			return;
		}
		productsTable.populateTable((ArrayList<ExchangeCartCycle>) data);
		// Focus moves to the count field only when a row is already selected, so a count can be
		// typed at once.
		if (productsTable.getTable().getSelectedRowCount() > 0) {
			txtCount.grabFocus();
		}
	}

	/**
	 * Green when the text is exactly "0", red for any other text; the text is white in both cases.
	 */
	private void setExpectedBackground() {
		if (ZERO_STRING.equals(txtExpected.getText())) {
			txtExpected.setBackground(TSSettingsNewTS.COLOR_LIGHT_GREEN);
		} else {
			txtExpected.setBackground(TSSettingsNewTS.COLOR_LIGHT_RED);
		}
		txtExpected.setForeground(Color.WHITE);
	}

	/**
	 * The order matters: the clean-return fetch sets weightDecimals, which the calculated weight
	 * then uses.
	 */
	public void populateWeight() {
		populateCleanReturnWeight();
		populateCalculatedWeight();
	}

	private void populateCleanReturnWeight() {
		String cleanReturnedWeight = EMPTY_STRING;
		try {
			DTODouble cleanReturnWeightDTO = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo())
					.getCleanReturnWeight(exchangeCart.getID());
			// The DTO carries the decimal count in its ID and the weight in number2, formatted
			// with width 6.
			weightDecimals = (int) cleanReturnWeightDTO.getID();
			cleanReturnedWeight = ABSDateUtils.formatDoubleValue(cleanReturnWeightDTO.getNumber2(), 6, weightDecimals);
		} catch (ServerArchipelException e) {
			ExceptionHandler.handleWithLogOnly(e, e.getMessage());
		}
		// After a server error the field is emptied and weightDecimals keeps its previous value.
		txtCleanReturnWeight.setText(cleanReturnedWeight);
	}

	private void populateCalculatedWeight() {
		String calculatedWeight = EMPTY_STRING;
		DTODouble calculatedWeightDTO = null;
		try {
			calculatedWeightDTO = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo())
					.getCalculatedWeightForExchangeCart(exchangeCart.getID());
			calculatedWeight = ABSDateUtils.formatDoubleValue(calculatedWeightDTO.getNumber2(), 6, weightDecimals);
		} catch (ServerArchipelException e) {
			ExceptionHandler.handleWithLogOnly(e, e.getMessage());
		}
		txtCalculatedWeight.setText(calculatedWeight);

		// When the server names a colour, the field is enabled and tinted through getColor with
		// white text. An empty name disables it and restores the default colours. A name other
		// than RED or GREEN gives a null background.
		if (calculatedWeightDTO != null && !calculatedWeightDTO.getName().isEmpty()) {
			txtCalculatedWeight.setEnabled(true);
			txtCalculatedWeight.setBackground(getColor(calculatedWeightDTO.getName()));
			txtCalculatedWeight.setForeground(Color.WHITE);
		} else {
			txtCalculatedWeight.setEnabled(false);
			txtCalculatedWeight.setBackground(null);
			txtCalculatedWeight.setForeground(null);
		}
	}

	/**
	 * Maps the server's colour name to the screen palette; unknown names return null, which makes
	 * the field take its parent's background.
	 */
	private Color getColor(String color) {
		switch (color) {
		case "RED":
			return TSSettingsNewTS.COLOR_LIGHT_RED;
		case "GREEN":
			return TSSettingsNewTS.COLOR_LIGHT_GREEN;
		default:
			return null;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}

	@Override
	protected void clearAllFields() {
	}

	/**
	 * On top of the inherited reset, clears the product info, count entry and table, and sets
	 * weights and totals to "0", so expected turns green. It also disables Swap and Next.
	 */
	@Override
	protected void resetFields() {
		super.resetFields();
		clearProductInfo();
		txtCount.setText(EMPTY_STRING);
		kp.setStrValue(EMPTY_STRING);
		productsTable.clearTable();

		txtCalculatedWeight.setText(ZERO_STRING);
		txtCleanReturnWeight.setText(ZERO_STRING);
		txtCountedIn.setText(ZERO_STRING);
		txtExpected.setText(ZERO_STRING);
		setExpectedBackground();

		updateButtons(false);
	}

	@Override
	protected void actionCount() throws TableModelConstraintException, ServerArchipelException {
		// A negative result from evaluateExpr is treated as invalid: the keypad is cleared and no
		// row changes.
		int counted = evaluateExpr(txtCount.getText());
		if (counted >= 0) {
			kp.setStrValue(String.valueOf(counted));
			txtCount.grabFocus();
			int noOfRows = productsTable.getTableModel().getRowCount();
			if (noOfRows > 0) {
				// The selected view row is mapped to its model row, so a sorted table still
				// updates the right product.
				int row = productsTable.getTable().convertViewRowToModelRow(productsTable.getTable().getSelectedRow());
				ExchangeCartCycle ecc = (ExchangeCartCycle) productsTable.getTableModel().getObjectAt(row);
				if (ecc.isCodeUniquely()) {
					// uniquely coded items cannot be counted manually
					JABSOptionPane.showConfirmDialog(getDialogInfo(), this,
							res1.getString("msgUniqueItemCannotBeCounted"), res.getString("msgError"),
							JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
					// The keypad falls back to the stored count for the row that cannot be
					// counted.
					kp.setStrValue(String.valueOf(ecc.getCountedIn()));
					return;
				}
				// the stored count excludes the items already scanned in
				ecc.setCountedIn(counted - ecc.getCalculatedScannedIn());

				// The count is written to the COUNTEDIN column on the server before the table row
				// and calculated weight are refreshed. For example, entering 12 on a row with 5
				// calculated scanned in stores 7.
				ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).genericUpdateColumn(ExchangeCartCycle.class,
						"ExchangeCartCycle", "COUNTEDIN", "ExchangeCartCycle_ID", ecc.getID(), ecc.getCountedIn());
				productsTable.tableModel.updateObject(row, ecc);
				populateCalculatedWeight();
				// Selection moves to the next row when there is one, so counts can be entered row
				// after row; on the last row it stays.
				if (noOfRows > row + 1) {
					productsTable.table.setRowSelectionInterval(row + 1, row + 1);
				}
			}
		} else {
			kp.setStrValue(EMPTY_STRING);
			txtCount.grabFocus();
		}
	}

	@Override
	protected void actionsAfterProcess() {
		// With a scanned container, takes the customer from the cart's distribution point
		// department, loads header, products, weights and totals, and enables Swap and Next.
		// Without one, it resets the screen.
		if (getContainerScanInfo() != null) {
			customer = exchangeCart.getDistributionPoint().getDepartment().getCustomer();
			populateHeaderInfo();
			refreshTable();
			populateWeight();
			populateExpectedAndScannedIn();
			updateButtons(true);
		} else {
			resetFields();
			updateButtons(false);
		}
	}

	private void updateButtons(boolean enable) {
		btnSwapContainers.setEnabled(enable);
		btnNextContainer.setEnabled(enable);
	}

	private void populateExpectedAndScannedIn() {
		try {
			// Today's date is sent as a long, so the totals cover the current day at the cart's
			// distribution point.
			Date currentDate = Date.valueOf(LocalDate.now());
			DTONumber expectedDTO = ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo())
					.getCountedInAndScannedInExchangeCartsForDistrPoint(
							exchangeCart.getDistributionPoint().getID(),
							ABSDateUtils.fromDateToLong(currentDate), 1);
			// The DTO's ID is shown as expected and its number as counted in. On error both keep
			// their previous values and only a log entry is written.
			txtExpected.setText("" + expectedDTO.getID());
			txtCountedIn.setText("" + expectedDTO.getNumber());
			setExpectedBackground();
		} catch (ServerArchipelException e) {
			ExceptionHandler.handleWithLogOnly(e, e.getMessage());
		}
	}

	/**
	 * Zero shows as an empty count instead of "0"; any other value fills both the count field and
	 * the keypad.
	 */
	public void setDefaultCount(int count) {
		if (count != 0) {
			txtCount.setText("" + count);
			kp.setStrValue(String.valueOf(count));
		} else {
			txtCount.setText("");
			kp.setStrValue(String.valueOf(EMPTY_STRING));
		}
	}

	@Override
	protected boolean validateAndGetExchangeCart(ContainerScanInfo containerscan, boolean result) {
		// The server reports the outcome by throwing ExchangeCartValidationException, which also
		// carries the cart. The cart is stored from it, and for message types other than 6
		// showErrorsAndWarnings decides the result. If validation returns normally, exchangeCart
		// is not set here and the incoming result is returned unchanged.
		long dateL = ABSDateUtils.fromDateToLong(new java.sql.Date(System.currentTimeMillis()));
		try {
			ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).validateExchangeCart(containerscan.getContainerID(),
					dateL, "TSExchangeCartManualCount");
		} catch (ExchangeCartValidationException e) {
			exchangeCart = e.getExchangeCart();
			if (e.getMessageType() != 6) {
				result = showErrorsAndWarnings(e.getMessageType());
			}
		} catch (ServerArchipelException e) {
			// Other server errors show a dialog and return the incoming result.
			ExceptionHandler.handleWithDialog(e, "");
		}
		return result;
	}

	@Override
	public void setInitialMode() {
		super.setInitialMode();
		// The screen reloads only when the parent frame holds both container info and a
		// replacement ID code and this screen still has a container.
		if (parentFrame.getContainerInfo() != null && getContainerScanInfo() != null
				&& parentFrame.getContainerReplacementIDCode() != null) {
			refreshFieldsAfterSwap();
		}
	}

	/**
	 * Loads scan info for the replacement code from the scan manager and puts the code into the ID
	 * field, made editable. If loading fails it is only logged, and the field is still filled.
	 */
	private void refreshFieldsAfterSwap() {
		try {
			containerScanInfo = ProxyAppServer.getInstance().getScanMgr(getDialogInfo())
					.getContainerInfoForScan(parentFrame.getContainerReplacementIDCode());
		} catch (Exception e) {
			ExceptionHandler.handleWithLogOnly(e, EMPTY_STRING);
		}
		idCodeField.setEditable(true);
		idCodeField.setText(parentFrame.getContainerReplacementIDCode());
	}
}
