/*
 * Lists the work orders whose shipped flag is "N" in a read-only, single-selection table and lets
 * the user take one up. setInitialMode reloads them from the garment manager and adds one row per
 * work order in list order. Take up stores the selected work order on the parent frame and shows
 * screen 7; Stop calls the parent's shoutDown. The title and toolbar-button helpers are shared
 * with the details screen.
 */
package obvatia.ts.stockroomshipping;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.garment.WorkOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.UI.JABSOptionPane;
import obvatia.ts.UI.TSSettingsUI;
import obvatia.ts.newts.JBasePanelNewTS;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

/**
 * Screen 6 of the stockroom shipping: the work orders waiting to be shipped; the user touches one and
 * takes it up (screen 7 shows it).
 */
public class ScreenStockroomShipping extends JBasePanelNewTS {

	private static final long serialVersionUID = 1L;

	private final TSAppStockroomShipping parentFrame;
	private final DefaultTableModel model;
	private final JTable table;
	private final ButtonTSUI btnTakeUp;
	private final ButtonTSUI btnStop;
	/**
	 * Kept parallel to the table: row i shows workOrders.get(i), and actionPerformed relies on
	 * that, as the table has no sorter.
	 */
	private transient List<WorkOrder> workOrders = new ArrayList<WorkOrder>();

	public ScreenStockroomShipping(DTODialogInfo dialogInfo, TSAppStockroomShipping parentFrame) {
		super(dialogInfo, parentFrame);
		this.parentFrame = parentFrame;
		res = ABSResourceBundle.getBundle("StockroomShipping_Res");

		setNorthToolbar(titlePanel(res.getString("lblFormTitle")));

		// Five columns, in the same order as the values each row gets in setInitialMode.
		model = new DefaultTableModel(new String[] { res.getString("colWorkOrder"), res.getString("colDescription"),
				res.getString("colCustomer"), res.getString("colPieces"), res.getString("colDestination") }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				// No cell can be edited; the table only serves to choose a row.
				return false;
			}
		};
		table = new JTable(model);
		table.setFont(TSSettingsNewTS.FONT_TEXT);
		table.getTableHeader().setFont(TSSettingsUI.MENU_FONT);
		table.setRowHeight(50);
		// At most one row, so getSelectedRow names the single work order to take up.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setContentSouth(new JScrollPane(table));

		btnTakeUp = toolbarButton("btnTakeUp", res, this);
		btnStop = toolbarButton("btnStop", res, this);
		JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		toolbar.add(btnTakeUp);
		toolbar.add(btnStop);
		setSouthToolbar(toolbar);
	}

	/**
	 * @return the title of a screen, for its north toolbar
	 */
	static JPanel titlePanel(String text) {
		JLabel title = new JLabel(text);
		title.setFont(TSSettingsUI.TITLE_FONT);
		JPanel north = new JPanel(new BorderLayout());
		north.add(title, BorderLayout.WEST);
		return north;
	}

	/**
	 * @return a button of a toolbar, its text under the key of the resources
	 */
	static ButtonTSUI toolbarButton(String key, ABSResourceBundle res, ActionListener listener) {
		ButtonTSUI b = new ButtonTSUI(res.getString(key), true);
		b.setPreferredSize(TSSettingsUI.DIM_MENU_BUTTON);
		b.setFont(TSSettingsUI.MENU_FONT);
		// Both screens pass themselves as listener, so one actionPerformed handles all their
		// toolbar buttons and tells them apart by source.
		b.addActionListener(listener);
		return b;
	}

	/**
	 * Shows the work orders not shipped yet.
	 */
	@Override
	public void setInitialMode() {
		// Clears the old rows first, so a reload does not show a work order twice.
		model.setRowCount(0);
		try {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("shipped", SelectionCriteria.EQUAL, "N", 9);
			workOrders = ProxyAppServer.getInstance().getGarmentMgr(getDialogInfo()).genericGetAll(sc, WorkOrder.class);
			for (WorkOrder wo : workOrders) {
				// The destination is the business unit's description, or the depot's when the work
				// order has no business unit.
				model.addRow(new Object[] { wo.getCode(), wo.getDescription(), wo.getCustomer(), wo.getPieces(),
						ScreenStockroomShippingDetails.getDestination(wo) });
			}
		} catch (Exception e) {
			// On failure the error is handled, the table stays empty and the screen still goes on
			// to its initial mode.
			ExceptionHandler.handle(e);
		}
		super.setInitialMode();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnStop) {
			parentFrame.shoutDown();
		} else if (e.getSource() == btnTakeUp) {
			int row = table.getSelectedRow();
			// Without a selection the user is warned and stays on this screen.
			if (row < 0) {
				JABSOptionPane.showConfirmDialog(getDialogInfo(), parentFrame, res.getString("msgSelectWorkOrder"),
						res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
				return;
			}
			// Set before showing screen 7, whose setInitialMode reads the selected work order from
			// the parent frame.
			parentFrame.setSelectedWorkOrder(workOrders.get(row));
			showScreen(7);
		}
	}
}
