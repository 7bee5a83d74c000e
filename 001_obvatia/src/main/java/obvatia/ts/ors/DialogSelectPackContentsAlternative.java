package obvatia.ts.ors;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.ors.PackContentsAlternative;
import obvatia.dto.ors.DTOAssemblePackContents;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.newts.JBasePopUpDialogNewTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

/**
 * Lets the user choose what fills a content of the pack: the content's own product or one of its
 * alternatives (a button each). Cancel keeps the choice made before.
 */
public class DialogSelectPackContentsAlternative extends JBasePopUpDialogNewTS {

	private static final long serialVersionUID = 1L;

	private final transient ABSResourceBundle resOrs = ABSResourceBundle.getBundle("TSAppAssembleORPacks_Res");
	private PackContentsAlternative selectRecord;

	/**
	 * @param current the alternative chosen before, null for the content's own product
	 */
	public DialogSelectPackContentsAlternative(DTODialogInfo dialogInfo, Frame parent, DTOAssemblePackContents content,
			PackContentsAlternative current) {
		super(dialogInfo, parent);
		selectRecord = current;
		JPanel buttons = new JPanel(new GridLayout(0, 1, 5, 5));
		addButton(buttons, content.getProduct().getCode() + " | " + content.getProduct().getDescription() + " | "
				+ content.getSizeDefinition().getCode(), null);
		try {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("packContentsID", SelectionCriteria.EQUAL, content.getID(), 9);
			for (PackContentsAlternative alternative : ProxyAppServer.getInstance().getOrsMgr(dialogInfo).genericGetAll(sc,
					PackContentsAlternative.class)) {
				addButton(buttons, alternative.getProduct().getCode() + " | " + alternative.getProduct().getDescription() + " | "
						+ alternative.getSizeDefinition().getCode(), alternative);
			}
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
		ButtonTSUI btnCancel = new ButtonTSUI(res.getString("Cancel"), true);
		btnCancel.addActionListener(this);
		buttons.add(btnCancel);
		setContent(buttons);
		pack();
	}

	private void addButton(JPanel buttons, String text, PackContentsAlternative alternative) {
		ButtonTSUI button = new ButtonTSUI(text);
		button.addActionListener(e -> {
			selectRecord = alternative;
			dispose();
		});
		buttons.add(button);
	}

	@Override
	public String getDialogTitle() {
		return resOrs.getString("titleAlternatives");
	}

	/**
	 * @return the alternative chosen, null for the content's own product
	 */
	public PackContentsAlternative getSelectRecord() {
		return selectRecord;
	}

	/**
	 * Cancel: closes the dialog, the choice made before kept.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
