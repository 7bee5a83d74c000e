package obvatia.ts.cleanroom;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import obvatia.bl.scan.CleanRoomBoxLocation;
import obvatia.ts.newts.TSSettingsNewTS;

/**
 * One of the six places for boxes of the clean room screen: it shows the place, the box standing there,
 * the product packed in it and the pieces, in the colour of its status. The current place, where the
 * next pieces go, has a thick frame; one place of the screen is current at a time.
 */
public class BoxButtonCR extends JPanel {

	private static final long serialVersionUID = 1L;

	public static final int BOXSTATUS_AVAILABLE = 0;
	public static final int BOXSTATUS_BOX_ASSIGNED = 1;
	public static final int BOXSTATUS_BOX_AND_PRODUCT_ASSIGNED = 2;
	/** the box is to be scanned to confirm the pack that goes in it */
	public static final int BOXSTATUS_CONFIRM = 3;

	private static final Color[] STATUS_COLORS = { Color.LIGHT_GRAY, new Color(190, 215, 240), TSSettingsNewTS.COLOR_LIGHT_GREEN, Color.ORANGE };

	private final JLabel lblLocation = label();
	private final JLabel lblBoxNumber = label();
	private final JLabel lblProduct = label();
	private final JLabel lblCount = label();
	private transient CleanRoomBoxLocation crbl = new CleanRoomBoxLocation();
	private int boxStatus;
	private int productCount;
	private int boxLocation;
	private boolean boxCurrent;

	/**
	 * @param parentFrame the program
	 */
	public BoxButtonCR(Frame parentFrame) {
		super(new GridLayout(4, 1));
		setPreferredSize(new Dimension(170, 130));
		add(lblLocation);
		add(lblBoxNumber);
		add(lblProduct);
		add(lblCount);
		refresh();
	}

	private static JLabel label() {
		JLabel label = new JLabel(" ", SwingConstants.CENTER);
		label.setFont(TSSettingsNewTS.FONT_TEXT);
		return label;
	}

	private void refresh() {
		lblLocation.setText(String.valueOf(boxLocation));
		lblBoxNumber.setText(getBoxNumber() != null ? getBoxNumber() : " ");
		lblProduct.setText(crbl.getProduct() != null ? crbl.getProduct().getDescription() : " ");
		lblCount.setText(boxStatus == BOXSTATUS_BOX_AND_PRODUCT_ASSIGNED || boxStatus == BOXSTATUS_CONFIRM ? String.valueOf(productCount) : " ");
		setBackground(STATUS_COLORS[boxStatus]);
		setBorder(BorderFactory.createLineBorder(TSSettingsNewTS.COLOR_BTN_BACKGROUND, boxCurrent ? 6 : 1));
	}

	public CleanRoomBoxLocation getCRBL() {
		return crbl;
	}

	/**
	 * @param crbl what the place holds; the place is the one it names
	 */
	public void setCRBL(CleanRoomBoxLocation crbl) {
		this.crbl = crbl;
		this.boxLocation = crbl.getLocation();
		refresh();
	}

	/**
	 * @return the ID of the box standing on the place, null when none
	 */
	public String getBoxNumber() {
		return crbl.getContainer() != null ? crbl.getContainer().getPrimaryID() : null;
	}

	public int getBoxStatus() {
		return boxStatus;
	}

	/**
	 * @param boxStatus the status; an available place holds no pieces
	 */
	public void setBoxStatus(int boxStatus) {
		this.boxStatus = boxStatus;
		if (boxStatus == BOXSTATUS_AVAILABLE) {
			productCount = 0;
		}
		refresh();
	}

	public int getProductCount() {
		return productCount;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
		refresh();
	}

	/**
	 * @return the place, 1 to 6
	 */
	public int getBoxLocation() {
		return boxLocation;
	}

	/**
	 * @param boxLocation the place the box now stands on
	 */
	public void setBoxLocation(int boxLocation) {
		this.boxLocation = boxLocation;
		crbl.setLocation((byte) boxLocation);
		refresh();
	}

	public boolean isBoxCurrent() {
		return boxCurrent;
	}

	/**
	 * @param boxCurrent true to make the place the current one (the others of the screen are no longer)
	 */
	public void setBoxCurrent(boolean boxCurrent) {
		if (boxCurrent && getParent() != null) {
			for (Component c : getParent().getComponents()) {
				if (c instanceof BoxButtonCR && c != this) {
					((BoxButtonCR) c).boxCurrent = false;
					((BoxButtonCR) c).refresh();
				}
			}
		}
		this.boxCurrent = boxCurrent;
		refresh();
	}
}
