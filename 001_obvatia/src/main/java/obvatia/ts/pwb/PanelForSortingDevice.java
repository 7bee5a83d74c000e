package obvatia.ts.pwb;

import java.awt.BorderLayout;

import javax.swing.JFrame;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.pwb.URIScanInfo;
import obvatia.forms.JABSPanel;
import obvatia.ts.ButtonTS;
import obvatia.ts.OptionPaneTS;
import obvatia.util.ABSResourceBundle;

/**
 * The button beside the scan of a sorting device: for the box of the item scanned, confirm an empty
 * box (type 0), an extra box (type 1) or the item placed in the SorTexx compartment (type 2). The
 * listener is told when the user confirms.
 * @param <T> the scan the box is of
 */
public class PanelForSortingDevice<T> extends JABSPanel {

	private static final long serialVersionUID = 1L;

	private static final String[] TEXTS = { "btnEmptyBox", "btnExtraBox", "btnItemPlaced" };

	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSPWB_Res");
	private final ButtonTS button = new ButtonTS();
	private final int type;
	private final transient IPopupListener listener;
	private final JFrame parent;
	private transient T currentInfo;
	private int boxNumber;
	private boolean shouldEnableBtn;

	/**
	 * @param type 0 = empty box, 1 = extra box, 2 = SorTexx
	 */
	public PanelForSortingDevice(DTODialogInfo dialogInfo, int type, IPopupListener listener, JFrame parent) {
		super(dialogInfo);
		this.type = type;
		this.listener = listener;
		this.parent = parent;
		button.setText(res.getString(TEXTS[type]));
		button.addActionListener(e -> confirm());
		button.setEnabled(false);
		setLayout(new BorderLayout());
		add(button, BorderLayout.CENTER);
	}

	private void confirm() {
		if (OptionPaneTS.showConfirmDialog(parent, res.getString(TEXTS[type]) + ": " + boxNumber, res.getString("Question"),
				OptionPaneTS.YES_NO_OPTION, OptionPaneTS.QUESTION_MESSAGE) == OptionPaneTS.YES_OPTION) {
			listener.popupClosedOk();
		}
	}

	/**
	 * @param info the scan, null for none
	 */
	public void setCurrentInfo(T info, int boxNumber) {
		this.currentInfo = info;
		this.boxNumber = boxNumber;
	}

	public void enableAction(boolean enabled) {
		button.setEnabled(enabled && currentInfo instanceof URIScanInfo);
	}

	public void setShouldEnableBtn(boolean shouldEnableBtn) {
		this.shouldEnableBtn = shouldEnableBtn;
	}

	public void enableActionIfShouldBeEnabled() {
		enableAction(shouldEnableBtn);
	}

	public void enableBtn(boolean enabled) {
		button.setEnabled(enabled);
	}

	public void setBtnVisible(boolean visible) {
		button.setVisible(visible);
	}
}
