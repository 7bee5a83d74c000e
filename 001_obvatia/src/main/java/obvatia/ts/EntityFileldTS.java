package obvatia.ts;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSRedisplayField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

/**
 * A field of a touch screen for a business object: its name, the text the user types or scans (the
 * object's number or code), fields that show more of the object and a button that finds the object in a
 * {@link DialogFind}. The subclasses look the text up ({@link #setText(String)}) and show the object
 * ({@link #setDataObject(Object)}). The listeners, and the screen the field is on, hear of each object set.
 */
public abstract class EntityFileldTS implements ActionListener, SelectedItemListener {

	private final DTODialogInfo dialogInfo;
	private final JLabel lblName = new JLabel();
	protected JTextField txtEntity = new TextFieldTS();
	/** the fields that show more of the object */
	protected JTextField[] txtRedisplayInfo;
	protected ButtonTS btnFind;
	/** a button that shows more of the object, null for none */
	private JButton infoBtn;
	/** the number of the fields that show more of the object that are laid out */
	protected int noOfRedisplays;
	/** conditions the objects looked up must meet too, null for none */
	protected SelectionCriteria additionalSC;
	/** the screen the field is on, null for none */
	protected ScreenEntityFieldsTS parent;
	protected DialogFind dlgFind;
	/** the button of the field's name (a field of a new object shows it instead of the find button) */
	protected ButtonTS btnEntity = new ButtonTS();
	/** the field that shows the colour of the object, null for none ({@link #enableColorField()}) */
	protected JABSRedisplayField colorField;
	private boolean notNull;
	private Object dataObject;
	/** the keypad type the text is typed with */
	private int type;
	private final List<ActionListener> listeners = new ArrayList<ActionListener>();

	/**
	 * @param redisplayFields the number of fields that show more of the object
	 * @param findButton true for a button that finds the object
	 */
	public EntityFileldTS(DTODialogInfo dialogInfo, int redisplayFields, boolean findButton) {
		this.dialogInfo = dialogInfo;
		lblName.setFont(TSSettings.SWING_FONT);
		txtEntity.setFont(TSSettings.SWING_FONT);
		txtEntity.setEditable(false);
		txtEntity.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
		txtRedisplayInfo = new JTextField[redisplayFields];
		noOfRedisplays = redisplayFields;
		for (int i = 0; i < redisplayFields; i++) {
			txtRedisplayInfo[i] = new JTextField();
			txtRedisplayInfo[i].setFont(TSSettings.SWING_FONT);
			txtRedisplayInfo[i].setEditable(false);
			txtRedisplayInfo[i].setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		}
		// touching the field gives it the keypad's text
		txtEntity.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (parent != null && txtEntity.isEnabled()) {
					parent.setFocusedField(EntityFileldTS.this);
				}
			}
		});
		if (findButton) {
			btnFind = new ButtonTS();
			btnFind.setText(ABSResourceBundle.getBundle("TSGeneral_Res").getString("Find"));
			btnFind.addActionListener(this);
		}
	}

	/**
	 * A field without find button nor fields that show more.
	 * @param name the name shown before the field
	 * @param width the width of the text field, in pixels at the touch screens' double scale
	 */
	public EntityFileldTS(DTODialogInfo dialogInfo, String name, int width) {
		this(dialogInfo, 0, false);
		setName(name);
		txtEntity.setPreferredSize(new Dimension(2 * width, ABSGridBagPanel.SHORT_FIELD.height));
	}

	/**
	 * Looks the text up; a field without lookup takes the text as its object.
	 * @throws Exception with the message for the user when nothing is found
	 */
	public void setText(String text) throws Exception {
		setDataObject(text);
	}

	/**
	 * @return the dialog that finds the object, null for none
	 */
	protected DialogFind createDialogFind(Frame f) {
		return null;
	}

	/**
	 * Called after the text the user entered was taken.
	 */
	protected void actionsAfterSetText(String text) {
	}

	/**
	 * Looks up the text the user typed or scanned; tells the user when it is refused.
	 */
	public void enterText(String text) {
		try {
			setText(text);
			actionsAfterSetText(text);
		} catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex, ex.getMessage());
			OptionPaneTS.showMessageDialog(txtEntity, ex.getMessage(), ABSResourceBundle.getBundle("TSGeneral_Res").getString("msgError"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The find button: finds the object in the field's dialog.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnFind) {
			find();
		}
	}

	/**
	 * Takes the object chosen in a dialog the field listens to.
	 */
	@Override
	public void itemSelected(SelectedItemEvent event) {
		setDataObject(event.getSelectedItem());
	}

	private void find() {
		try {
			if (dlgFind == null) {
				dlgFind = createDialogFind(JOptionPane.getFrameForComponent(txtEntity));
			}
			dlgFind.setAdditionalSC(additionalSC);
			dlgFind.refresh();
			dlgFind.setVisible(true);
			if (dlgFind.getSelectedObject() != null) {
				setDataObject(dlgFind.getSelectedObject());
			}
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, ex.getMessage());
		}
	}

	/**
	 * Lays the field out on a row of the panel: name, text, find button, the fields that show more
	 * (the info button or the colour field in the last column of theirs).
	 * @return the next row
	 */
	public int display(int row, ABSGridBagPanel gridBagPanel, int redisplayWidth) {
		gridBagPanel.addComponent(lblName, row, 1);
		gridBagPanel.addComponent(txtEntity, row, 2);
		if (btnFind != null) {
			gridBagPanel.addComponent(btnFind, row, 3);
		}
		JComponent last = infoBtn != null ? infoBtn : colorField;
		for (int i = 0; i < noOfRedisplays; i++) {
			int width = last != null && i == noOfRedisplays - 1 ? redisplayWidth - 1 : redisplayWidth;
			gridBagPanel.addComponent(txtRedisplayInfo[i], row, 4 + i * redisplayWidth, width, 1);
		}
		if (last != null) {
			gridBagPanel.addComponent(last, row, 3 + Math.max(noOfRedisplays, 1) * redisplayWidth);
		}
		return row + 1;
	}

	public void setDataObject(Object dataObject) {
		this.dataObject = dataObject;
		for (ActionListener l : new ArrayList<ActionListener>(listeners)) {
			l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
		}
		if (parent != null) {
			parent.stateChanged(new ChangeEvent(this));
		}
	}

	public Object getDataObject() {
		return dataObject;
	}

	/**
	 * @param l told each time an object (or none) is set
	 */
	public void addActionListener(ActionListener l) {
		listeners.add(l);
	}

	public void setName(String name) {
		lblName.setText(name);
		btnEntity.setText(name);
	}

	/**
	 * @param type the keypad type the text is typed with (KeypadNumeric)
	 */
	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * @return the frame the field is shown in (the owner's frame when it is shown in a dialog)
	 */
	public Frame getTSParent() {
		return JOptionPane.getFrameForComponent(txtEntity);
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}

	/**
	 * @param parent the screen told of each object set
	 */
	public void setParent(ScreenEntityFieldsTS parent) {
		this.parent = parent;
	}

	/**
	 * @param infoBtn a button laid out after the fields, that shows more of the object
	 */
	protected void setInfoBtn(JButton infoBtn) {
		this.infoBtn = infoBtn;
	}

	/**
	 * @param noOfRedisplays how many of the fields that show more of the object are laid out
	 */
	public void setNoOfRedisplays(int noOfRedisplays) {
		this.noOfRedisplays = noOfRedisplays;
	}

	/**
	 * @param focused true to give the field the focus of the keyboard
	 */
	public void setFocused(boolean focused) {
		if (focused) {
			txtEntity.requestFocusInWindow();
		}
	}

	public void setEnabled(boolean enabled) {
		txtEntity.setEnabled(enabled);
		if (btnFind != null) {
			btnFind.setEnabled(enabled);
		}
	}

	public JTextField getTextField() {
		return txtEntity;
	}

	public void requestFocus() {
		txtEntity.requestFocus();
	}

	public boolean isEnabled() {
		return txtEntity.isEnabled();
	}

	/**
	 * Shows or hides the field, its buttons and the fields that show more.
	 */
	public void setVisible(boolean visible) {
		for (JComponent c : new JComponent[] { lblName, txtEntity, btnFind, infoBtn, btnEntity, colorField }) {
			if (c != null) {
				c.setVisible(visible);
			}
		}
		for (JTextField t : txtRedisplayInfo) {
			t.setVisible(visible);
		}
	}

	/**
	 * @param notNull true when the field must get an object
	 */
	public void setNotNull(boolean notNull) {
		this.notNull = notNull;
	}

	/**
	 * @param sc conditions the objects looked up must meet too, null for none
	 */
	public void setAdditionalSC(SelectionCriteria sc) {
		this.additionalSC = sc;
	}

	/**
	 * Adds the field that shows the colour of the object, after the fields that show more.
	 */
	protected void enableColorField() {
		colorField = new JABSRedisplayField();
		colorField.setPreferredSize(TSSettings.COLOR_TEXT_FIELD_SIZE_2);
	}

	protected void setMinimumAndPreferredSize(Dimension size) {
		txtEntity.setMinimumSize(size);
		txtEntity.setPreferredSize(size);
	}
}
