package obvatia.scan;

import java.awt.Font;

import javax.swing.SwingConstants;

import obvatia.swing.JABSRedisplayField;

/**
 * Shows in large letters, on its colour, what an item is sorted by (its washing process, its box, ...).
 */
public class JSortInfo extends JABSRedisplayField {

	private static final long serialVersionUID = 1L;

	public JSortInfo() {
		setFont(new Font("Dialog", Font.BOLD, 36));
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public void setBackgroundColor(java.awt.Color color) {
		setBackground(color);
	}
}
