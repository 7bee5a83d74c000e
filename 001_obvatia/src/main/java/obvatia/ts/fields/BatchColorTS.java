/*
 * Entity field for a batch color. Typed text is parsed as a number, looked up among active batch
 * colors on the server, and the first match fills the number, the description and the color
 * swatch. The find button first checks that at least one active color exists, then opens the
 * search dialog. Both paths start from `getSelectionCriteria`, so overriding it changes the filter
 * for typed lookups and for the find check alike.
 */
package obvatia.ts.fields;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.pwb.BatchColor;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.EntityFileldTS;
import obvatia.ts.search.DialogFindBatchColor;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class BatchColorTS extends EntityFileldTS  {
	private ABSResourceBundle res;
	
	/**
	 * Background the color field had at construction, reused when a batch color's screen color
	 * does not convert to a `Color`.
	 */
	private Color defaultBk = null;
	JDialog dlgFind2;
	
	public BatchColorTS(DTODialogInfo dialogInfo) {
		super(dialogInfo, 1, true);
		res = ABSResourceBundle.getBundle("TSGeneral_Res");
		setType(0);
		setName("Color");
		enableColorField();
		defaultBk = colorField.getBackground();
	}
	
	protected JDialog createDialogFindColor(Frame f) {
		return new DialogFindBatchColor(f, this);
	}
	
	@Override
	public void setDataObject(Object dataObject) {
		BatchColor batchcolor = (BatchColor)dataObject;
		// On null only the two texts are cleared; the swatch keeps whatever background it last
		// had.
		if (batchcolor == null) {
			txtEntity.setText("");
			txtRedisplayInfo[0].setText("");
		} else {
			txtEntity.setText("" + batchcolor.getBatchColorNumber());
			txtRedisplayInfo[0].setText(batchcolor.getDescription());
			Color c = ABSStringUtils.getColorFromHexaValue(batchcolor.getScreenColor());
			if(c == null)
				c = defaultBk;
			colorField.setBackground(c);
		}
		super.setDataObject(batchcolor);
	}
	
	@Override
	public void setText(String text) throws Exception {
		
		if(text == null || "".equals(text.trim())) {
			// Null or blank text is rejected before any server call, with the batch color number
			// label as the message.
			throw new IllegalArgumentException(res.getString("Batch_color_number"));
		} else {
			Long batchColorNumber = null;
			try {
				// Non-numeric text such as "12a" ends here with the invalid-color message instead
				// of a `NumberFormatException`.
				batchColorNumber = Long.valueOf(text);
			} catch (Exception ex) {
				throw new IllegalArgumentException(res.getString("Invalid_Batch_color"));
			}
			SelectionCriteria sc = getSelectionCriteria();
			sc.addCondition("batchColorNumber", 1, batchColorNumber, 9);				
			
			List<BatchColor> collection = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo()).genericGetAll(sc, BatchColor.class);
			if (collection != null && !collection.isEmpty()) {
				// Only the first row is used if several active colors share the number.
				setDataObject(collection.get(0));
			} else {
				throw new IllegalArgumentException(res.getString("Batch_color_not_found"));
			}
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == btnFind) {
			//show find dialog
			try {
				List<BatchColor> colors = ProxyAppServer.getInstance().getPWBMgr(getDialogInfo())
						.genericGetAll(getSelectionCriteria(), BatchColor.class);
				// The dialog is opened only when the active-color query returns at least one row;
				// an empty list shows a warning instead.
				if(!colors.isEmpty()) {
					dlgFind2 = createDialogFindColor((Frame)getTSParent());
					dlgFind2.setVisible(true);
				} else {
					JOptionPane.showMessageDialog((Frame)getTSParent(), res.getString("NoActiveBatchColorsFound"), res.getString("Warning"), JOptionPane.WARNING_MESSAGE);
				}
			} catch (Exception ex) {
				ExceptionHandler.handleWithDialog(ex, ex.getMessage());
			}
		}
	}
	
	protected SelectionCriteria getSelectionCriteria() {
		SelectionCriteria sc = new SelectionCriteria();
		// Every lookup and the find check start from this condition, which keeps only colors whose
		// active flag is "Y".
		sc.addCondition("active", 1, "Y", 9);
		return sc;
	}

	public Component getComponentForPosition() {
		return txtEntity;
	}
}
