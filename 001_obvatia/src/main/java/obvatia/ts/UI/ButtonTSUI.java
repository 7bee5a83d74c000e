package obvatia.ts.UI;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;

import obvatia.ts.newts.TSSettingsNewTS;

/**
 * A rounded button of the touch screens.
 */
public class ButtonTSUI extends JButton {

	private static final long serialVersionUID = 1L;

	public ButtonTSUI(String text) {
		this(text, false);
	}

	/**
	 * @param menuButton true for a button of a screen's toolbar (white on blue), else dark on light blue
	 */
	public ButtonTSUI(String text, boolean menuButton) {
		super(text);
		setContentAreaFilled(false);
		setBorderPainted(false);
		setFocusPainted(false);
		setBackground(menuButton ? TSSettingsNewTS.COLOR_BTN_BACKGROUND : new Color(190, 215, 240));
		setForeground(menuButton ? Color.WHITE : TSSettingsNewTS.COLOR_BTN_PRESSED_BACKGROUND);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (!isEnabled()) {
			g2.setColor(TSSettingsNewTS.COLOR_BTN_DISABLED_BACKGROUND);
		} else if (getModel().isPressed()) {
			g2.setColor(TSSettingsNewTS.COLOR_BTN_PRESSED_BACKGROUND);
		} else {
			g2.setColor(getBackground());
		}
		g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 20, 20);
		g2.dispose();
		super.paintComponent(g);
	}

	/**
	 * Repaints the button after a change of its colour or state.
	 */
	public void updateUIsimple() {
		repaint();
	}
}
