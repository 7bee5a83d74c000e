package obvatia.ts.mat;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

import obvatia.scan.JGenericScanPanel;
import obvatia.scan.JScanButton;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;

/**
 * A modal dialog of the mat storage that holds a scan panel: closing the dialog saves the panel's counts
 * and closes its devices ({@link JGenericScanPanel#actionDestroy()}).
 */
class MatScanDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	protected final transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSMatStorage_Res");
	/** the panel shown, null while there is none */
	protected JGenericScanPanel screen;

	MatScanDialog(Frame f, String title) {
		super(f, title, true);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				actionClose();
			}
		});
	}

	/**
	 * Shows the panel.
	 * @param withQuit true to give its toolbar a Quit button that closes the dialog
	 */
	protected void setScreen(JGenericScanPanel screen, boolean withQuit) {
		this.screen = screen;
		if (withQuit) {
			JScanButton btnQuit = new JScanButton(KeyEvent.VK_F10, res.getString("Quit"), new AbstractAction() {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					actionClose();
				}
			});
			btnQuit.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Cancel.gif"));
			screen.addToToolBar(btnQuit);
		}
		getContentPane().add(screen);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Closes the dialog and its panel.
	 */
	public void actionClose() {
		if (screen != null) {
			screen.actionDestroy();
		}
		dispose();
	}
}
