/*
 * Builds an undecorated splash window centred on the screen. A white panel with a dark gray line
 * border and inner padding holds the logo on the left (only when the icon provider returns an
 * image), the large bold title in the middle and a "Starting..." label below.
 */
package obvatia.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JFrame;

/**
 * The splash screen shown while the client starts (a frame, so that the login dialog can belong to it).
 */
public class StartScreen extends JFrame {

	private static final long serialVersionUID = 1L;

	public StartScreen() {
		setUndecorated(true);
		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 2),
				BorderFactory.createEmptyBorder(20, 40, 20, 40)));
		java.awt.Image logo = ABSIconProvider.getInstance().getImage("/obvatia/icons/NewLook/abslogo.png");
		// Without a logo the west region stays empty, and the title and label still lay out around
		// it.
		if (logo != null) {
			panel.add(new JLabel(new ImageIcon(logo)), BorderLayout.WEST);
		}
		JLabel title = new JLabel("ABSSolute");
		title.setFont(new Font("Dialog", Font.BOLD, 36));
		panel.add(title, BorderLayout.CENTER);
		JLabel starting = new JLabel("Starting...");
		panel.add(starting, BorderLayout.SOUTH);
		getContentPane().add(panel);
		// pack must come before setLocationRelativeTo, because centring uses the window's packed
		// size.
		pack();
		setLocationRelativeTo(null);
	}
}
