package obvatia.forms;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.swing.ABSGridBagPanel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * A dialog that asks the user for a choice: the main panel of the subclass, with OK and Cancel under it.
 * OK closes the dialog when {@link #actionOk()} accepts the choice.
 */
public abstract class ABSSelectionDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final transient DTODialogInfo dialogInfo;
	/** the content, made by {@link #initializeMainPanel()} */
	protected ABSGridBagPanel mainPanel;
	protected JButton btnOk;
	protected JButton btnCancel;

	/**
	 * @param resizable true when the user may size the dialog
	 * @param modal true to block the program while the dialog shows
	 * @param showCancel true to show the Cancel button
	 */
	public ABSSelectionDialog(DTODialogInfo dialogInfo, Frame owner, boolean resizable, boolean modal, String title,
			boolean showCancel) {
		super(owner, title, modal);
		this.dialogInfo = dialogInfo;
		setResizable(resizable);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		ABSResourceBundle res = ABSResourceBundle.getBundle("TSGeneral_Res");
		btnOk = new JButton(res.getString("btnOk"));
		btnOk.addActionListener(e -> {
			if (actionOk()) {
				dispose();
			}
		});
		btnCancel = new JButton(res.getString("Cancel"));
		btnCancel.addActionListener(e -> dispose());
		btnCancel.setVisible(showCancel);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnOk);
		buttons.add(btnCancel);
		try {
			initializeMainPanel();
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}

	/**
	 * Makes {@link #mainPanel}.
	 */
	public abstract void initializeMainPanel() throws Exception;

	/**
	 * @return true when the choice is taken and the dialog may close
	 */
	public abstract boolean actionOk();
}
