package obvatia.ts;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The panel of a touch-screen program above its screens ({@link MainApplicationTS#createHeaderPanel()}):
 * shows the object the screens work on. Made and laid out ({@link #jbInit()}) when it is created.
 */
public abstract class HeaderPanelTS extends JPanel {

	private static final long serialVersionUID = 1L;

	/** true when the fields show in the colours of a selection */
	protected boolean highlighted;

	protected HeaderPanelTS() {
		jbInit();
	}

	/**
	 * Makes the components.
	 */
	protected abstract void initialize();

	/**
	 * Makes the components and lays them out.
	 */
	protected abstract void jbInit();

	/**
	 * Shows the object in the fields.
	 */
	protected abstract void mapObjectToScreen(Object po);

	/**
	 * @param highlighted true to show the fields (read only) in the colours of a selection, else grey
	 */
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		colorFields(this);
	}

	private void colorFields(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JTextField) {
				JTextField f = (JTextField) k;
				f.setEditable(false);
				f.setForeground(highlighted ? f.getSelectedTextColor() : Color.black);
				f.setBackground(highlighted ? f.getSelectionColor() : Color.lightGray);
			} else if (k instanceof Container) {
				colorFields((Container) k);
			}
		}
	}
}
