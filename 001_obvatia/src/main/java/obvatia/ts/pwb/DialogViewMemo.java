/*
 * Edits a copy of a memo held in a text pane that belongs to the caller. showDialog copies the
 * pane's text into a wrapping text area and opens the modal dialog. Only OK writes the edited text
 * back to the pane before disposing; quit disposes without writing, so the pane keeps its old
 * text.
 */
package obvatia.ts.pwb;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.forms.JABSDialog;
import obvatia.ts.ButtonTS;
import obvatia.ts.TSSettings;
import obvatia.util.ABSResourceBundle;

/**
 * The touch-screen dialog the memo of a picture is written in; OK puts it back in the memo field.
 */
public class DialogViewMemo extends JABSDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * The caller's pane, read when the dialog is shown and written only by OK.
	 */
	private final JTextPane memo;
	private final JTextArea txtMemo = new JTextArea();

	public DialogViewMemo(DTODialogInfo dialogInfo, Dialog owner, JTextPane memo) {
		super(dialogInfo, owner);
		this.memo = memo;
		setModal(true);
		ABSResourceBundle res = ABSResourceBundle.getBundle("DialogImageViewerAndRecorder_Res");
		setTitle(res.getString("lblMemo"));
		txtMemo.setFont(TSSettings.TEXT_FIELD_FONT);
		// Wrapping keeps long memo lines inside the fixed-width scroll area instead of adding a
		// horizontal scroll bar.
		txtMemo.setLineWrap(true);
		JScrollPane scroll = new JScrollPane(txtMemo);
		// pack() in showDialog sizes the dialog around this preferred size.
		scroll.setPreferredSize(new Dimension(600, 200));
		ButtonTS btnOk = new ButtonTS();
		btnOk.setText("OK");
		btnOk.addActionListener(e -> {
			memo.setText(txtMemo.getText());
			dispose();
		});
		ButtonTS btnQuit = new ButtonTS(res.getString("btnQuit"), e -> dispose());
		JPanel buttons = new JPanel(new GridLayout(1, 2, 4, 1));
		buttons.add(btnOk);
		buttons.add(btnQuit);
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Shows the memo and waits until the user closes the dialog.
	 */
	public void showDialog() {
		// Reloading from the pane on every show drops edits from an earlier session that ended
		// with quit.
		txtMemo.setText(memo.getText());
		pack();
		setLocationRelativeTo(getOwner());
		// Because the dialog is modal, this call returns only after OK or quit has disposed it.
		setVisible(true);
	}
}
