package obvatia.ts;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

/**
 * A modal dialog of the touch screens that lists business objects, one a button, for the user to
 * choose one ({@link #getSelectedObject()}, null when the user cancels); the listeners hear of the one
 * chosen.
 */
public class DialogFind extends JDialog {

	private static final long serialVersionUID = 1L;

	private final DTODialogInfo dialogInfo;
	private final JPanel choices = new JPanel(new GridLayout(0, 1, 4, 4));
	private transient Object selectedObject;
	private transient List<?> dataObjects = new ArrayList<Object>();
	private final transient List<SelectedItemListener> listeners = new ArrayList<SelectedItemListener>();
	/** conditions the objects listed must meet too (those of the field that opens the dialog), null for none */
	private transient SelectionCriteria additionalSC;

	public DialogFind(DTODialogInfo dialogInfo, Window owner) {
		super(owner, ModalityType.APPLICATION_MODAL);
		this.dialogInfo = dialogInfo;
		ButtonTS btnCancel = new ButtonTS();
		btnCancel.setText(ABSResourceBundle.getBundle("TSGeneral_Res").getString("Cancel"));
		btnCancel.addActionListener(e -> setVisible(false));
		JScrollPane scroll = new JScrollPane(choices);
		scroll.setPreferredSize(new Dimension(600, 400));
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(btnCancel, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Lists the objects to choose from.
	 */
	public void setDataObjects(List<?> dataObjects) {
		this.dataObjects = dataObjects;
		choices.removeAll();
		for (Object o : dataObjects) {
			ButtonTS choice = new ButtonTS();
			choice.setText(getDescription(o));
			choice.setBackground(getBackground(o));
			choice.addActionListener(e -> {
				selectedObject = o;
				setVisible(false);
				for (SelectedItemListener l : listeners) {
					l.itemSelected(new SelectedItemEvent(this, o));
				}
			});
			choices.add(choice);
		}
		choices.revalidate();
	}

	/**
	 * @return the objects listed
	 */
	public List<?> getDataObjects() {
		return dataObjects;
	}

	/**
	 * Lists no object until they are set again.
	 */
	public void clearTable() {
		setDataObjects(new ArrayList<Object>());
	}

	/**
	 * @param listener hears of each object chosen
	 */
	public void addSelectedItemListener(SelectedItemListener listener) {
		listeners.add(listener);
	}

	/**
	 * @return the text of the object's button
	 */
	protected String getDescription(Object dataObject) {
		return String.valueOf(dataObject);
	}

	/**
	 * @return the colour of the object's button, null for the standard one
	 */
	protected Color getBackground(Object dataObject) {
		return null;
	}

	/**
	 * Reads the objects to choose from (again); none is chosen.
	 */
	public void refresh() throws Exception {
		selectedObject = null;
	}

	public Object getSelectedObject() {
		return selectedObject;
	}

	public SelectionCriteria getAdditionalSC() {
		return additionalSC;
	}

	public void setAdditionalSC(SelectionCriteria additionalSC) {
		this.additionalSC = additionalSC;
	}

	public DTODialogInfo getDialogInfo() {
		return dialogInfo;
	}
}
