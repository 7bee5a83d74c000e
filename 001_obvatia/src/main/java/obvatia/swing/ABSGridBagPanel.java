package obvatia.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import obvatia.bl.applicationaccess.DTODialogInfo;

/**
 * A panel laid out in a grid: components are added at a row and column (from 1).
 */
public class ABSGridBagPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** the space around the components */
	private final Insets insets;

	/** the preferred sizes of the short and medium text fields */
	public static final Dimension SHORT_FIELD = new Dimension(120, 30);
	public static final Dimension MEDIUM_FIELD = new Dimension(300, 30);
	public static final Dimension MEDIUM_2_FIELD = new Dimension(220, 30);
	public static final Dimension LONG_FIELD = new Dimension(400, 30);
	/** a square button a finger can press */
	public static final Dimension TOUCH_FIELD = new Dimension(45, 45);
	/** a field three medium fields long */
	public static final Dimension LONG_3_FIELD = new Dimension(600, 30);

	/**
	 * @param dialogInfo the dialog the panel belongs to
	 */
	public ABSGridBagPanel(DTODialogInfo dialogInfo) {
		this(dialogInfo, new Insets(2, 2, 2, 2));
	}

	/**
	 * @param insets the space around each component
	 */
	public ABSGridBagPanel(DTODialogInfo dialogInfo, Insets insets) {
		super(new GridBagLayout());
		this.insets = insets;
	}

	public void addComponent(Component c, int row, int column) {
		addComponent(c, row, column, 1, 1);
	}

	public void addComponent(Component c, int row, int column, int width, int height) {
		addComponent(c, row, column, width, height, GridBagConstraints.CENTER, GridBagConstraints.NONE);
	}

	/**
	 * @param anchor where the component sits in its cell (GridBagConstraints.EAST, ...)
	 * @param fill how the component fills its cell (GridBagConstraints.BOTH, ...)
	 */
	public void addComponent(Component c, int row, int column, int width, int height, int anchor, int fill) {
		addComponent(c, row, column, width, height, anchor, fill, insets);
	}

	/**
	 * @param anchor where the component sits in its cell (GridBagConstraints.EAST, ...)
	 */
	public void addAnchoredComponent(Component c, int row, int column, int width, int height, int anchor) {
		addComponent(c, row, column, width, height, anchor, GridBagConstraints.NONE);
	}

	public void addComponent(Component c, int row, int column, int width, int height, int anchor, int fill, double weightx,
			double weighty) {
		addComponent(c, row, column, width, height, anchor, fill, weightx, weighty, insets);
	}

	/**
	 * @param weightx how much of the extra width the component's column takes
	 * @param weighty how much of the extra height the component's row takes
	 */
	public void addComponent(Component c, int row, int column, int width, int height, int anchor, int fill, double weightx, double weighty,
			Insets insets) {
		addComponent(c, row, column, width, height, anchor, fill, insets);
		GridBagConstraints gbc = ((GridBagLayout) getLayout()).getConstraints(c);
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		((GridBagLayout) getLayout()).setConstraints(c, gbc);
	}

	public void addComponent(Component c, int row, int column, int width, int height, int anchor, int fill, Insets insets) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = row - 1;
		gbc.gridx = column - 1;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		gbc.anchor = anchor;
		gbc.fill = fill;
		gbc.insets = insets;
		if (fill == GridBagConstraints.HORIZONTAL || fill == GridBagConstraints.BOTH) {
			gbc.weightx = 1.0;
		}
		if (fill == GridBagConstraints.VERTICAL || fill == GridBagConstraints.BOTH) {
			gbc.weighty = 1.0;
		}
		add(c, gbc);
	}

	/**
	 * @param anchor where the component sits in its cell (GridBagConstraints.EAST, ...)
	 */
	public void addAnchoredComponent(Component c, int row, int column, int anchor) {
		addAnchoredComponent(c, row, column, 1, 1, anchor);
	}

	/**
	 * @param fill how the component fills its cell (GridBagConstraints.HORIZONTAL, ...)
	 */
	public void addFilledComponent(Component c, int row, int column, int fill) {
		addFilledComponent(c, row, column, 1, 1, fill);
	}

	public void addFilledComponent(Component c, int row, int column, int width, int height, int fill) {
		addComponent(c, row, column, width, height, GridBagConstraints.CENTER, fill);
	}
}
