package obvatia.ts.scan;

import java.sql.Date;
import java.util.List;

import obvatia.ABSTSApplication;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.MainApplicationTS;
import obvatia.ts.pwb.PWBSettings;
import obvatia.util.ABSResourceBundle;

/**
 * The service charge registration: the repairs and other services done for a consumption point of a
 * customer are counted per kind on the tabs of screen 11 and registered for the day. The customer and
 * the consumption point are those of the start arguments (-Customer:number -ConsumptionPoint:number),
 * the day is today; the program ends when the counts are saved or cancelled.
 */
public class TSAppServiceChargeRegistration extends MainApplicationTS {

	private static final long serialVersionUID = 1L;

	public TSAppServiceChargeRegistration(DTODialogInfo dialogInfo) {
		super(dialogInfo);
		setTitle(ABSResourceBundle.getBundle("TSAppServiceChargeRegistration_Res").getString("title"));
		setVersion(ABSTSApplication.getVersionTs());
		setWeighUnitVersionVisible(false);
		ScreenRepairsPerConsumptionPoint screen = new ScreenRepairsPerConsumptionPoint(dialogInfo, this);
		screen.setCloseScreen(true);
		addScreen(screen, PWBSettings.SCREEN_SERVICE_CHARGE_REGISTRATION_REPAIRS);
		showScreen(PWBSettings.SCREEN_SERVICE_CHARGE_REGISTRATION_REPAIRS);
	}

	/**
	 * Logs in, then shows screen 11 for the consumption point of the start arguments.
	 */
	public static void main(String[] args) {
		start(args, () -> {
			PWBSettings.initialize(null, 0);
			chooseConsumptionPoint(args);
			return new TSAppServiceChargeRegistration(null);
		});
	}

	/**
	 * Sets the customer, department and consumption point of the start arguments, and today.
	 * @throws Exception when the customer has no such consumption point
	 */
	private static void chooseConsumptionPoint(String[] args) throws Exception {
		String customerNumber = null;
		String pointNumber = null;
		for (String arg : args) {
			if (arg.toLowerCase().startsWith("-customer:")) {
				customerNumber = arg.substring(arg.indexOf(':') + 1);
			} else if (arg.toLowerCase().startsWith("-consumptionpoint:")) {
				pointNumber = arg.substring(arg.indexOf(':') + 1);
			}
		}
		List<DistributionPoint> points = ProxyAppServer.getInstance().getCustomerMgr(null).genericGetAll(null, DistributionPoint.class);
		for (DistributionPoint point : points) {
			Customer customer = point.getDepartment().getCustomer();
			if (point.getDistributionPointNumber().equals(pointNumber) && String.valueOf(customer.getNumber()).equals(customerNumber)) {
				PWBSettings.customer = ProxyAppServer.getInstance().getCustomerMgr(null).getCustomerInfo(customer.getID());
				PWBSettings.department = point.getDepartment();
				PWBSettings.distribPoint = point;
				PWBSettings.dateSelection = new Date(System.currentTimeMillis());
				return;
			}
		}
		throw new Exception(ABSResourceBundle.getBundle("TSAppServiceChargeRegistration_Res").getString("msgConsumptionPointNotFound"));
	}
}
