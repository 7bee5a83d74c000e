package obvatia.forms.garment;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A picture shown in a scroll pane.
 */
public class JABSScrollablePicture extends JLabel {

	private static final long serialVersionUID = 1L;

	/**
	 * @param picture the picture, null for none yet
	 */
	public JABSScrollablePicture(ImageIcon picture) {
		super(picture, SwingConstants.CENTER);
	}
}
