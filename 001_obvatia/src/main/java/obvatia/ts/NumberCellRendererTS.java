package obvatia.ts;

import java.text.NumberFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the numbers of a table's cells in the format, aligned to the right.
 */
public class NumberCellRendererTS extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	private final NumberFormat format;

	public NumberCellRendererTS(NumberFormat format) {
		this.format = format;
		setHorizontalAlignment(RIGHT);
	}

	@Override
	protected void setValue(Object value) {
		setText(value instanceof Number ? format.format(value) : "");
	}
}
