package obvatia.ts.UI;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.ButtonTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;

/**
 * The modal dialog that shows the flags of what was scanned, a remark and the users' instructions for
 * it; the user closes it with OK.
 */
public class JFlagsDialogUI extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JPanel content = new JPanel(new GridLayout(0, 1, 4, 4));

	/**
	 * @param flags the flags shown, as their texts
	 * @param remark a remark shown under them, null for none
	 * @param instructions the texts of the instructions, zipped (see ABSStringUtils#unzipString), null for none
	 */
	public JFlagsDialogUI(DTODialogInfo dialogInfo, Frame owner, String title, ArrayList flags, String remark, ArrayList<byte[]> instructions) {
		super(owner, title, true);
		ButtonTS btnOk = new ButtonTS();
		btnOk.setText(ABSResourceBundle.getBundle("TSGeneral_Res").getString("OK"));
		btnOk.addActionListener(e -> setVisible(false));
		getContentPane().add(new JScrollPane(content), BorderLayout.CENTER);
		getContentPane().add(btnOk, BorderLayout.SOUTH);
		setContents(flags, remark, instructions);
	}

	/**
	 * Shows the flags, the remark and the instructions.
	 */
	public void setContents(List flags, String remark, List<byte[]> instructions) {
		content.removeAll();
		for (Object flag : flags) {
			content.add(new JLabel(String.valueOf(flag)));
		}
		if (remark != null) {
			content.add(new JLabel(remark));
		}
		if (instructions != null) {
			for (byte[] zipped : instructions) {
				try {
					content.add(new JLabel(ABSStringUtils.unzipString(zipped).trim()));
				} catch (IOException e) {
					ExceptionHandler.handleWithLogOnly(e, "Cannot unzip an instruction");
				}
			}
		}
		pack();
		setLocationRelativeTo(getOwner());
	}
}
