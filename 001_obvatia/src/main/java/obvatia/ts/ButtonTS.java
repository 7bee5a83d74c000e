package obvatia.ts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import obvatia.bl.garment.Sound;
import obvatia.util.ABSIconProvider;

/**
 * A button of the (first) touch-screen programs: large text under its icon, never focused. The key
 * of its action ({@link ActionTS}) presses it while it shows and is enabled.
 */
public class ButtonTS extends JButton {

	private static final long serialVersionUID = 1L;

	/** the sound of a pressed button, null for none (set by {@link obvatia.util.ABSSoundsProvider}) */
	public static Sound SOUND;

	public ButtonTS() {
		setFont(TSSettings.SWING_FONT);
		setFocusable(false);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.BOTTOM);
	}

	/**
	 * @param action what the button does when pressed
	 */
	public ButtonTS(String text, ActionListener action) {
		this();
		setText(text);
		addActionListener(action);
	}

	/**
	 * @param path the path of the icon in the classpath
	 */
	public void setIconResource(String path) {
		setIcon(ABSIconProvider.getInstance().getImageIcon(path));
	}

	@Override
	public void setAction(Action a) {
		super.setAction(a);
		KeyStroke key = a == null ? null : (KeyStroke) a.getValue(Action.ACCELERATOR_KEY);
		if (key != null) {
			getInputMap(WHEN_IN_FOCUSED_WINDOW).put(key, key);
			getActionMap().put(key, new AbstractAction() {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					if (isShowing() && isEnabled()) {
						doClick();
					}
				}
			});
		}
	}
}
