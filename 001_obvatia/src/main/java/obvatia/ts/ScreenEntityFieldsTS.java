package obvatia.ts;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.proxy.ProxyAppServer;

/**
 * A screen of an old-style touch-screen program ({@link MainApplicationTS}) made of entity fields
 * ({@link EntityFileldTS}): the fields tell the screen of their changes ({@link #stateChanged}), and
 * the text typed on the keypad goes to the field that has the focus. The subclasses make the fields
 * ({@link #initialize()}), lay them out with the keypad's panel ({@link #jbInit()}) and make the
 * toolbar ({@link #createToolBar()}); each is called once, when the screen is made.
 */
public abstract class ScreenEntityFieldsTS extends JPanel implements IScreenTS {

	private static final long serialVersionUID = 1L;

	private final transient DTODialogInfo dialogInfo;
	protected transient MainApplicationTS tsParent;
	/** the panel the program's keypad shows in */
	protected JPanel panelKeypad;
	/** the panel of a keypad of letters, laid out by the screens that have one */
	protected JPanel panelKeypadLetters;
	/** the fields, in the order the keypad goes through them */
	private final transient List<EntityFileldTS> entityFields = new ArrayList<EntityFileldTS>();
	/** the field the keypad's text goes to, null for none */
	private transient volatile EntityFileldTS focusedField;
	private final Box toolBar;

	public ScreenEntityFieldsTS(DTODialogInfo dialogInfo) {
		super(new BorderLayout());
		this.dialogInfo = dialogInfo;
		initialize();
		jbInit();
		toolBar = createToolBar();
	}

	/**
	 * Makes the fields.
	 */
	protected abstract void initialize();

	/**
	 * Lays the fields out, and the keypad's panel.
	 */
	protected abstract void jbInit();

	/**
	 * @return the toolbar of the screen, null for none
	 */
	protected abstract Box createToolBar();

	/**
	 * The field tells the screen of its changes from now on.
	 */
	protected void addEntityField(EntityFileldTS field) {
		field.setParent(this);
		entityFields.add(field);
	}

	/**
	 * Once the field that has the focus has its object, the keypad goes on to the next field that is
	 * enabled, shown and has none.
	 */
	@Override
	public void selectNextField() {
		int index = entityFields.indexOf(focusedField);
		if (index < 0 || focusedField.getDataObject() == null) {
			return;
		}
		for (EntityFileldTS field : entityFields.subList(index + 1, entityFields.size())) {
			if (field.isEnabled() && field.getTextField().isVisible() && field.getDataObject() == null) {
				setFocusedField(field);
				field.setFocused(true);
				return;
			}
		}
	}

	/**
	 * @param field the field the keypad's text goes to from now on
	 */
	public void setFocusedField(EntityFileldTS field) {
		focusedField = field;
	}

	/**
	 * @return true when the user may add a batch from the screen (system setting PWBCREATEBATCHTS): the
	 *         program has the screen that adds batches (screen 3)
	 */
	protected boolean isAllowedToCreateBatch() {
		return ProxyAppServer.getInstance().getBooleanSettingValue("PWBCREATEBATCHTS");
	}

	public EntityFileldTS getFocusedField() {
		return focusedField;
	}

	public void keypadTextEntered(String keypadText) {
		if (focusedField != null) {
			focusedField.enterText(keypadText);
		}
	}

	public void setTSParent(IMainApplicationTS mainAppTS) {
		tsParent = (MainApplicationTS) mainAppTS;
	}

	public MainApplicationTS getTSParent() {
		return tsParent;
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}

	public Box getToolBar() {
		return toolBar;
	}

	public void addKeyadNumeric(KeypadNumeric keypad) {
		panelKeypad.add(keypad);
	}

	public void removeKeyadNumeric(KeypadNumeric keypad) {
		panelKeypad.remove(keypad);
	}

	public void setScreenNumber(int screenNumber) {
	}

	public String getTitle() {
		return null;
	}

	public void setMode(int mode) {
	}

	public void close() {
	}
}
