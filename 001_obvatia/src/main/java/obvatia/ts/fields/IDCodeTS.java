package obvatia.ts.fields;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.Timer;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.scan.IScanListener;
import obvatia.scan.JIDCodeField;
import obvatia.swing.ABSGridBagPanel;
import obvatia.ts.EntityFileldTS;
import obvatia.ts.TSSettings;
import obvatia.util.ABSResourceBundle;

/**
 * A field of an ID code scanned by the workstation's readers, typed on the keypad or set
 * ({@link #setText(String)}): each code is handed to {@link #scanPerformed} (the codes read, by the
 * screen's field that has the focus when they are read). The subclasses check the code, colour the field and show
 * the error in the message area; the timer makes the field ready for the next code.
 */
public abstract class IDCodeTS extends EntityFileldTS implements IScanListener {

	/** the time the result of a scan shows before the next code is taken, in ms */
	private static final int SCAN_RESULT_TIME = 1000;

	protected JIDCodeField idCodeField;
	/** the message area: the error of the last scan */
	protected JTextPane txtError = new JTextPane();
	/** the panel of the label and the field, coloured by the result of the scan */
	protected JPanel panel = new JPanel(new BorderLayout(5, 0));
	/** the panel around the field, coloured by the result of the scan */
	protected JPanel panelB = new JPanel(new BorderLayout());
	/** when it fires, the field takes the next code */
	protected Timer timer;
	protected transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSGeneral_Res");

	public IDCodeTS(DTODialogInfo info) {
		this(info, new String[0]);
	}

	/**
	 * @param supportedHandheldModels the types of the devices read (BAR, CHP, MAT, PRN)
	 */
	public IDCodeTS(DTODialogInfo info, String[] supportedHandheldModels) {
		super(info, 0, false);
		idCodeField = new JIDCodeField(info, true, supportedHandheldModels) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean takesReaderCodes() {
				return parent == null || parent.getFocusedField() == IDCodeTS.this;
			}
		};
		txtEntity = idCodeField;
		idCodeField.addScanListener(se -> {
			idCodeField.setText(se.getIDCode());
			scanPerformed(se);
		});
		idCodeField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (parent != null) {
					parent.setFocusedField(IDCodeTS.this);
				}
			}
		});
		txtError.setEditable(false);
		txtError.setFont(TSSettings.TEXT_FIELD_FONT);
		panelB.add(idCodeField, BorderLayout.CENTER);
		panel.add(panelB, BorderLayout.CENTER);
		timer = new Timer(SCAN_RESULT_TIME, e -> {
			idCodeField.setText("");
			idCodeField.setEditable(true);
		});
		timer.setRepeats(false);
	}

	/**
	 * Scans the code as if it were read.
	 */
	@Override
	public void setText(String text) throws Exception {
		idCodeField.setText(text);
		scanPerformed(idCodeField.createScanEvent(text.trim()));
	}

	/**
	 * Lays the label and the field out in the rows and columns given.
	 * @return the row after them
	 */
	public int displayWithLabel(int row, int column, int width, int height, ABSGridBagPanel gridBagPanel, JLabel label) {
		panel.add(label, BorderLayout.WEST);
		gridBagPanel.addFilledComponent(panel, row, column, width, height, GridBagConstraints.HORIZONTAL);
		return row + height;
	}

	public JTextPane getMessageArea() {
		return txtError;
	}

	/**
	 * Empties the field and its message, ready for a code.
	 */
	public void clear() {
		timer.stop();
		idCodeField.setText("");
		idCodeField.setEditable(true);
		txtError.setText("");
		panel.setBackground(null);
		panelB.setBackground(null);
		txtError.setBackground(null);
	}

	public JPanel getCOMDevicesPanel() {
		return idCodeField.getCOMDevicesPanel();
	}

	public void closeComPorts() {
		idCodeField.closeComPorts();
	}
}
