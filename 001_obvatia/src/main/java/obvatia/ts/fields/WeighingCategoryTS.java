package obvatia.ts.fields;

import java.awt.Frame;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.product.WeighingCategory;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.ts.DialogFind;
import obvatia.ts.EntityFileldTS;
import obvatia.util.ABSResourceBundle;

/**
 * The field of a weighing category of a customer: one of the active categories its soiled (or
 * clean) linen is weighed in, in the current business unit, typed by its code or found.
 */
public class WeighingCategoryTS extends EntityFileldTS {

	private final ABSResourceBundle res = ABSResourceBundle.getBundle("TSGeneral_Res");
	private final boolean clean;
	private long customerID = -1;

	/**
	 * @param clean true for the categories of the clean linen, false for those of the soiled linen
	 */
	public WeighingCategoryTS(DTODialogInfo dialogInfo, boolean clean) {
		super(dialogInfo, 1, true);
		this.clean = clean;
		setType(0);
		setName(res.getString("Weighing_category"));
	}

	/**
	 * @param customerID the customer whose categories are offered, -1 for none
	 */
	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public void clickButton() {
		btnFind.doClick();
	}

	private List<WeighingCategory> getWeighingCategories() throws Exception {
		List<WeighingCategory> found = new ArrayList<WeighingCategory>();
		Date today = new Date(System.currentTimeMillis());
		for (Object o : ProxyAppServer.getInstance().getContractMgr(getDialogInfo()).getAllWeighingCategoryPerCustomersByBU(customerID,
				ABSSettings.getCurrentBusinessUnit().getID(), true, false)) {
			WeighingCategoryPerCustomer wcpc = (WeighingCategoryPerCustomer) o;
			if (wcpc.getWeighingCategory().isActive() && wcpc.isActive(today) && wcpc.isWeightSoiled() != clean) {
				found.add(wcpc.getWeighingCategory());
			}
		}
		return found;
	}

	@Override
	protected DialogFind createDialogFind(Frame f) {
		return new DialogFind(getDialogInfo(), f) {
			private static final long serialVersionUID = 1L;

			@Override
			public void refresh() throws Exception {
				super.refresh();
				setDataObjects(getWeighingCategories());
			}

			@Override
			protected String getDescription(Object dataObject) {
				WeighingCategory wc = (WeighingCategory) dataObject;
				return wc.getCode() + "  " + wc.getDescription(ABSSettings.getCurrentLanguage()).getDescription();
			}
		};
	}

	@Override
	public void setDataObject(Object dataObject) {
		WeighingCategory wc = (WeighingCategory) dataObject;
		txtEntity.setText(wc == null ? "" : wc.getCode());
		txtRedisplayInfo[0].setText(wc == null ? "" : wc.getDescription(ABSSettings.getCurrentLanguage()).getDescription());
		super.setDataObject(wc);
	}

	@Override
	public void setText(String text) throws Exception {
		for (WeighingCategory wc : getWeighingCategories()) {
			if (wc.getCode().equalsIgnoreCase(text.trim())) {
				setDataObject(wc);
				return;
			}
		}
		throw new IllegalArgumentException(res.getString("Weighing_category_not_found") + " " + text);
	}
}
