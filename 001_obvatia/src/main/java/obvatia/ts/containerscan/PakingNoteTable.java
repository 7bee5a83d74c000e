/*
 * Shows the packing notes linked to a container-scan screen in a Swing table, keeps a running
 * calculated-weight total and answers queries about the listed notes. Notes enter through
 * addPackingNote, and every model change runs tableChanged, which sums the weights of saved notes
 * into the weight field and asks the parent screen to update the deviation. Row selection changes
 * and clearing the table both tell the parent to refresh its buttons, and RemoveAction drops the
 * selected row and moves the selection. setTxtCalculatedWeight must be called before the model
 * first changes, because tableChanged writes to that field.
 */
package obvatia.ts.containerscan;

import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.PackingNote;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSRealRedisplayField;
import obvatia.swing.table.IABSTableModel;
import obvatia.ts.ActionTS;
import obvatia.ts.MainApplicationTS;
import obvatia.ts.NumberCellRendererTS;
import obvatia.ts.ScreenTableTS;
import obvatia.ts.TSSettings;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.event.ActionEvent;
import java.sql.Date;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Hanterar laddnings-dialogens tabell med följesedlar.
 */
public class PakingNoteTable extends ScreenTableTS {
    private ABSResourceBundle res = ABSResourceBundle.getBundle("TSAppContainerShippingScan_Res");

    private JABSRealRedisplayField txtCalculatedWeight;
    private NumberFormat doubleFormat;
    /**
     * Read once from a server setting and shared by the table's Double renderer and the weight
     * field, so both show the same number of decimals.
     */
    private int numberofDigits;
    private ScreenContainerScan parentScreen;
    private RemoveAction removeAction;
    /**
     * Created on the first call to openDialogFromSelectedRow and reused after that; destroy()
     * releases it.
     */
    private DeliveryNoteDialog deliveryNoteDialog;

    public PakingNoteTable(DTODialogInfo dialogInfo, ScreenContainerScan parentScreen) {
	super(dialogInfo);
	this.parentScreen = parentScreen;

	numberofDigits = ProxyAppServer.getInstance().getIntegerSettingValue("WEIGHTDECIMALSMANUALINPUT");
	doubleFormat = NumberFormat.getInstance();
	// Minimum and maximum are both set to the setting, so with a value of 2 a weight of 12.5 is
	// shown as 12.50, using the locale's decimal separator.
	doubleFormat.setMinimumFractionDigits(numberofDigits);
	doubleFormat.setMaximumFractionDigits(numberofDigits);
	table.setDefaultRenderer(Double.class, new NumberCellRendererTS(doubleFormat));

	configureColumn(0, true, false); // Namn
	configureColumn(1, true, false); // Nummer
	configureColumn(2, true, false); // E-postadr
	configureColumn(3, true, false); // Datum
	configureColumn(4, false, false); // Totalt - beräknat
	configureColumn(5, false, false); // Totalt - fysiskt
	configureColumn(6, false, false); // Avvikelse

	table.getTableHeader().setFont(TSSettings.TABLE_HEADER_FONT);

	removeAction = new RemoveAction(getDialogInfo());
    }

    @Override
    protected IABSTableModel createTableModel() {
	return new TSPackingNoteTableModel(table);
    }

    @Override
    protected TableColumnModel createTableColumnModel() {
	// Model indices 0 to 6 here must line up with the seven columns configured in the constructor;
	// the second argument is the preferred width.
	TableColumnModel tcm = new DefaultTableColumnModel();

	tcm.addColumn(new TableColumn(0, 200)); // Namn
	tcm.addColumn(new TableColumn(1, 100)); // Nummer
	tcm.addColumn(new TableColumn(2, 110)); // E-postadr
	tcm.addColumn(new TableColumn(3, 110)); // Datum
	tcm.addColumn(new TableColumn(4, 110)); // Totalt - beräknat
	tcm.addColumn(new TableColumn(5, 110)); // Totalt - fysiskt

	TableColumn tc = new TableColumn(6, 75); // Avvikelse
	tcm.addColumn(tc);

	return tcm;
    }

    public void setTxtCalculatedWeight(JABSRealRedisplayField txtCalculatedWeight) {
	this.txtCalculatedWeight = txtCalculatedWeight;
	this.txtCalculatedWeight.setFractionDigits(numberofDigits);
    }

    public JABSRealRedisplayField getTxtCalculatedWeight() {
	return txtCalculatedWeight;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
	super.tableChanged(e);

	double calculatedWeight = 0.0;

	// Notes with ID 5, -1 and 8 and weights 100, 40 and 60 give a total of 160, because the
	// unsaved note with ID -1 is skipped.
	List lines = tableModel.getDataArray();
	if (lines != null && !lines.isEmpty()) {
	    Iterator it = lines.iterator();
	    while (it.hasNext()) {
		PackingNote pn = (PackingNote) it.next();

		// -1 markerar en ny, ej sparad följesedel
		if (pn.getID() != -1L) {
		    calculatedWeight += pn.getTotalCalculatedWeight();
		}
	    }
	}

	txtCalculatedWeight.setValue(calculatedWeight);

	parentScreen.updateDeviation();
    }

    /**
     * The customer is taken from the first row only, and -1 is returned when the table is empty.
     */
    public long getPackingNoteCustomerID() {
	if (tableModel.getRowCount() > 0) {
	    PackingNote pn = (PackingNote) tableModel.getObjectAt(0);
	    return pn.getCustomer().getID();
	}

	return -1L;
    }

    public Customer getPackingNoteCustomer() {
	if (tableModel.getRowCount() > 0) {
	    PackingNote pn = (PackingNote) tableModel.getObjectAt(0);
	    return pn.getCustomer();
	}

	return null;
    }

    public void addPackingNote(PackingNote note) {
	try {
	    tableModel.addObject(note);

	    // The note's row is looked up in the model after it is added and then selected; any
	    // exception is only printed, and the table keeps whatever state it reached.
	    int row = ((TSPackingNoteTableModel) tableModel).getIndexOf(note);
	    table.setRowSelectionInterval(row, row);
	} catch (Exception e) {
		e.printStackTrace();
	}
    }

    /**
     * Kontrollerar om nuvarande följesedel med nummer "idCode" finns i listan.
     */
    public boolean containsNote(String idCode) {
	// The id code is parsed as a long and compared with note numbers, not database IDs, so "00123"
	// matches note number 123. Parsing happens only when rows exist, so any string on an empty
	// table gives false.
	if (idCode == null) {
	    return false;
	}

	List list = tableModel.getDataArray();
	if (list != null && !list.isEmpty()) {
	    long noteID = Long.parseLong(idCode);

	    for (int i = 0; i < list.size(); i++) {
		PackingNote note = (PackingNote) list.get(i);
		if (note.getNoteNumber() == noteID) {
		    return true;
		}
	    }

	    return false;
	} else {
	    return false;
	}
    }

    /**
     * Ett rad vals i Listan av following notes. Opdatera buttons.
     */
    @Override
    protected void actionRowSelectionChange() {
	if (parentScreen != null) {
	    parentScreen.updateButtons();
	}
    }

    /**
     * Genererar listan med länkade följesedl.
     * 
     * @return list with Longs.
     */
    public ArrayList<Long> getListWithpackingNoteIds() {
	List list = tableModel.getDataArray();
	if (list != null && !list.isEmpty()) {
	    // Database IDs are returned in row order and include -1 for unsaved notes; an empty list
	    // is returned when there are no rows.
	    ArrayList<Long> result = new ArrayList<Long>(list.size());
	    for (int i = 0; i < list.size(); i++) {
		PackingNote note = (PackingNote) list.get(i);

		result.add(note.getID());
	    }

	    return result;
	} else {
	    return new ArrayList<Long>();
	}
    }

    /**
     * Genererar listan med länkade följesedel's nummer.
     * 
     * @return array
     */
    public long[] getListWithpackingNoteNumbers() {
	List list = tableModel.getDataArray();
	if (list != null && !list.isEmpty()) {
	    // Unlike the ID list, an empty table gives null here rather than an empty array.
	    long result[] = new long[list.size()];
	    for (int i = 0; i < list.size(); i++) {
		PackingNote note = (PackingNote) list.get(i);
		result[i] = note.getNoteNumber();
	    }

	    return result;
	} else {
	    return null;
	}
    }

    /**
     * @return boolean value - true if packing notes from different delivery dates.
     */
    public boolean differentDeliveryDates() {
	List list = tableModel.getDataArray();
	if (list != null && !list.isEmpty()) {

	    Date date = null;
	    int j = 0;

	    // Every note is compared with the first non-null reference date, and the method returns
	    // true at the first date that differs.
	    for (j = 0; j < list.size(); j++) {
		PackingNote note1 = (PackingNote) list.get(j);

		if (date == null) {
		    date = note1.getDeliveryDate();
		} else {
		    if (ABSDateUtils.compareSQLDates(note1.getDeliveryDate(), date) != 0)
			return true;
		}
	    }

	    return false;
	} else {
	    return false;
	}
    }

    /**
     * @return max delivery date.
     */
    public Date getMaxDeliveryDate() {
	List list = tableModel.getDataArray();
	if (list != null && !list.isEmpty()) {

	    Date maxDate = null;

	    // Keeps the latest date seen; while maxDate is still null, each note's date simply
	    // replaces it.
	    for (int j = 0; j < list.size(); j++) {
		PackingNote note = (PackingNote) list.get(j);

		if (maxDate == null) {
		    maxDate = note.getDeliveryDate();
		} else {
		    if (ABSDateUtils.compareSQLDates(maxDate, note.getDeliveryDate()) < 0)
			maxDate = note.getDeliveryDate();
		}
	    }

	    return maxDate;
	} else {
	    return null;
	}
    }

    public List getPackingNotes() {
	return tableModel.getDataArray();
    }

    @Override
    protected Object createNewLine() {
	return null;
    }

    public ActionTS getRemoveAction() {
	return removeAction;
    }

    public boolean hasSelectedRow() {
	// selectedRow is -1 when nothing is selected, and the row-count check rejects an index that no
	// longer points to an existing row.
	if (selectedRow > -1
	 && selectedRow < tableModel.getRowCount()) {
	     return true;
	} else {
	     return false;
	}
    }

    public void openDialogFromSelectedRow() {
	// The view row is converted to a model row before the note's ID is read from the model.
	int row = table.convertViewRowToModelRow(selectedRow);
	long noteID = tableModel.getRowID(row);

	if (deliveryNoteDialog == null) {
	    deliveryNoteDialog = new DeliveryNoteDialog(getDialogInfo(), (MainApplicationTS) parentScreen.getTSParent(), this);
	}

	deliveryNoteDialog.actionOpen(noteID);
    }

    /**
     * Uppdaterar beräknad vikt i tabellen samt den totala viken i fältet i det här fönstret.
     */
    public void reloadCalculatedWeightFromDB() {
	// With no selected row nothing is reloaded.
	if (selectedRow < 0) {
	    return;
	}

	try {
	    int row = table.convertViewRowToModelRow(selectedRow);

	    PackingNote note = (PackingNote) tableModel.getObjectAt(row);
	    // The theoretical weight for the note's ID is fetched from the server and written back
	    // through updateObject, so the row and the total field can show the new value; failures
	    // are shown in an error dialog.
	    note.setTotalCalculatedWeight(ProxyAppServer.getInstance().getDeliveryMgr(getDialogInfo()).getTheoreticalWeightOfPackingNote(note.getID(), true));
	    tableModel.updateObject(row, note);
	} catch (Exception ex) {
	    ExceptionHandler.handleWithDialog(ex, "Error " + ex.getMessage());
	}
    }

    /**
     * Rensar listan med följesedlar. Uppdaterar knapparna.
     */
    public void clearTable() {
	tableModel.removeAllRows();

	// Resetting the index makes hasSelectedRow and reloadCalculatedWeightFromDB treat the table as
	// having no selection.
	selectedRow = -1;

	if (parentScreen != null) {
	    parentScreen.updateButtons();
	}
    }

    @Override
    protected void saveCurrentRecord() throws Exception {
    }

    @Override
    protected void deleteRecord(long id) throws Exception {
    }

    protected class RemoveAction extends ActionTS {
	RemoveAction(DTODialogInfo dialogInfo) {
	    super(dialogInfo, res.getString("button.delete"), 119, "/obvatia/ts/icons/Delete.gif");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    int row = table.convertViewRowToModelRow(selectedRow);

	    try {
		long id = tableModel.getRowID(row);
		// deleteRecord is reached only for saved notes; a note with ID -1 is only removed from the
		// model.
		if (id != -1L) {
		    deleteRecord(id);
		}

		tableModel.removeRow(row);

		// The selection stays at the same index, which is now the next note, or moves to the new
		// last row. With 3 rows, removing index 2 selects index 1; removing the only row leaves
		// -1.
		if (row >= tableModel.getRowCount()) {
		    row = tableModel.getRowCount() - 1;
		}

		if (row >= 0) {
		    table.setRowSelectionInterval(row, row);
		}

		setColumnSelection();

		// A row value of -1 means the table is now empty, so the parent screen is told that the
		// table was cleared and refreshes its buttons.
		if (row < 0) {
		    parentScreen.updateAfterPackingNoteTableCleared();
		    parentScreen.updateButtons();
		}
		
		// Focus goes back to the packing-note input after every removal that completes without an
		// exception.
		parentScreen.putFocusBackOnPackingNote();
	    } catch (ServerArchipelException sae) {
		ExceptionHandler.handleWithDialog(sae, "");
	    } catch (Exception ex) {
		ExceptionHandler.handleWithDialog(ex, ex.getMessage());
	    }
	}
    }

    public void destroy() {
	// The dialog exists only if a note was opened, so destroy is forwarded only in that case.
	if (deliveryNoteDialog != null) {
	    deliveryNoteDialog.destroy();
	}
    }
}
