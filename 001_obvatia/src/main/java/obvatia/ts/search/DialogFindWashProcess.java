/*
 * Shows a selection dialog of washing processes, titled from the TSGeneral resource bundle.
 * refreshDataForProduct loads the rows from the application server's product manager. For each
 * loaded object, the inherited dialog calls getDescription for its text and getBackground for its
 * colour.
 */
package obvatia.ts.search;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.product.WashingProcess;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.ts.DialogFind1;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;

import java.awt.Color;
import java.awt.Dialog;

public class DialogFindWashProcess extends DialogFind1{

	
	public DialogFindWashProcess(DTODialogInfo dialogInfo, Dialog owner) {
		super(dialogInfo, owner);
        ABSResourceBundle res = ABSResourceBundle.getBundle("TSGeneral_Res");
        setTitle(res.getString("SelectWashProcess"));		
	}
	
	/**
	 * Get washing processes for specified product ID.
	 * If no product ID is specified, get all washing processes from masterdata.  
	 * @param productID
	 * @throws Exception
	 */
	public void refreshDataForProduct(long productID) throws Exception{
		// A product ID of zero or below means no product, so the generic query returns every
		// washing process; otherwise the product-specific query filtered by the current language
		// ID is used.
		if(productID <= 0) {
			setDataObjects(ProxyAppServer.getInstance().getProductMgr(this.getDialogInfo()).genericGetAll(null, WashingProcess.class));
		}
		else {
			setDataObjects(ProxyAppServer.getInstance().getProductMgr(this.getDialogInfo()).getAllWashingProcesForWeb(ABSSettings.getCurrentLanguage().getID(), productID));
		}
	}
	
	@Override
	protected String getDescription(Object dataObject){
		WashingProcess wp = (WashingProcess) dataObject;
		DescriptionObject dObj = wp.getDescription(ABSSettings.getCurrentLanguage());
		// Without a description in the current language the row shows "???", not even the code;
		// otherwise the code and description are joined by a space.
		if (dObj == null) {
			return "???";
		}
		return wp.getCode()+" "+dObj.getDescription();
	}
	
	@Override
	protected Color getBackground(Object dataObject){
		WashingProcess wp = (WashingProcess) dataObject;
		// The process colour is stored as a hexadecimal string and converted to an AWT colour for
		// the row background.
		return ABSStringUtils.getColorFromHexaValue(wp.getColor());
	}
}
