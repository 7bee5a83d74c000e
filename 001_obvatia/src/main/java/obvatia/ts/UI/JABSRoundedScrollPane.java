package obvatia.ts.UI;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane with the rounded border of the touch-screen fields.
 */
public class JABSRoundedScrollPane extends JScrollPane {

	private static final long serialVersionUID = 1L;

	/**
	 * @param arcWidth the width of the corners' arc
	 * @param arcHeight the height of the corners' arc
	 */
	public JABSRoundedScrollPane(Component view, int arcWidth, int arcHeight) {
		super(view);
		setBorder(new JABSRoundTextField.RoundBorder(arcWidth, arcHeight));
	}
}
