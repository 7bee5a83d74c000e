package obvatia.ts;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import obvatia.bl.applicationaccess.DTODialogInfo;

/**
 * The numeric keypad of the touch-screen programs: the digits typed show in its field; OK tells the
 * text to the {@link KeypadListener}s and clears it.
 */
public class KeypadNumeric extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	/** the type of the decimal numbers: the keypad has a decimal point */
	public static final int TYPE_DECIMAL = 2;

	protected JButton btnOk = new JButton("OK");
	private final JButton btnPoint = new JButton(".");
	private final JTextField textField = new JTextField();
	private final transient List<KeypadListener> listeners = new ArrayList<KeypadListener>();

	/** the most characters that may be typed */
	private int maximumNoOfChar = Integer.MAX_VALUE;

	public KeypadNumeric(DTODialogInfo dialogInfo) {
		this(dialogInfo, 4);
	}

	/**
	 * @param gap the space between the keys, in pixels
	 */
	public KeypadNumeric(DTODialogInfo dialogInfo, int gap) {
		super(new BorderLayout(gap, gap));
		textField.setEditable(false);
		textField.setFont(TSSettings.TITLE_LABEL_FONT);
		JPanel keys = new JPanel(new GridLayout(4, 3, gap, gap));
		for (String key : new String[] { "7", "8", "9", "4", "5", "6", "1", "2", "3", "0", "C" }) {
			keys.add(key(new JButton(key)));
		}
		keys.add(key(btnPoint));
		add(textField, BorderLayout.NORTH);
		add(keys, BorderLayout.CENTER);
		add(key(btnOk), BorderLayout.SOUTH);
		setType(0);
	}

	private JButton key(JButton key) {
		key.setFont(TSSettings.TITLE_LABEL_FONT);
		key.setFocusable(false);
		key.addActionListener(this);
		return key;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnOk) {
			String text = textField.getText();
			clear();
			for (KeypadListener l : new ArrayList<KeypadListener>(listeners)) {
				l.keypadTextEntered(text);
			}
		} else if ("C".equals(((JButton) e.getSource()).getText())) {
			clear();
		} else if (textField.getText().length() < maximumNoOfChar) {
			textField.setText(textField.getText() + ((JButton) e.getSource()).getText());
		}
	}

	/**
	 * @param type {@link #TYPE_DECIMAL} for decimal numbers, else whole numbers
	 */
	public void setType(int type) {
		btnPoint.setEnabled(type == TYPE_DECIMAL);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		btnOk.setEnabled(enabled);
	}

	public void clear() {
		textField.setText("");
	}

	/**
	 * @return the text typed
	 */
	public String getTextfromTextField() {
		return textField.getText();
	}

	public void setText(String text) {
		textField.setText(text);
	}

	public void setMaximumNoOfChar(int maximumNoOfChar) {
		this.maximumNoOfChar = maximumNoOfChar;
	}

	public void addKeypadListener(KeypadListener l) {
		listeners.add(l);
	}

	public void removeKeypadListener(KeypadListener l) {
		listeners.remove(l);
	}
}
