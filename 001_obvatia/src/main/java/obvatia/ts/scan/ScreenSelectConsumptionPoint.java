package obvatia.ts.scan;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.forms.JABSPanel;
import obvatia.ts.EntityFileldTS;
import obvatia.ts.IScreenTS;

/**
 * Screen 10 of the service charge registration, where the customer, consumption point and date are
 * chosen: it is not part of this repository; the type is named where the count screen goes back to it.
 */
public abstract class ScreenSelectConsumptionPoint extends JABSPanel implements IScreenTS {

	private static final long serialVersionUID = 1L;

	protected ScreenSelectConsumptionPoint(DTODialogInfo dialogInfo) {
		super(dialogInfo);
	}

	/**
	 * @return the field of the customer
	 */
	public abstract EntityFileldTS getTsCustomer();
}
