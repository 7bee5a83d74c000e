package obvatia.ts;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingConstants;

import obvatia.bl.garment.Sound;
import obvatia.util.ABSIconProvider;

/**
 * A button of the (first) touch-screen programs: large text under its icon, never focused.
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
}
