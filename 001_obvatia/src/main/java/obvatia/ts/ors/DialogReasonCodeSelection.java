/*
 * Shows a pop-up with one button per reason code from the garment manager, each labelled "code -
 * description", and Cancel as the last button. The content is set under the title and packed in
 * the constructor. A code button calls select, which passes a SelectedItemEvent carrying that
 * ReasonCode to every registered listener and then disposes the dialog; Cancel only disposes it.
 * The dialog is modal, so listeners have to be added before it is shown.
 */
package obvatia.ts.ors;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.garment.ReasonCode;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.SelectedItemEvent;
import obvatia.ts.SelectedItemListener;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.newts.JBasePopUpDialogNewTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

/**
 * Lets the user choose a reason code (a button each); the listeners hear of the one chosen. Cancel
 * chooses none.
 */
public class DialogReasonCodeSelection extends JBasePopUpDialogNewTS {

	private static final long serialVersionUID = 1L;

	private final transient ABSResourceBundle resOrs = ABSResourceBundle.getBundle("TSAppAssembleORPacks_Res");
	private final transient List<SelectedItemListener> listeners = new ArrayList<SelectedItemListener>();

	public DialogReasonCodeSelection(DTODialogInfo dialogInfo, Frame parent) {
		super(dialogInfo, parent);
		// Zero rows with one column gives one full-width row per button, however many codes there
		// are.
		JPanel content = new JPanel(new GridLayout(0, 1, 5, 5));
		try {
			for (ReasonCode rc : ProxyAppServer.getInstance().getGarmentMgr(dialogInfo).genericGetAll(new SelectionCriteria(), ReasonCode.class)) {
				ButtonTSUI button = new ButtonTSUI(rc.getCode() + " - " + rc.getDescription());
				button.addActionListener(e -> select(rc));
				content.add(button);
			}
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
		ButtonTSUI btnCancel = new ButtonTSUI(res.getString("Cancel"), true);
		btnCancel.addActionListener(this);
		content.add(btnCancel);
		setContent(content);
		pack();
	}

	@Override
	public String getDialogTitle() {
		return resOrs.getString("titleReasonCode");
	}

	public void addSelectedItemListener(SelectedItemListener listener) {
		listeners.add(listener);
	}

	private void select(ReasonCode reasonCode) {
		// Listeners are told in the order they were added, before the dialog goes away.
		for (SelectedItemListener l : listeners) {
			l.itemSelected(new SelectedItemEvent(this, reasonCode));
		}
		dispose();
	}

	/**
	 * Cancel: closes the dialog, no reason code chosen.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
