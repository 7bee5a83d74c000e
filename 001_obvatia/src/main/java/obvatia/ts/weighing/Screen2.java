/*
 * Shows the lines of the parent's current weighing ticket in a table. In mode 1 the user fills the
 * chosen cell from the keypad or the scale, and the whole ticket is stored through the delivery
 * manager after each value. setMode must come before setInitialMode, which loads the lines into
 * the model and enables the new-line and credit buttons only in mode 1. With a scale attached,
 * choosing a cell in column 4 or 5 makes the parent start sending scale events.
 */
package obvatia.ts.weighing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.delivery.WeighingTicketLine;
import obvatia.models.delivery.TSWeighingTicketLineTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.ButtonTS;
import obvatia.ts.IMainApplicationTS;
import obvatia.ts.IScreenTS;
import obvatia.ts.KeypadNumeric;
import obvatia.ts.MainApplicationTS;
import obvatia.ts.OptionPaneTS;
import obvatia.ts.TSSettings;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * Screen 2 of the weighing ticket program: the lines of the ticket. In mode 1 the weights (and
 * containers) are entered in the chosen cell: typed on the keypad, from the scale or scanned; each
 * change is stored. In mode 2 the ticket is only shown. The ticket is printed from here.
 */
public class Screen2 extends JPanel implements IScreenTS {

	private static final long serialVersionUID = 1L;

	private final transient DTODialogInfo dialogInfo;
	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSWeighing_Res");
	private final TSWeighingTicketLineTableModel model;
	private final JTable table;
	private final JPanel keypadPanel = new JPanel(new BorderLayout());
	private final ButtonTS btnNewLine = new ButtonTS();
	/** pressed: the weights entered are credited */
	private final JToggleButton btnCredit = new JToggleButton();
	private transient TSAppWeighingTicket tsParent;
	private boolean weighingScaleAttached;
	/**
	 * Only mode 1 accepts input; any other value leaves the table read-only.
	 */
	private int mode;

	public Screen2(DTODialogInfo dialogInfo) {
		super(new BorderLayout());
		this.dialogInfo = dialogInfo;
		// Container recording comes from the running application, which must be a
		// TSAppWeighingTicket.
		model = new TSWeighingTicketLineTableModel(((TSAppWeighingTicket) MainApplicationTS.getInstance()).hasContainerRecording());
		table = new JTable(model);
		table.setFont(TSSettings.SWING_FONT);
		table.setRowHeight(30);
		table.setCellSelectionEnabled(true);
		table.setDefaultRenderer(NetWeight.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int col) {
				super.getTableCellRendererComponent(t, value, selected, focus, row, col);
				// The colour is set on every call, null when the line is not a credit, so red does
				// not carry over to the next cell this renderer draws.
				setForeground(((NetWeight) value).isCredit() ? Color.red : null);
				return this;
			}
		});
		// Both selection models are watched, because moving to another column in the same row
		// changes only the column selection.
		table.getSelectionModel().addListSelectionListener(e -> weighOnScale());
		table.getColumnModel().getSelectionModel().addListSelectionListener(e -> weighOnScale());

		btnNewLine.setText(res.getString("btnNewLine_Text"));
		btnNewLine.addActionListener(e -> addLine());
		btnCredit.setText(res.getString("btnCredit_Text"));
		btnCredit.setFont(TSSettings.SWING_FONT);
		// Not focusable, so pressing it does not take the focus from the table.
		btnCredit.setFocusable(false);
		JPanel buttons = new JPanel(new GridLayout(0, 1, 4, 4));
		buttons.add(btnNewLine);
		buttons.add(btnCredit);
		buttons.add(button("btnPrint_Text", false));
		buttons.add(button("btnReprint_Text", true));
		ButtonTS btnBack = new ButtonTS();
		btnBack.setText(res.getString("btnBack_Text"));
		btnBack.addActionListener(e -> {
			try {
				tsParent.displayScreen(1);
			} catch (Exception ex) {
				ExceptionHandler.handleWithDialog(ex, ex.getMessage());
			}
		});
		buttons.add(btnBack);
		ButtonTS btnQuit = new ButtonTS();
		btnQuit.setText(res.getString("btnQuit_Text"));
		btnQuit.addActionListener(e -> tsParent.shutDown());
		buttons.add(btnQuit);
		JPanel east = new JPanel(new BorderLayout());
		east.add(keypadPanel, BorderLayout.NORTH);
		east.add(buttons, BorderLayout.CENTER);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(east, BorderLayout.EAST);
	}

	/**
	 * @return a button that prints the ticket, as a reprint or not
	 */
	private ButtonTS button(String key, boolean reprint) {
		ButtonTS b = new ButtonTS();
		b.setText(res.getString(key));
		b.addActionListener(e -> {
			try {
				tsParent.printReport(reprint);
			} catch (Exception ex) {
				// Any print failure shows the same print-error text, not the exception's.
				ExceptionHandler.handleWithDialog(ex, res.getString("msgErrorPrint"));
			}
		});
		return b;
	}

	/**
	 * The scale sends its next weight when a gross or tare weight is chosen.
	 */
	private void weighOnScale() {
		// All four must hold: a scale, mode 1, a selected row, and column 4 or 5; otherwise a
		// selection change does nothing.
		if (weighingScaleAttached && mode == 1 && table.getSelectedRow() >= 0 && (getSelectedColumn() == 4 || getSelectedColumn() == 5)) {
			tsParent.startSendingEvents();
		}
	}

	private void addLine() {
		WeighingTicket wt = (WeighingTicket) tsParent.getDataObject();
		// The line number is the ticket's current line count plus one: 4 on a ticket with 3 lines.
		model.addObject(new WeighingTicketLine((short) (wt.getWeighingTicketLines().size() + 1), null, null, null));
		// Selecting column 4 of the new row fires the selection listeners, so an attached scale
		// starts weighing the new line at once.
		table.changeSelection(model.getRowCount() - 1, 4, false, false);
	}

	/**
	 * Enters the text (a weight, a container) in the chosen cell and stores the ticket.
	 */
	public void keypadTextEntered(String keypadText) {
		int row = table.getSelectedRow();
		int col = getSelectedColumn();
		// Input is ignored outside mode 1, without a selected row, or on a cell the model will not
		// edit.
		if (mode != 1 || row < 0 || !model.isCellEditable(row, col)) {
			return;
		}
		try {
			// The scale flag and the credit toggle go with the text so the model can set the
			// value.
			model.setValueAt(keypadText, row, col, weighingScaleAttached, btnCredit.isSelected());
			ProxyAppServer.getInstance().getDeliveryMgr(dialogInfo).genericUpdate((WeighingTicket) tsParent.getDataObject());
		} catch (RuntimeException ex) {
			OptionPaneTS.showMessageDialog(this, ex.getMessage(), res.getString("Error"), JOptionPane.ERROR_MESSAGE);
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
		}
	}

	public int getSelectedColumn() {
		return table.getSelectedColumn();
	}

	public void setWeighingScaleAttached(boolean weighingScaleAttached) {
		this.weighingScaleAttached = weighingScaleAttached;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setInitialMode() {
		model.setData(((WeighingTicket) tsParent.getDataObject()).getWeighingTicketLines());
		btnNewLine.setEnabled(mode == 1);
		btnCredit.setEnabled(mode == 1);
		// The credit toggle is released each time the screen is set up, so a new visit starts
		// without credit.
		btnCredit.setSelected(false);
	}

	public void setTSParent(IMainApplicationTS mainAppTS) {
		tsParent = (TSAppWeighingTicket) mainAppTS;
	}

	public void addKeyadNumeric(KeypadNumeric keypad) {
		keypadPanel.add(keypad, BorderLayout.CENTER);
		// The keypad takes decimals while it is on this screen and is set back to type 0 when it
		// leaves.
		keypad.setType(KeypadNumeric.TYPE_DECIMAL);
	}

	public void removeKeyadNumeric(KeypadNumeric keypad) {
		keypadPanel.remove(keypad);
		keypad.setType(0);
	}

	public void setScreenNumber(int screenNumber) {
	}

	/**
	 * No toolbar or title; the screen-number, close and change hooks do nothing.
	 */
	public Box getToolBar() {
		return null;
	}

	public String getTitle() {
		return null;
	}

	public void close() {
	}

	public void stateChanged(ChangeEvent e) {
	}
}
