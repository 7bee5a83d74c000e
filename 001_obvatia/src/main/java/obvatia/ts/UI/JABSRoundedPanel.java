/*
 * Paints a panel's background colour as a rounded rectangle with 16-pixel corner arcs, leaving the
 * corners outside it see-through.
 */
package obvatia.ts.UI;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * A panel of the touch screens with a rounded background.
 */
public class JABSRoundedPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public JABSRoundedPanel() {
		// Not opaque, so Swing leaves the rectangular background unfilled and the parent shows
		// past the rounded corners.
		setOpaque(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(getBackground());
		g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 16, 16);
		g2.dispose();
		// Painted after the fill; being non-opaque, the superclass does not paint over the rounded
		// shape.
		super.paintComponent(g);
	}
}
