package obvatia.ts.fields;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.product.WeighingCategory;
import obvatia.comm.PortManager;
import obvatia.comm.WeighingScale;
import obvatia.comm.WeighingScaleEvent;
import obvatia.comm.WeighingScaleListener;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.ts.EntityFileldTS;
import obvatia.ts.KeypadNumeric;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * The field of a gross weight, typed ({@link #setText(String)}) or sent by the workstation's weighing
 * scale: a weight of the scale is taken when the scale was told to send one
 * ({@link #startSendingEvents()}) and the screen is told of it.
 */
public class WeightTS extends EntityFileldTS implements ActionListener, WeighingScaleListener {

	protected transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSGeneral_Res");
	/** the scale of the workstation, null when it has none */
	private transient WeighingScale weighingScale;
	private boolean weighingScaleAttached;
	private double grossWeight;
	/** the scale's number of the weighing, null for a weight typed */
	private String sequenceNr;
	/** the category of what is weighed, null for none */
	private transient WeighingCategory weighingCategory;

	/**
	 * @param withWeighingScale true to open the workstation's weighing scale
	 */
	public WeightTS(DTODialogInfo dialogInfo, boolean withWeighingScale) {
		super(dialogInfo, 0, false);
		setType(KeypadNumeric.TYPE_DECIMAL);
		txtEntity.setEditable(true);
		txtEntity.addActionListener(this);
		if (withWeighingScale) {
			try {
				weighingScale = new PortManager(dialogInfo).searchWeighingScale(ABSSettings.getWorkstationSettings());
				weighingScale.openPortWeighing();
				weighingScale.addWeighingScaleListener(this);
				weighingScale.stopSendingEvents();
				weighingScaleAttached = true;
			} catch (Exception ex) {
				ExceptionHandler.handleWithLogOnly(ex, ex.getMessage());
			}
		}
	}

	/**
	 * @return true when the workstation has a weighing scale (open or not)
	 */
	public boolean isWeighingScaleConfigured() {
		return weighingScale != null;
	}

	/**
	 * @return true when the weighing scale is open
	 */
	public boolean isWeighingScaleAttached() {
		return weighingScaleAttached;
	}

	/**
	 * The next weight of the scale is taken.
	 */
	public void startSendingEvents() {
		if (weighingScaleAttached) {
			weighingScale.startSendingEvents();
		}
	}

	/**
	 * Sends the scale its init string (it weighs).
	 */
	public void sendInitStringWScale() {
		if (weighingScaleAttached) {
			weighingScale.init();
		}
	}

	@Override
	public void receiveWeight(WeighingScaleEvent wse) {
		if (!weighingScale.hasEventsAllowed()) {
			return;
		}
		weighingScale.stopSendingEvents();
		SwingUtilities.invokeLater(() -> {
			try {
				setWeight(wse.getWeight(), wse.getSequenceNumber());
				if (parent != null) {
					parent.stateChanged(new ChangeEvent(this));
				}
			} catch (Exception ex) {
				ExceptionHandler.handleWithDialog(ex, ex.getMessage());
			}
		});
	}

	@Override
	public void receiveMessage(WeighingScaleEvent wse) {
	}

	/**
	 * The weight typed in the field is taken by the screen that shows it.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Takes the weight typed.
	 * @throws IllegalArgumentException when the text is no number
	 */
	@Override
	public void setText(String text) throws Exception {
		try {
			setWeight(Double.parseDouble(text.trim().replace(',', '.')), null);
		} catch (NumberFormatException ex) {
			throw new IllegalArgumentException(res.getString("Invalid_number"));
		}
	}

	/**
	 * Shows the weight.
	 * @param sequenceNumber the scale's number of the weighing, null for a weight typed
	 */
	public void setWeight(double weight, String sequenceNumber) {
		this.grossWeight = weight;
		this.sequenceNr = sequenceNumber;
		txtEntity.setText(String.valueOf(weight));
	}

	public double getGrossWeight() {
		return grossWeight;
	}

	public String getSequenceNr() {
		return sequenceNr;
	}

	/**
	 * @return the decimals of the weights, as the system setting WEIGHTDECIMALSMANUALINPUT says
	 */
	public int getWeightDecimals() {
		return ProxyAppServer.getInstance().getIntegerSettingValue("WEIGHTDECIMALSMANUALINPUT");
	}

	/**
	 * Closes the port of the weighing scale.
	 */
	public void closeWeighingScale() {
		if (weighingScaleAttached) {
			weighingScale.close();
			weighingScaleAttached = false;
		}
	}

	public String getText() {
		return txtEntity.getText();
	}

	public void clearField() {
		grossWeight = 0.0;
		sequenceNr = null;
		txtEntity.setText("");
	}

	/**
	 * @param weighingCategory the category of what is weighed, null for none
	 */
	public void setWeighingCategory(WeighingCategory weighingCategory) {
		this.weighingCategory = weighingCategory;
	}

	/**
	 * Lays the field out at the row and column.
	 * @return the next row
	 */
	public int display(int row, int column, ABSGridBagPanel gridBagPanel) {
		return display(row, column, gridBagPanel, 1, false, true);
	}

	/**
	 * Lays the field out at the row and column, over the width.
	 * @param fill true to fill the width
	 * @param enabled false to lay the field out disabled
	 * @return the next row
	 */
	public int display(int row, int column, ABSGridBagPanel gridBagPanel, int width, boolean fill, boolean enabled) {
		txtEntity.setEnabled(enabled);
		gridBagPanel.addFilledComponent(txtEntity, row, column, width, 1, fill ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE);
		return row + 1;
	}
}
