/*
 * Builds a modal login dialog that shows the business unit and workstation and asks for a user
 * name and password; its constructor blocks until the login succeeds. OK or Enter calls login,
 * which hands the credentials to LoginService and closes the dialog only on success. Cancel ends
 * the whole process.
 */
package obvatia.ts.search;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.exceptions.InvalidSysUserException;
import obvatia.exceptions.LicenseException;
import obvatia.ts.LoginService;
import obvatia.ts.TSSettings;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.LastUserProperties;

/**
 * The login of the (first) touch-screen programs: a modal dialog, shown when it is made, that closes
 * once the user is logged in; Cancel stops the program.
 */
public class DialogLogin extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextField userTxt = new JTextField(15);
	private final JPasswordField passTxt = new JPasswordField(15);
	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSGeneral_Res");

	/**
	 * @param businessUnit the business unit of the workstation, shown to the user
	 * @param workstation the workstation, shown to the user
	 */
	public DialogLogin(DTODialogInfo dialogInfo, Frame owner, String businessUnit, String workstation) {
		super(owner, true);
		setTitle(res.getString("btnLogin"));
		// The window's close button does nothing, so the dialog can only be left by a successful
		// login or by Cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Four rows of label and value: business unit, workstation, user name, password.
		JPanel fields = new JPanel(new GridLayout(4, 2, 8, 8));
		fields.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		fields.add(new JLabel(res.getString("lblBusinessUnit")));
		fields.add(new JLabel(businessUnit));
		fields.add(new JLabel(res.getString("lblWorkstation")));
		fields.add(new JLabel(workstation));
		fields.add(new JLabel(res.getString("lblUsernameLogin")));
		fields.add(userTxt);
		fields.add(new JLabel(res.getString("lblPasswordLogin")));
		fields.add(passTxt);
		// Prefilled with the last user name, so often only the password has to be typed.
		userTxt.setText(LastUserProperties.getUserName());
		JButton okBtn = new JButton("OK");
		JButton cancelBtn = new JButton(res.getString("btnStop"));
		okBtn.setFont(TSSettings.TITLE_LABEL_FONT);
		cancelBtn.setFont(TSSettings.TITLE_LABEL_FONT);
		okBtn.addActionListener(e -> login());
		// Ends the JVM with status 0 rather than just closing the dialog.
		cancelBtn.addActionListener(e -> System.exit(0));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okBtn);
		buttons.add(cancelBtn);
		getRootPane().setDefaultButton(okBtn);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
		// The dialog is modal, so this call blocks until dispose runs; the constructor returns
		// only after a successful login.
		setVisible(true);
	}

	private void login() {
		// Makes this dialog the parent for the error dialogs shown below.
		ExceptionHandler.setParentFrame(this);
		try {
			new LoginService().login(userTxt.getText(), new String(passTxt.getPassword()), null);
			// Reached only when login throws nothing; after any failure the dialog stays open for
			// another try.
			dispose();
		} catch (InvalidSysUserException invalidUser) {
			// Bad credentials and a refused licence get their own messages; any other failure
			// shows the exception's text.
			ExceptionHandler.handleWithDialog(invalidUser, res.getString("Invalid_user_name_or"));
		} catch (LicenseException lic) {
			ExceptionHandler.handleWithDialog(lic, res.getString("Connection_denied_"));
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.toString());
		}
	}
}
