package obvatia.scan;

import javax.swing.JLabel;

import obvatia.util.ABSResourceBundle;

/**
 * The label of an ID code field.
 */
public class JIDCodeLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public JIDCodeLabel() {
		super(ABSResourceBundle.getBundle("Scan_Res").getString("lblIDCode_Text"));
		setFont(ABSScanSettings.IDCODE_FONT);
	}
}
