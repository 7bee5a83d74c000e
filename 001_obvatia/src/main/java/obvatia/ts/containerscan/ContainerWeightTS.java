package obvatia.ts.containerscan;

import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.ts.OptionPaneTS;
import obvatia.ts.TSSettings;
import obvatia.ts.fields.WeightTS;
import obvatia.util.ABSResourceBundle;

/**
 * The gross weight of a container of packing notes, typed or weighed; the screen hears of each. Its
 * real weight (gross - tare) is compared with the notes' calculated weight: a deviation of more
 * percent than the system setting CONTAINERWEIGHTDEVIATION (0 for any) is to be accepted by the user.
 */
public class ContainerWeightTS extends WeightTS {

	private static final ABSResourceBundle resCS = ABSResourceBundle.getBundle("TSAppContainerShippingScan_Res");

	private final JLabel lblDeviation = new JLabel();
	private final int maxDeviation;
	private double tareWeight;
	/** the deviation of the real weight from the calculated one, in percent */
	private double deviation;

	public ContainerWeightTS(DTODialogInfo dialogInfo) {
		super(dialogInfo, true);
		maxDeviation = ProxyAppServer.getInstance().getIntegerSettingValue("CONTAINERWEIGHTDEVIATION");
		lblDeviation.setFont(TSSettings.TEXT_FIELD_FONT);
	}

	public void setTareWeight(double tareWeight) {
		this.tareWeight = tareWeight;
		calculateDeviation();
	}

	/**
	 * @return the weight of the linen: the gross weight less the container's tare
	 */
	public double getRealWeight() {
		return getGrossWeight() - tareWeight;
	}

	/**
	 * Takes the weight typed and tells the screen.
	 */
	@Override
	public void setText(String text) throws Exception {
		super.setText(text);
		if (parent != null) {
			parent.stateChanged(new ChangeEvent(this));
		}
	}

	@Override
	public void setWeight(double weight, String sequenceNumber) {
		super.setWeight(weight, sequenceNumber);
		calculateDeviation();
	}

	@Override
	public void clearField() {
		super.clearField();
		calculateDeviation();
	}

	/**
	 * Compares the real weight with the packing notes' calculated weight and shows the deviation.
	 */
	public void calculateDeviation() {
		double calculated = parent == null ? 0.0 : ((ScreenContainerScan) parent).getTotalCalculatedWeight();
		boolean weighed = getGrossWeight() > 0 && calculated > 0;
		deviation = weighed ? (getRealWeight() - calculated) / calculated * 100 : 0.0;
		lblDeviation.setText(weighed ? " " + resCS.getString("lblDeviation") + " " + format(deviation) + " %" : "");
	}

	private static String format(double percent) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(1);
		return nf.format(percent);
	}

	/**
	 * @return true when the deviation is more than the setting allows
	 */
	public boolean shouldBeConfirmedByUser() {
		return maxDeviation > 0 && Math.abs(deviation) > maxDeviation;
	}

	/**
	 * Asks the user to accept the deviating weight.
	 * @return the ID of the user who accepts it, Long.MIN_VALUE when the user does not
	 */
	public long verifyWeightDeviation() {
		int answer = OptionPaneTS.showConfirmDialog(getTextField(), resCS.getString("msgWeightDeviation") + " " + format(deviation) + " %. "
				+ resCS.getString("msgAcceptWeight"), resCS.getString("msgWarning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		return answer == JOptionPane.YES_OPTION ? ProxyAppServer.getInstance().getSysUserProfile().getID() : Long.MIN_VALUE;
	}

	/**
	 * Lays the field out with its deviation.
	 * @return the next row
	 */
	@Override
	public int display(int row, int column, ABSGridBagPanel gridBagPanel) {
		Box box = Box.createHorizontalBox();
		box.add(txtEntity);
		box.add(lblDeviation);
		gridBagPanel.addComponent(box, row, column);
		return row + 1;
	}
}
