package obvatia.ts.UI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field with a rounded border, drawn thick and blue while it is the field the keypad types in,
 * that takes at most a number of characters.
 */
public class JABSRoundTextField extends TextFieldTSUI {

	private static final long serialVersionUID = 1L;

	private final RoundBorder border = new RoundBorder();

	/**
	 * @param maxLength the most characters the field takes
	 */
	public JABSRoundTextField(int maxLength) {
		setBorder(border);
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
				int room = maxLength - fb.getDocument().getLength() + length;
				super.replace(fb, offset, length, text == null || text.length() <= room ? text : text.substring(0, Math.max(room, 0)), attrs);
			}
		});
	}

	/**
	 * @param focused true when the keypad types in the field
	 */
	public void setFocused(boolean focused) {
		border.focused = focused;
		repaint();
	}

	/**
	 * The rounded border of the touch-screen fields.
	 */
	public static class RoundBorder extends AbstractBorder {

		private static final long serialVersionUID = 1L;

		/** true while the keypad types in the field */
		boolean focused;
		private final int arcWidth;
		private final int arcHeight;

		public RoundBorder() {
			this(16, 16);
		}

		public RoundBorder(int arcWidth, int arcHeight) {
			this.arcWidth = arcWidth;
			this.arcHeight = arcHeight;
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(focused ? new Color(0, 120, 215) : Color.GRAY);
			g2.setStroke(new java.awt.BasicStroke(focused ? 3 : 1));
			g2.drawRoundRect(x + 1, y + 1, width - 3, height - 3, arcWidth, arcHeight);
			g2.dispose();
		}

		@Override
		public Insets getBorderInsets(Component c) {
			return new Insets(6, 10, 6, 10);
		}
	}
}
