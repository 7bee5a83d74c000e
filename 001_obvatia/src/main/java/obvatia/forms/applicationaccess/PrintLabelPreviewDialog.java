package obvatia.forms.applicationaccess;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.scan.UniqueItem;
import obvatia.scan.ABSScanSettings;
import obvatia.swing.ABSSettings;

/**
 * Shows the label of an item as its layout lays it out; made, it shows at once and waits for the user.
 */
public class PrintLabelPreviewDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * @param noOfCopies the copies of the label
	 * @param labelPrinter the printer of the label, null for none chosen
	 * @param labelType the kind of label (1 = the item's own label)
	 */
	public PrintLabelPreviewDialog(DTODialogInfo dialogInfo, Frame owner, UniqueItem uniqueItem, int noOfCopies, LabelPrinter labelPrinter,
			LabelLayout labelLayout, int labelType) {
		super(owner, labelLayout.getDescription(), true);
		JTextArea label = new JTextArea(labelLayout.getLayout().replace("{IDCODE}", uniqueItem.getPrimaryID())
				.replace("{PRODUCT}", uniqueItem.getProduct().getDescription(ABSSettings.getCurrentLanguage()).getDescription())
				.replace("{SIZE}", uniqueItem.getSizeDefinition().getCode()));
		label.setEditable(false);
		label.setFont(ABSScanSettings.IDCODE_FONT);
		JButton btnClose = new JButton("OK");
		btnClose.addActionListener(e -> dispose());
		getContentPane().add(label, BorderLayout.CENTER);
		getContentPane().add(btnClose, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
	}
}
