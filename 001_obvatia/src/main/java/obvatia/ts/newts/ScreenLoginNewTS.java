/*
 * Builds a touchscreen login screen with username and password fields filled from an on-screen
 * keypad, a stop button and a logout button, and logs the user in against the application server.
 * Enter, or the keypad's login button, runs MyAction. MyAction calls loginAction, which calls
 * login to check the workstation, authenticate, load the flag position and show the login message.
 * On success the fields are locked and every listener added through setActionAfterLogin is
 * notified. Logout restores the input state and stops the shutdown and license timers that
 * showAfterLogin starts. Stop logs out and ends the JVM.
 */
package obvatia.ts.newts;

import obvatia.ABSTSApplication;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.ldap.LDAPSettings;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.InvalidSysUserException;
import obvatia.exceptions.InvalidVersionException;
import obvatia.exceptions.LicenseException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.ClientLicenseCheckTimer;
import obvatia.forms.applicationaccess.TaskCheckServerShutDownTime;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.tls.SslContextUtils;
import obvatia.ts.LoginService;
import obvatia.ts.MainApplicationTS;
import obvatia.ts.OptionPaneTS;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.UI.JABSRoundPasswordField;
import obvatia.ts.UI.JABSRoundTextField;
import obvatia.util.ABSFolders;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSProperties;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.FileEncodingWriter;
import obvatia.util.LastUserProperties;
import obvatia.util.PropertiesChecked;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.naming.NamingException;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public abstract class ScreenLoginNewTS extends JBasePanelNewTS {

	/**
	 * Both buttons and both text fields are created by rightFields and loginFields during
	 * construction, so they are set before the constructor goes on to use them.
	 */
	private ButtonTSUI stopBtn, logoutBtn;
	private JABSRoundTextField userTxt;
	private JABSRoundPasswordField passTxt;
	private String defaultUser;
	protected KeypadNewTS kp;
	private JPanel loginAbssoluteIconPanel;

	/**
	 * Called in the order they were added after each successful login; a listener added twice runs
	 * twice.
	 */
	private transient ArrayList<ActionListener> listeners = new ArrayList<>();
	/**
	 * Counts failures for the life of this screen and nothing here resets it, so the login-type
	 * switch in loginAction fires only when the count reaches exactly 3.
	 */
	private int failedLoginAttempts = 0;
	/**
	 * Stays null when the server has no LDAP module or returns an empty list, and is then passed
	 * to LoginService as null.
	 */
	private LDAPSettings ldapSetting;

	/**TimerTask to check server at every 1 minute if server is shutting down or not*/
	protected transient Timer timerServerShutDownTime;
	/**
	 * Timer to check whether the user's license has been changed.
	 */
	protected transient ClientLicenseCheckTimer touchscreenLicenseCheckTimer;

	public ScreenLoginNewTS(DTODialogInfo dialogInfo, Frame parentFrame)
			throws Exception {

		super(dialogInfo, parentFrame);
		ABSGridBagPanel contentPanel = new ABSGridBagPanel(getDialogInfo());
		kp = new KeypadNewTS(getDialogInfo(), res.getString("btnLogin"), TSSettingsNewTS.COLOR_BACKGROUND);
		// Enter is bound in both focus scopes, so it starts a login whether focus is on a keypad
		// child or anywhere else in the window.
		kp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
						"enter");
		kp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
						"enter");

		// Two separate MyAction instances are used: the action map handles the Enter key and the
		// listener handles the keypad's login button, and both run loginAction.
		kp.getActionMap().put("enter", new MyAction());
		kp.addActionListener(new MyAction());

		// Created hidden; it is shown only when the LDAP login type is 1, here or after three
		// failures.
		loginAbssoluteIconPanel = initAbssoluteIconPanel();

		ABSGridBagPanel loginPanel = new ABSGridBagPanel(getDialogInfo());
		loginPanel.addFilledComponent(loginAbssoluteIconPanel, 1, 1, 3, 1, GridBagConstraints.HORIZONTAL);
		loginPanel.addComponent(loginFields(), 2, 1, 2, 1);
		loginPanel.addComponent(rightFields(), 2, 3);
		loginPanel.setBackground(TSSettingsNewTS.COLOR_BACKGROUND);
		contentPanel.addFilledComponent(loginPanel, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL);
		contentPanel.addFilledComponent(kp, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL);
		setContentNorth(contentPanel);
		setSouthToolbar(toolbarPanel());
		// Logout stays disabled until loginAction succeeds.
		logoutBtn.setEnabled(false);

		// registerInputFields
		JBasePopUpDialogNewTS.registerInputFields(dialogInfo, null, kp, false, userTxt, passTxt);
		// May be null, in which case setInitialMode puts focus on the username field instead of
		// the password field.
		defaultUser = LastUserProperties.getUserName();
		// Update the JRE certificate list from the application server.
		SslContextUtils.updateJRECertificatesList(ProxyAppServer.getInstance().getAppServer(null));

		//Get LDAP module data
		if (ProxyAppServer.getInstance().getAuthenticationMgr(getDialogInfo()).isLDAPModule()) {
			// Only the first entry of the returned list is used.
			final ArrayList<LDAPSettings> ldapSettings = (ArrayList<LDAPSettings>) ProxyAppServer.getInstance()
					.getAuthenticationMgr(getDialogInfo())
					.getLDAPSettings(null);
			if (!ldapSettings.isEmpty()) {
				ldapSetting = ldapSettings.get(0);
				if (ldapSetting.getLoginType() == 1) {
					loginAbssoluteIconPanel.setVisible(true);
				}
			}
		}

	}

	private JPanel initAbssoluteIconPanel() {
		JPanel abssoluteLoginPanel = new JPanel();

		JLabel iconABS = new JLabel(new ImageIcon(ABSIconProvider.getInstance()
				.getImage("/obvatia/icons/absLogo50pxl.png")));
		iconABS.setVisible(true);
		abssoluteLoginPanel.add(iconABS);
		abssoluteLoginPanel.add(new JLabel(res.getString("lblAbssoluteLoginPanel")));
		abssoluteLoginPanel.setVisible(false);
		return abssoluteLoginPanel;
	}

	@Override
	public void setInitialMode() {
		// With a remembered user, the name is filled in upper case and the keypad types into the
		// password field; otherwise the keypad types into the username field.
		super.setInitialMode();
		if (defaultUser != null) {
			userTxt.setText(defaultUser.toUpperCase());
			userTxt.setFocused(false);
			passTxt.setFocused(true);
			kp.setInputTextField(passTxt);
		} else {
			userTxt.setFocused(true);
			passTxt.setFocused(false);
			kp.setInputTextField(userTxt);
		}
	}

	private JPanel loginFields() {
		// Add username and password fields
		ABSGridBagPanel lf = new ABSGridBagPanel(getDialogInfo());
		userTxt = new JABSRoundTextField(60);
		passTxt = new JABSRoundPasswordField();
		passTxt.setBackground(TSSettingsNewTS.COLOR_FIELD_ENABLED);
		JLabel userLabel = new JLabel(res.getString("lblUsernameLogin") + "  ");
		JLabel passLabel = new JLabel(res.getString("lblPasswordLogin") + "  ");

		userLabel.setFont(TSSettingsNewTS.LABEL_LOGIN);
		passLabel.setFont(TSSettingsNewTS.LABEL_LOGIN);
		userTxt.setPreferredSize(TSSettingsNewTS.DIM_TXT_LOGIN);
		passTxt.setPreferredSize(TSSettingsNewTS.DIM_TXT_LOGIN);

		passTxt.setFont(TSSettingsNewTS.TEXTFIELD_LOGIN);
		// Add components to user panel and set individual properties of them.
		lf.addFilledComponent(userLabel, 1, 1, 2);
		lf.addComponent(userTxt, 1, 2);
		lf.addFilledComponent(passLabel, 2, 1, 2);
		lf.addComponent(passTxt, 2, 2);
		lf.setSize(20, 60);
		lf.setOpaque(false);

		return lf;
	}

	private JPanel rightFields() {

		JPanel lf = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		stopBtn = new ButtonTSUI(res.getString("btnStop"));
		stopBtn.setFocusPainted(false);
		stopBtn.setFocusable(false);
		logoutBtn = new ButtonTSUI(res.getString("btnLogout"));
		logoutBtn.setFocusPainted(false);
		logoutBtn.setFocusable(false);

		stopBtn.setPreferredSize(new Dimension(150, 60));
		logoutBtn.setPreferredSize(new Dimension(150, 60));
		stopBtn.setFont(TSSettingsNewTS.BUTTON_LOGIN);
		logoutBtn.setFont(TSSettingsNewTS.BUTTON_LOGIN);
		// Both buttons report to this panel's actionPerformed, which tells them apart by event
		// source.
		stopBtn.addActionListener(this);
		logoutBtn.addActionListener(this);
		lf.add(stopBtn);
		lf.add(logoutBtn);
		lf.setBackground(TSSettingsNewTS.COLOR_BACKGROUND);
		lf.setSize(20, 60);
		// FlowLayout's default gaps are 5, so two 150-wide buttons need 150+150+3*5 = 315, more
		// than 250, and wrap into two rows: 5+60+5+60+5 = 135 high.
		lf.setPreferredSize(new Dimension(250, 135));
		return lf;
	}

	private JPanel toolbarPanel() {
		// The south toolbar is an empty panel.
		return new JPanel();
	}

	private void setTextFieldsEnabled(boolean enabled) {
		userTxt.setEnabled(enabled);
		passTxt.setEnabled(enabled);
	}



	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == stopBtn) {
				// Logs out and stops both timers before System.exit(0), since nothing after the
				// exit call runs.
				ProxyAppServer.getInstance().logout();
				stopTimerServerShutdownCheck();
				stopLicenseCheckTimer();
				System.exit(0);
			}
			if (e.getSource() == logoutBtn) {
				// Reverses loginAction's locking: login button and fields are enabled again, the
				// password is cleared while the username is kept, and the keypad types into the
				// username field.
				kp.setLoginBtnEnable(true);
				logoutBtn.setEnabled(false);
				setTextFieldsEnabled(true);
				passTxt.setText("");
				loggedState(false);
				kp.setInputTextField(userTxt);
				ProxyAppServer.getInstance().logout();
				stopTimerServerShutdownCheck();
				stopLicenseCheckTimer();
			}
		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		}

	}

	/**
	 * Logins after the login button has been pressed
	 * @return true , if login was successful and we logged, otherwise false
	 */
	private boolean loginAction() {
		// Read in finally. The success path sets it before returning, so only false returns and
		// exceptions are counted as failures.
		Boolean loginSuccesfull = false;
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// login has already shown its own error dialog, and this early return still passes
			// through finally and counts as a failure.
			if (!login(userTxt.getText(), passTxt.getText())) {
				return false;
			}
			// Runs only after authentication; an exception here or in the server check is shown in
			// a dialog and also counts as a failed attempt.
			ABSTSApplication.retrieveSettings();
			MainApplicationNewTS.checkRetrieveServer();
			kp.setLoginBtnEnable(false);
			logoutBtn.setEnabled(true);
			// A null target detaches the keypad, so keys no longer type into the locked fields.
			kp.setInputTextField(null);
			setTextFieldsEnabled(false);
			loggedState(true);
			loginSuccesfull = true;
			return true;
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.toString());
		} finally {
			setCursor(Cursor.getDefaultCursor());
			if (!loginSuccesfull) {
				// Example with domain login type 2: the first and second failures only count, and
				// the third sets type 1 and shows the icon panel. A fourth makes the count 4, so
				// nothing changes again.
				failedLoginAttempts++;
				// After three failed domain logins, switch to the application's own login.
				if (failedLoginAttempts == 3 && ldapSetting != null &&
						ldapSetting.getLoginType() == 2) {
					ldapSetting.setLoginType(1);
					loginAbssoluteIconPanel.setVisible(true);
				}
			}
		}
		return false;
	}

	/**
	 * Logins after login button pressed
	 * @param	username username
	 * @param	password password
	 * @return	boolean true if success, false if failed
	 */
	public boolean login(String username, String password) {
		final ABSResourceBundle resTSGeneral = ABSResourceBundle
				.getBundle("TSGeneral_Res");
		try {

			// The station number comes from absclient.properties in the user config folder; a
			// missing file ends in the generic catch below.
			PropertiesChecked prop = new PropertiesChecked(null);
			prop.load(new FileInputStream(
					ABSTSApplication.getFolders().getUserConfigFolder()
							+ "absclient.properties"));
			String stationNumber = prop.getProperty("StationNumber", false);

			try {
				ProxyAppServer.getInstance().getAuthenticationMgr(getDialogInfo())
						.getWorkstationByNumber(
								stationNumber);
			} catch (ExhaustedResultSetException erse) {
				// An unknown station number is rethrown with a readable message and handled by the
				// generic catch, so login returns false.
				throw new ServerArchipelException(
						"Station Number defined in absclient.properties does not exist!",
						erse.getMessage());
			}

			// ldapSetting may be null here; after three failures its login type may have been
			// changed to 1.
			new LoginService().login(username, password, ldapSetting);

			readFlagPositionConfigFile();

			String txtMessage = ProxyAppServer.getInstance()
					.getAuthenticationMgr(getDialogInfo())
					.getMessageAtLogin();
			// The message dialog appears only when the server returns a non-null, non-empty text.
			if (txtMessage != null && !"".equals(txtMessage)) {
				OptionPaneTS.showMessageDialog(MainApplicationTS
						.getInstance(), txtMessage, "Information",
						JOptionPane.INFORMATION_MESSAGE);
			}
			return true;
		} catch (InvalidSysUserException invalidUser) {
			ExceptionHandler.handleWithDialog(invalidUser,
					resTSGeneral.getString("Invalid_user_name_or"));
		} catch (InvalidVersionException invalidVersion) {
			ExceptionHandler.handleWithDialog(invalidVersion,
					resTSGeneral.getString("Invalid_version_"));
		} catch (LicenseException lic) {
			ExceptionHandler.handleWithDialog(lic,
					resTSGeneral.getString("Connection_denied_"));
		} catch (Exception ex) {
			// Naming errors, as raised by directory lookups, get the domain-login message instead
			// of the raw exception text.
			if (ex instanceof NamingException) {
				ExceptionHandler.handleWithDialog(ex,
						ABSResourceBundle.getBundle("JABSLogin_Res").getString("msgInvalid_DomainLogin"));
			} else {
				ExceptionHandler.handleWithDialog(ex, ex.toString());
			}
		}
		return false;
	}

	/**
	 * Reads the flag screen position from FlagPosition.properties, creating the file if it is missing.
	 */
	private static void readFlagPositionConfigFile() {
		try {
			ABSFolders folders = new ABSFolders();
			ABSProperties propFlagScreen = new ABSProperties();
			String fileName = folders.getUserConfigFolder()
					+ "FlagPosition.properties";
			// Both coordinates default to 0 when a value is absent or not an integer.
			int x = 0, y = 0;
			try {
				propFlagScreen.load(fileName);
			} catch (FileNotFoundException fnf) {
				// A missing file is created empty and loaded again, so the first run ends with
				// coordinates 0, 0.
				OutputStreamWriter fileOutput = new FileEncodingWriter(
						fileName, false);
				fileOutput.close();
				propFlagScreen.load(fileName);
			}
			try {
				String hlp = propFlagScreen.getProperty("FlagScreenPositionX");
				// A missing key leaves 0, and a value such as "12a" fails parseInt and also gives
				// 0.
				if (hlp != null) {
					x = Integer.parseInt(hlp);
				}
			} catch (NumberFormatException nfe) {
				x = 0;
			}
			try {
				String hlp = propFlagScreen.getProperty("FlagScreenPositionY");
				if (hlp != null) {
					y = Integer.parseInt(hlp);
				}
			} catch (NumberFormatException nfe) {
				y = 0;
			}
			ABSSettings.setFlagScreenXCoordinate(x);
			ABSSettings.setFlagScreenYCoordinate(y);
		} catch (Exception e) {
			// Any other error is only handled here and does not fail the login; the flag
			// coordinates are then not set.
			ExceptionHandler.handle(e);
		}
	}

	public void setActionAfterLogin(ActionListener al) {
		// No removal method exists, so listeners stay registered for every later login.
		listeners.add(al);
	}

	private class MyAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Listeners receive the original key or button event, and only when loginAction
			// returned true.
			if (loginAction()) {
				for (ActionListener l : listeners) {
					l.actionPerformed(e);
				}
			}
		}

	}

	/**
	 * Stops the timer which checks if the server will be shutdown.
	 */
	private void stopTimerServerShutdownCheck() {
		if (timerServerShutDownTime != null) {
			timerServerShutDownTime.cancel();
			// Cleared so initializeTimerForServerShutdownCheck creates a fresh timer after the
			// next login.
			timerServerShutDownTime = null;
		}
	}

	/**
	 * Shows the program's screen after the login, and starts the checks of the server's shut down and of
	 * the licence.
	 */
	protected void showAfterLogin(int screen) {
		// The screen is shown first, then both background checks start.
		showScreen(screen);
		initializeTimerForServerShutdownCheck();
		startLicenseCheckTimer();
	}

	/**
	 * Start timer which periodically checks whether the server will be shutdown.
	 */
	protected void initializeTimerForServerShutdownCheck() {
		// The null guard keeps a second login from starting a second timer. The timer is a daemon,
		// first runs after 10 s, then every 60 s.
		if (timerServerShutDownTime == null) {
			timerServerShutDownTime = new Timer(true);
			final TimerTask timerTask = new TaskCheckServerShutDownTime(null,
					getParentFrame(),
					null,
					ABSSettings.getCurrentLanguage().getID());
			timerServerShutDownTime.schedule(timerTask, 10000L, 60000L);
		}
	}

	/**
	 * Start license check.
	 */
	protected void startLicenseCheckTimer() {
		// Each call builds a new timer and replaces the field; disableLoginMenu does nothing here.
		touchscreenLicenseCheckTimer = new ClientLicenseCheckTimer(getParentFrame(),
				ABSSettings.getCurrentLanguage().getID()) {
			@Override
			public void disableLoginMenu() {
			}
		};
		touchscreenLicenseCheckTimer.startExecutorService();
	}

	/**
	 * Stop licence check.
	 */
	protected void stopLicenseCheckTimer() {
		if (touchscreenLicenseCheckTimer != null) {
			// The field is not cleared here, so startLicenseCheckTimer always creates a new
			// instance.
			touchscreenLicenseCheckTimer.stopExecutorService();
		}
	}
}
