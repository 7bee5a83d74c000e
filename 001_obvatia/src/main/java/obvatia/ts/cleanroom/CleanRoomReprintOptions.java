package obvatia.ts.cleanroom;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.delivery.PackingNote;
import obvatia.ts.DialogFind;
import obvatia.util.ABSResourceBundle;

/**
 * Lets the user reprint what the clean room printed: the packing note closed last, or the sticker of a
 * box (the last one first).
 */
public class CleanRoomReprintOptions extends DialogFind {

	private static final long serialVersionUID = 1L;

	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSCleanRoom_Res");

	/**
	 * @param prevDeliveryNote the packing note closed last, null for none
	 * @param prevBoxes the boxes whose stickers were printed
	 * @param lastBox the box whose sticker was printed last on its own, null for none
	 */
	public CleanRoomReprintOptions(DTODialogInfo dialogInfo, Frame owner, PackingNote prevDeliveryNote, ArrayList prevBoxes, String lastBox) {
		super(dialogInfo, owner);
		setTitle(res.getString("btnReprint"));
		List<Object> options = new ArrayList<Object>();
		if (prevDeliveryNote != null) {
			options.add(prevDeliveryNote);
		}
		if (lastBox != null) {
			options.add(lastBox);
		}
		for (int i = prevBoxes.size() - 1; i >= 0; i--) {
			if (!options.contains(prevBoxes.get(i))) {
				options.add(prevBoxes.get(i));
			}
		}
		setDataObjects(options);
	}

	@Override
	protected String getDescription(Object dataObject) {
		if (dataObject instanceof PackingNote) {
			return res.getString("reprintPackingNote") + " " + ((PackingNote) dataObject).getNoteNumber();
		}
		return res.getString("reprintBoxSticker") + " " + dataObject;
	}

	/**
	 * Shows the options and prints the one the user chooses.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		Object chosen = getSelectedObject();
		if (visible && chosen instanceof PackingNote) {
			TSSettingsCR.printPackingNote(getDialogInfo(), (PackingNote) chosen, "TSCleanRoom");
		} else if (visible && chosen != null) {
			TSSettingsCR.printContainerSticker(TSSettingsCR.getStickerPackingNoteID((String) chosen), (String) chosen);
		}
	}
}
