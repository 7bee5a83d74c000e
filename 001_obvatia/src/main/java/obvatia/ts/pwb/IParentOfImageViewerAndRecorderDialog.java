package obvatia.ts.pwb;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A screen that opens the pictures of its items ({@link DialogImageViewerAndRecorder}); its image
 * button tells how many pictures the item has.
 */
public interface IParentOfImageViewerAndRecorderDialog {

	/**
	 * @return the button that opens the pictures, null for none
	 */
	default JButton getCurrentButtonForImageViewer() {
		return null;
	}

	/**
	 * Shows the number of pictures of the item on the image button.
	 */
	default void updateNumberOfImagesPerItem(int noOfImages) {
		JButton button = getCurrentButtonForImageViewer();
		if (button != null && button.getAction() != null) {
			button.setText(button.getAction().getValue(Action.NAME) + " (" + noOfImages + ")");
		}
	}
}
