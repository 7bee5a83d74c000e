package obvatia.ts;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JPanel;

import obvatia.bl.applicationaccess.DTODialogInfo;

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
	private transient MainApplicationTS tsParent;
	/** the panel the program's keypad shows in */
	protected JPanel panelKeypad;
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
	}

	/**
	 * @param field the field the keypad's text goes to from now on
	 */
	public void setFocusedField(EntityFileldTS field) {
		focusedField = field;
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
