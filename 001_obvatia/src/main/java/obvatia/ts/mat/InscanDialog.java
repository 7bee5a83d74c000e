package obvatia.ts.mat;

import java.awt.Frame;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.plant.PlantDepartment;
import obvatia.scan.JGenericScanPanel;
import obvatia.swing.ABSSettings;

/**
 * The inscan of the mats: each mat scanned comes into the current plant department (the workstation's).
 */
public class InscanDialog extends MatScanDialog {

	private static final long serialVersionUID = 1L;

	/** the dialog the inscans are booked in */
	static final int INSCAN = 12;

	public InscanDialog(DTODialogInfo dialogInfo, Frame f) throws Exception {
		super(f, null);
		setTitle(res.getString("btnInscan_Text"));
		PlantDepartment plantDepartment = ABSSettings.getCurrentPlantDepartment();
		JGenericScanPanel panel = new JGenericScanPanel(dialogInfo, f, INSCAN);
		panel.setTitle(res.getString("btnInscan_Text") + " - " + plantDepartment.getDescription());
		panel.setScanObjectID(plantDepartment.getID());
		setScreen(panel, true);
	}
}
