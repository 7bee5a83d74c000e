package obvatia.ts.mat;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.sql.Date;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.JGenericScanPanel;
import obvatia.swing.ABSGridBagPanel;
import obvatia.ts.ButtonTS;
import obvatia.ts.KeypadNumeric;
import obvatia.ts.fields.RouteControlTS;
import obvatia.util.ExceptionHandler;

/**
 * The outscan of the mats. Mode 1, from the storage: each mat scanned leaves the active stock (HUE: its
 * label is printed on the serial printer). Mode 2, per route: the route driven today is typed on the
 * keypad or found, and its mats are scanned out in the {@link OutscanDialog2}.
 */
public class OutscanDialog extends MatScanDialog {

	private static final long serialVersionUID = 1L;

	/** the dialog the outscans from the storage are booked in */
	static final int OUTSCAN = 14;

	/**
	 * @param rc the route to scan out (the user chooses it in mode 2)
	 * @param mode 1 = outscan from the storage, 2 = outscan per route
	 */
	public OutscanDialog(DTODialogInfo dialogInfo, Frame f, RouteControl rc, int mode) throws Exception {
		super(f, null);
		if (mode == 1) {
			setTitle(res.getString("btnOutscanFromStorage_Text"));
			boolean hue = ProxyAppServer.getInstance().getModuleValue(ABSModules.MATSTORAGE).equalsIgnoreCase(CustomerCode.HUE.getCode());
			JGenericScanPanel panel = new JGenericScanPanel(dialogInfo, f, OUTSCAN) {
				private static final long serialVersionUID = 1L;

				@Override
				protected void actionIDCodeScanned(UniqueItemScanInfo uniqueItemScanInfo) {
					if (hue) {
						idCodeField.getSerialPrinter().init(uniqueItemScanInfo.getMatLabel());
					}
				}
			};
			panel.setTitle(getTitle());
			setScreen(panel, true);
			return;
		}
		setTitle(res.getString("btnOutscanPerRoute_Text"));
		RouteControlTS routeField = new RouteControlTS(dialogInfo);
		routeField.setDate(new Date(System.currentTimeMillis()));
		routeField.setActiveStockCheck();
		routeField.addActionListener(e -> {
			RouteControl chosen = (RouteControl) routeField.getDataObject();
			if (chosen != null) {
				dispose();
				try {
					OutscanDialog2 outscan = new OutscanDialog2(dialogInfo, f, chosen);
					if (outscan.isDisplayable()) {
						outscan.setVisible(true);
					}
				} catch (Exception ex) {
					ExceptionHandler.handleWithDialog(ex, res.getString("Error"));
				}
			}
		});
		ABSGridBagPanel fields = new ABSGridBagPanel(dialogInfo);
		routeField.display(1, fields, 1);
		KeypadNumeric keypad = new KeypadNumeric(dialogInfo);
		keypad.addKeypadListener(routeField::enterText);
		ButtonTS btnQuit = new ButtonTS();
		btnQuit.setText(res.getString("Quit"));
		btnQuit.addActionListener(e -> actionClose());
		getContentPane().add(fields, BorderLayout.NORTH);
		getContentPane().add(keypad, BorderLayout.CENTER);
		getContentPane().add(btnQuit, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(f);
	}
}
