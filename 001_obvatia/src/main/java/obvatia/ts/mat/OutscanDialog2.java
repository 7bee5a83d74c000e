package obvatia.ts.mat;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.billing.RouteControl;

/**
 * The outscan of the mats of a route ({@link ActiveStockOutscanScreen2}): its deliveries are walked
 * from the moment the dialog opens. With nothing to scan out, the dialog is closed at once (not
 * displayable).
 */
public class OutscanDialog2 extends MatScanDialog {

	private static final long serialVersionUID = 1L;

	public OutscanDialog2(DTODialogInfo dialogInfo, Frame f, RouteControl rc) throws Exception {
		super(f, null);
		setTitle(res.getString("btnOutscanPerRoute_Text"));
		ActiveStockOutscanScreen2 outscan = new ActiveStockOutscanScreen2(dialogInfo, f, rc);
		outscan.setParentDialog(this);
		setScreen(outscan, false);
		if (outscan.routeControl == null) {
			actionClose();
			return;
		}
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				outscan.startNavigate();
			}
		});
	}
}
