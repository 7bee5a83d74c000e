package obvatia.ts;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.forms.JABSDialog;
import obvatia.util.ABSResourceBundle;

/**
 * A modal dialog the user picks one of a list of objects in, each a large button with its
 * description in its colour ({@link #getDescription(Object)}, {@link #getBackground(Object)}).
 */
public class DialogFind1 extends JABSDialog {

	private static final long serialVersionUID = 1L;

	private final JPanel listPanel = new JPanel(new GridLayout(0, 1, 4, 4));
	private transient Object selectedDataObject;

	public DialogFind1(DTODialogInfo dialogInfo, Dialog owner) {
		super(dialogInfo, owner);
		setModal(true);
		JScrollPane scroll = new JScrollPane(listPanel);
		scroll.setPreferredSize(new Dimension(500, 400));
		ButtonTS btnCancel = new ButtonTS();
		btnCancel.setText(ABSResourceBundle.getBundle("TSGeneral_Res").getString("Cancel"));
		btnCancel.addActionListener(e -> dispose());
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(btnCancel, BorderLayout.SOUTH);
	}

	/**
	 * Shows the objects the user picks from.
	 */
	public void setDataObjects(List dataObjects) {
		listPanel.removeAll();
		for (Object o : dataObjects) {
			JButton button = new JButton(getDescription(o));
			button.setFont(TSSettings.BUTTON_BIG_FONT);
			button.setBackground(getBackground(o));
			button.addActionListener(e -> {
				selectedDataObject = o;
				dispose();
			});
			listPanel.add(button);
		}
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Shows the dialog and waits for the user's choice.
	 * @return the object picked, null when none is
	 */
	public Object showDialog() {
		selectedDataObject = null;
		setVisible(true);
		return selectedDataObject;
	}

	protected String getDescription(Object dataObject) {
		return String.valueOf(dataObject);
	}

	/**
	 * @return the colour of the object's button, null for the standard one
	 */
	protected Color getBackground(Object dataObject) {
		return null;
	}
}
