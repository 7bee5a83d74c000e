/*
 * Collects a passer-by's name, address and remark in a modal dialog that the constructor itself
 * shows, so constructing it blocks until the dialog closes. Afterwards the caller reads
 * isOkPressed and the trimmed field values. clear empties the fields and resets the flag for
 * reuse.
 */
package obvatia.ts.pwb;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Address;
import obvatia.forms.JABSDialog;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSStringTextField;
import obvatia.ts.ButtonTS;
import obvatia.util.ABSResourceBundle;

/**
 * The dialog the name and address of a passer-by (or of the client behind a pool) are written in;
 * it is shown when made.
 */
public class DialogPasserByClient extends JABSDialog {

	private static final long serialVersionUID = 1L;

	private final JABSStringTextField txtName = new JABSStringTextField();
	private final JABSStringTextField txtStreet = new JABSStringTextField();
	private final JABSStringTextField txtZipCode = new JABSStringTextField();
	private final JABSStringTextField txtCity = new JABSStringTextField();
	private final JABSStringTextField txtRemark = new JABSStringTextField();
	private boolean okPressed;

	public DialogPasserByClient(DTODialogInfo dialogInfo, Frame parent) {
		super(dialogInfo, parent);
		setModal(true);
		ABSResourceBundle res = ABSResourceBundle.getBundle("TSPWB_Res");
		setTitle(res.getString("titlePasserBy"));
		ABSGridBagPanel fields = new ABSGridBagPanel(dialogInfo);
		// Parallel arrays: resource key i labels field i, and both go in grid row i + 1.
		String[] labels = { "lblName", "lblStreet", "lblZipCode", "lblCity", "lblRemark" };
		JABSStringTextField[] texts = { txtName, txtStreet, txtZipCode, txtCity, txtRemark };
		for (int i = 0; i < texts.length; i++) {
			fields.addComponent(new JLabel(res.getString(labels[i])), i + 1, 1);
			texts[i].setPreferredSize(ABSGridBagPanel.LONG_FIELD);
			texts[i].setNoOfChars(60);
			fields.addComponent(texts[i], i + 1, 2);
		}
		ButtonTS btnOk = new ButtonTS();
		btnOk.setText(res.getString("Ok"));
		btnOk.addActionListener(e -> {
			// A blank or whitespace-only name leaves okPressed false and the dialog open; any
			// other name closes it with okPressed true.
			okPressed = !txtName.getText().trim().isEmpty();
			if (okPressed) {
				dispose();
			}
		});
		// Cancel closes the dialog without setting okPressed.
		ButtonTS btnCancel = new ButtonTS(res.getString("Cancel"), e -> dispose());
		JPanel buttons = new JPanel(new GridLayout(1, 2, 4, 1));
		buttons.add(btnOk);
		buttons.add(btnCancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
		// Comes last, after pack and placement, because a modal setVisible does not return until
		// the dialog closes.
		setVisible(true);
	}

	/**
	 * Empties the fields for the next passer-by.
	 */
	public void clear() {
		// The flag must be reset here, since Cancel never sets it.
		okPressed = false;
		for (JABSStringTextField t : new JABSStringTextField[] { txtName, txtStreet, txtZipCode, txtCity, txtRemark }) {
			t.setText("");
		}
	}

	public boolean isOkPressed() {
		return okPressed;
	}

	@Override
	public String getName() {
		return txtName.getText().trim();
	}

	public Address getAddress() {
		// Builds a new Address from the trimmed street, zip code and city on each call.
		return new Address(txtStreet.getText().trim(), txtZipCode.getText().trim(), txtCity.getText().trim());
	}

	public String getRemark() {
		return txtRemark.getText().trim();
	}
}
