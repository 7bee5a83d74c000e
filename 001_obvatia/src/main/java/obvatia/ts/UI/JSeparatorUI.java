package obvatia.ts.UI;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A title with a line that separates the parts of a screen.
 */
public class JSeparatorUI extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * @param lineAfterText true to draw the line after the title, false under it
	 */
	public JSeparatorUI(String text, Font font, boolean lineAfterText) {
		super(new BorderLayout(5, 0));
		setOpaque(false);
		JLabel label = new JLabel(text);
		label.setFont(font);
		label.setForeground(TSSettingsUI.LABEL_HEADER_COLOR);
		add(label, lineAfterText ? BorderLayout.WEST : BorderLayout.NORTH);
		JPanel line = new JPanel(new BorderLayout());
		line.setOpaque(false);
		line.add(new JSeparator(), lineAfterText ? BorderLayout.CENTER : BorderLayout.SOUTH);
		add(line, BorderLayout.CENTER);
	}
}
