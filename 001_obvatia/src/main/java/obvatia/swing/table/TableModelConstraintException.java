package obvatia.swing.table;

/**
 * A change of a table's row that breaks a rule of its model.
 */
public class TableModelConstraintException extends Exception {

	private static final long serialVersionUID = 1L;

	public TableModelConstraintException(String message) {
		super(message);
	}
}
