/*
 * Builds a pop-up from one box place: it reads the place's CleanRoomBoxLocation and the given
 * packing note, lays three label and value rows into a grid bag panel, and adds an OK button that
 * closes the dialog. The title is built from the place's box ID each time it is asked for. The
 * note may be null, but the place must hold a product, since its code and description are read.
 */
package obvatia.ts.cleanroom;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.scan.CleanRoomBoxLocation;
import obvatia.swing.ABSGridBagPanel;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.newts.JBasePopUpDialogNewTS;
import obvatia.ts.newts.TSSettingsNewTS;
import obvatia.util.ABSResourceBundle;

/**
 * Shows what the box of a place holds: the packing note, the product and the pieces.
 */
public class BoxDetailsDlg extends JBasePopUpDialogNewTS {

	private static final long serialVersionUID = 1L;

	private final transient ABSResourceBundle resCR = ABSResourceBundle.getBundle("TSCleanRoom_Res");
	private final BoxButtonCR box;

	/**
	 * @param dialogType the dialog of the last code scanned
	 */
	public BoxDetailsDlg(DTODialogInfo dialogInfo, Frame parent, BoxButtonCR box, PackingNote packingNote, int dialogType) {
		super(dialogInfo, parent);
		this.box = box;
		CleanRoomBoxLocation crbl = box.getCRBL();
		// Each row is a label and its value; the note number is blank without a note, and the
		// product code plus a space goes before the description only when there is a code, e.g.
		// code "A12" and "Towel" give "A12 Towel".
		String[][] rows = { { resCR.getString("lblNoteNumber"), packingNote != null ? String.valueOf(packingNote.getNoteNumber()) : "" },
				{ resCR.getString("lblProduct"), (crbl.getProduct().getCode() == null ? "" : crbl.getProduct().getCode() + " ") + crbl.getProduct().getDescription() },
				{ resCR.getString("colPieces"), String.valueOf(box.getProductCount()) } };
		ABSGridBagPanel content = new ABSGridBagPanel(dialogInfo);
		// Grid rows and columns count from 1, so the array indexes are shifted by one; with three
		// rows the OK button goes to row 4, column 2, at the line end.
		for (int row = 1; row <= rows.length; row++) {
			for (int column = 1; column <= 2; column++) {
				JLabel label = new JLabel(rows[row - 1][column - 1]);
				label.setFont(TSSettingsNewTS.FONT_TEXT);
				content.addComponent(label, row, column, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.NONE);
			}
		}
		ButtonTSUI btnOk = new ButtonTSUI(res.getString("btnOk"), true);
		btnOk.addActionListener(this);
		content.addComponent(btnOk, rows.length + 1, 2, 1, 1, GridBagConstraints.LINE_END, GridBagConstraints.NONE);
		setContent(content);
		pack();
	}

	@Override
	public String getDialogTitle() {
		return resCR.getString("titleBox") + " " + box.getBoxNumber();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The OK button is the only source of actions, so any action closes the dialog.
		dispose();
	}
}
