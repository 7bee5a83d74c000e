/*
 * Loads the batch colours whose active flag is "Y" once, in the constructor, and lists each with
 * its number and description on a background parsed from its screen colour.
 */
package obvatia.ts.search;

import java.awt.Color;
import java.awt.Frame;

import obvatia.bl.pwb.BatchColor;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.DialogFind;
import obvatia.ts.EntityFileldTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

/**
 * Lists the active batch colours, each on a button of its colour; the colour chosen fills the field.
 */
public class DialogFindBatchColor extends DialogFind {

	private static final long serialVersionUID = 1L;

	public DialogFindBatchColor(Frame owner, EntityFileldTS field) {
		super(field.getDialogInfo(), owner);
		setTitle(ABSResourceBundle.getBundle("TSGeneral_Res").getString("Batch_color"));
		// The field is registered as the listener for the item chosen in the dialog.
		addSelectedItemListener(field);
		try {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("active", SelectionCriteria.EQUAL, "Y", 9);
			setDataObjects(ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).genericGetAll(sc, BatchColor.class));
		} catch (Exception e) {
			// When loading fails, the error is handed to the handler and no colours are set.
			ExceptionHandler.handle(e);
		}
	}

	@Override
	protected String getDescription(Object dataObject) {
		BatchColor c = (BatchColor) dataObject;
		// Number 3 with description "Blue" reads "3  Blue".
		return c.getBatchColorNumber() + "  " + c.getDescription();
	}

	@Override
	protected Color getBackground(Object dataObject) {
		return ABSStringUtils.getColorFromHexaValue(((BatchColor) dataObject).getScreenColor());
	}
}
