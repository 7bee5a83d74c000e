package obvatia.ts.pwb;

/**
 * Told when the user confirmed the popup of a sorting device's box.
 */
public interface IPopupListener {

	void popupClosedOk();
}
