package obvatia.ts.pwb;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.forms.JABSDialog;
import obvatia.ts.ButtonTS;
import obvatia.ts.TSSettings;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * A dialog of the sort device scan for a part of a count code: the candidate whose short count code is
 * the code, or the list of those whose code starts with it to choose one of.
 * @param <T> the candidates
 */
public abstract class DialogSelectShortCodeSortDevice<T> extends JABSDialog {

	private static final long serialVersionUID = 1L;

	protected final transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSSortDeviceScan_Res");
	protected final JLabel lblInfo = new JLabel();
	private final JList<T> list = new JList<T>();
	protected transient Customer customer;
	private String shortCode = "";
	private transient T selected;

	protected DialogSelectShortCodeSortDevice(DTODialogInfo dialogInfo, Frame parent, String title) {
		super(dialogInfo, parent);
		setModal(true);
		setTitle(title);
		lblInfo.setFont(TSSettings.BUTTON_BIG_FONT);
		list.setFont(TSSettings.BUTTON_BIG_FONT);
		list.setFixedCellHeight(50);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel buttons = new JPanel(new GridLayout(1, 2, 4, 1));
		buttons.add(new ButtonTS(res.getString("Ok"), e -> {
			selected = list.getSelectedValue();
			setVisible(false);
		}));
		buttons.add(new ButtonTS(res.getString("Cancel"), e -> setVisible(false)));
		getContentPane().add(lblInfo, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(600, 450);
		setLocationRelativeTo(parent);
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	/**
	 * @param shortCode the part of the count code the candidate is looked for with
	 */
	public void setShortCode(String shortCode) {
		this.shortCode = shortCode == null ? "" : shortCode;
	}

	/**
	 * @return all candidates
	 */
	protected abstract List<T> candidates() throws Exception;

	protected abstract String shortCountCode(T candidate);

	private List<T> candidatesOrNone() {
		try {
			return candidates();
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
			return new ArrayList<T>();
		}
	}

	/**
	 * @return the candidate whose short count code is the code, null when none is
	 */
	protected T exactMatch() {
		return candidatesOrNone().stream().filter(c -> shortCode.equalsIgnoreCase(shortCountCode(c))).findFirst().orElse(null);
	}

	/**
	 * Lists the candidates whose short count code starts with the code, none chosen yet.
	 */
	protected void refreshStartingWithShortCode() {
		selected = null;
		List<T> found = candidatesOrNone().stream()
				.filter(c -> shortCountCode(c) != null && shortCountCode(c).toUpperCase().startsWith(shortCode.toUpperCase())).collect(Collectors.toList());
		list.setListData(new java.util.Vector<T>(found));
	}

	/**
	 * @return the candidate chosen, null when the user cancelled
	 */
	protected T selected() {
		return selected;
	}
}
