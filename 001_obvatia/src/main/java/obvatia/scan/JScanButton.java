package obvatia.scan;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * A button of the toolbar of a scan panel: its function key presses it too, while the button is enabled.
 */
public class JScanButton extends JButton {

	private static final long serialVersionUID = 1L;

	/**
	 * @param keyCode the function key of the button (KeyEvent.VK_F10, ...)
	 */
	public JScanButton(int keyCode, String text, Action action) {
		super(action);
		setText(text);
		setFocusable(false);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.BOTTOM);
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyCode, 0), "press");
		getActionMap().put("press", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				doClick();
			}
		});
	}
}
