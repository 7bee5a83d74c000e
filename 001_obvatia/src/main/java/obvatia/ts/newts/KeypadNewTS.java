package obvatia.ts.newts;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.ts.UI.ButtonTSUI;

/**
 * The on-screen keyboard of the touch screens: digits, letters, backspace, clear and an enter key
 * (e.g. "Login"). It types in the field set by {@link #setInputTextField(JTextComponent)}; the enter
 * key is told to the action listeners.
 */
public class KeypadNewTS extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	private static final String BACKSPACE = "\u2190";
	private static final String CLEAR = "Clr";
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", BACKSPACE,
			"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", CLEAR,
			"A", "S", "D", "F", "G", "H", "J", "K", "L", "-", ".",
			"Z", "X", "C", "V", "B", "N", "M", "_", "/", "+", "*" };
	private static final String[] COUNT_KEYS = { "7", "8", "9", BACKSPACE, "4", "5", "6", CLEAR, "1", "2", "3", "+", "0", "-" };

	private final ButtonTSUI enterBtn;
	private final transient List<ActionListener> listeners = new ArrayList<ActionListener>();
	private JTextComponent inputTextField;

	public KeypadNewTS(DTODialogInfo dialogInfo, String enterText, Color background) {
		this(dialogInfo, enterText, background, 1);
	}

	/**
	 * @param type 2 for a keypad of digits to count with (+ and -), else the full keyboard
	 */
	public KeypadNewTS(DTODialogInfo dialogInfo, String enterText, Color background, int type) {
		super(new BorderLayout(6, 6));
		setBackground(background);
		String[] shown = type == 2 ? COUNT_KEYS : KEYS;
		JPanel keys = new JPanel(type == 2 ? new GridLayout(4, 4, 4, 4) : new GridLayout(4, 11, 4, 4));
		keys.setOpaque(false);
		for (String key : shown) {
			JButton b = new ButtonTSUI(key);
			b.setFocusable(false);
			b.setFont(TSSettingsNewTS.BUTTON_LOGIN);
			b.addActionListener(this);
			keys.add(b);
		}
		enterBtn = new ButtonTSUI(enterText, true);
		enterBtn.setFocusable(false);
		enterBtn.setFont(TSSettingsNewTS.BUTTON_LOGIN);
		enterBtn.setPreferredSize(type == 2 ? new Dimension(160, 60) : new Dimension(160, 100));
		enterBtn.addActionListener(e -> fireEnter(e));
		add(keys, BorderLayout.CENTER);
		add(enterBtn, type == 2 ? BorderLayout.SOUTH : BorderLayout.EAST);
		setPreferredSize(type == 2 ? new Dimension(330, 280) : new Dimension(1000, 280));
	}

	/**
	 * Types the key pressed in the input field.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (inputTextField == null || !inputTextField.isEnabled()) {
			return;
		}
		String key = ((JButton) e.getSource()).getText();
		String text = inputTextField.getText();
		if (BACKSPACE.equals(key)) {
			inputTextField.setText(text.isEmpty() ? text : text.substring(0, text.length() - 1));
		} else if (CLEAR.equals(key)) {
			inputTextField.setText("");
		} else {
			inputTextField.setText(text + key);
		}
	}

	private void fireEnter(ActionEvent e) {
		for (ActionListener l : new ArrayList<ActionListener>(listeners)) {
			l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, e.getActionCommand()));
		}
	}

	/**
	 * @param l told when the enter key is pressed
	 */
	public void addActionListener(ActionListener l) {
		listeners.add(l);
	}

	/**
	 * @param field the field the keys type in, null for none
	 */
	public void setInputTextField(JTextComponent field) {
		this.inputTextField = field;
	}

	public void setLoginBtnEnable(boolean enabled) {
		enterBtn.setEnabled(enabled);
	}

	/**
	 * Shows the value in the input field.
	 */
	public void setStrValue(String value) {
		if (inputTextField != null) {
			inputTextField.setText(value);
		}
	}
}
