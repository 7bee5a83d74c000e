package obvatia.ts.newts;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.UI.JABSRoundTextField;
import obvatia.ts.UI.JABSRoundPasswordField;
import obvatia.util.ABSResourceBundle;

/**
 * The base of the modal dialogs of the touch screens: the content under a title
 * ({@link #getDialogTitle()}), centered over the program.
 */
public abstract class JBasePopUpDialogNewTS extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	protected transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSGeneral_Res");

	private final transient DTODialogInfo dialogInfo;

	public JBasePopUpDialogNewTS(DTODialogInfo dialogInfo, Frame parent) {
		super(parent, true);
		this.dialogInfo = dialogInfo;
		setUndecorated(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}

	/**
	 * @return the title shown over the dialog's content
	 */
	public abstract String getDialogTitle();

	/**
	 * Sets the content of the dialog, under its title.
	 */
	public void setContent(JPanel content) {
		JPanel framed = new JPanel(new BorderLayout());
		TitledBorder title = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(TSSettingsNewTS.COLOR_BTN_BACKGROUND, 3), getDialogTitle());
		title.setTitleFont(TSSettingsNewTS.LABEL_BOX2);
		framed.setBorder(BorderFactory.createCompoundBorder(title, BorderFactory.createEmptyBorder(10, 20, 10, 20)));
		framed.add(content, BorderLayout.CENTER);
		getContentPane().removeAll();
		getContentPane().add(framed, BorderLayout.CENTER);
	}

	@Override
	public void pack() {
		super.pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Lets the user pick with a touch the field the keypad types in (the only one from the start); the field picked is
	 * shown focused.
	 * @param kp the keypad of the screen, null when it has none
	 * @param popupKeypad true to show a keypad in a dialog for the field picked when the screen has none
	 */
	public static void registerInputFields(DTODialogInfo dialogInfo, Frame parent, KeypadNewTS kp, boolean popupKeypad,
			JTextComponent... fields) {
		registerInputFields(dialogInfo, parent, kp, popupKeypad, null, fields);
	}

	/**
	 * As {@link #registerInputFields(DTODialogInfo, Frame, KeypadNewTS, boolean, JTextComponent...)}; the action is
	 * performed when a value is entered in a field: Enter in the field, or OK of the keypad shown for it.
	 * @param entered the action, null for none
	 */
	public static void registerInputFields(DTODialogInfo dialogInfo, Frame parent, KeypadNewTS kp, boolean popupKeypad,
			Action entered, JTextComponent... fields) {
		if (kp != null && fields.length == 1) {
			kp.setInputTextField(fields[0]);
		}
		for (JTextComponent field : fields) {
			if (entered != null && field instanceof JTextField) {
				((JTextField) field).addActionListener(entered);
			}
			field.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					if (!field.isEnabled()) {
						return;
					}
					for (JTextComponent f : fields) {
						setFocused(f, f == field);
					}
					if (kp != null) {
						kp.setInputTextField(field);
					} else if (popupKeypad) {
						JDialog dialog = new JDialog(parent, true);
						KeypadNewTS pad = new KeypadNewTS(dialogInfo, "OK", TSSettingsNewTS.COLOR_BACKGROUND);
						pad.setInputTextField(field);
						pad.addActionListener(a -> {
							dialog.dispose();
							if (entered != null) {
								entered.actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, null));
							}
						});
						dialog.add(pad);
						dialog.pack();
						dialog.setLocationRelativeTo(parent);
						dialog.setVisible(true);
					}
				}
			});
		}
	}

	private static void setFocused(JTextComponent field, boolean focused) {
		if (field instanceof JABSRoundTextField) {
			((JABSRoundTextField) field).setFocused(focused);
		} else if (field instanceof JABSRoundPasswordField) {
			((JABSRoundPasswordField) field).setFocused(focused);
		}
	}
}
