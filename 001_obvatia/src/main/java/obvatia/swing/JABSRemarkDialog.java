/*
 * Builds a modal remark editor with a scrolled text area above right-aligned OK and Cancel
 * buttons; OK runs the overridable actionOk, while Cancel only disposes the dialog.
 */
package obvatia.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import obvatia.bl.applicationaccess.DTODialogInfo;

/**
 * A modal dialog the user writes a remark in; OK keeps it ({@link #actionOk()}).
 */
public class JABSRemarkDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextArea txtRemark = new JTextArea();

	public JABSRemarkDialog(DTODialogInfo dialogInfo, Frame owner, String title) {
		// True makes the dialog modal, so setVisible(true) blocks its caller until a button
		// disposes it.
		super(owner, title, true);
		JScrollPane scroll = new JScrollPane(txtRemark);
		scroll.setPreferredSize(new Dimension(500, 200));
		JButton btnOk = new JButton("OK");
		btnOk.addActionListener(e -> actionOk());
		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnOk);
		buttons.add(btnCancel);
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Packing after both panels are added sizes the dialog from the 500 by 200 scroll pane and
		// the button row, which the centering then uses.
		pack();
		setLocationRelativeTo(owner);
	}

	public void setText(String text) {
		txtRemark.setText(text);
	}

	public String getText() {
		return txtRemark.getText();
	}

	/**
	 * Closes the dialog; the remark is kept by whoever overrides this.
	 */
	public void actionOk() {
		// An override that skips this call leaves the dialog open after OK.
		dispose();
	}
}
