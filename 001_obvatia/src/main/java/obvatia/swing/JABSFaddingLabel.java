package obvatia.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The title bar of a screen: its text on a background fading from dark to light blue, with a panel
 * on its right for more information.
 */
public class JABSFaddingLabel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel label = new JLabel();
	private final JPanel eastPanel = new JPanel();

	public JABSFaddingLabel() {
		super(new BorderLayout());
		label.setForeground(Color.WHITE);
		label.setFont(new Font("Dialog", Font.BOLD, 18));
		label.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		eastPanel.setOpaque(false);
		add(label, BorderLayout.CENTER);
		add(eastPanel, BorderLayout.EAST);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setPaint(new GradientPaint(0, 0, new Color(0, 51, 102), getWidth(), 0, new Color(153, 204, 255)));
		g2.fillRect(0, 0, getWidth(), getHeight());
	}

	public void setText(String text) {
		label.setText(text);
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		if (label != null) {
			label.setFont(font);
		}
	}

	public JPanel getEastPanel() {
		return eastPanel;
	}
}
