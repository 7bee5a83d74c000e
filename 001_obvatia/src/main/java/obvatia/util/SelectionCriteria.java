package obvatia.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The conditions of a query on the business objects: each compares a field with a value.
 */
public class SelectionCriteria implements Serializable {

	private static final long serialVersionUID = 1L;

	/** the field is equal to the value */
	public static final int EQUAL = 1;
	/** the field is not equal to the value */
	public static final int NOT_EQUAL = 2;
	/** the field is equal to one of the values of the list */
	public static final int IN = 17;
	/** the field has no value (the value compared with is left out) */
	public static final int IS_NULL = 13;

	private final List<Condition> conditions = new ArrayList<Condition>();
	/** the first and the last row wanted (from 1), 0 for all */
	private int beginRow;
	private int endRow;

	/**
	 * @param field the field (column) name
	 * @param operator how the field is compared ({@link #EQUAL}, {@link #NOT_EQUAL}, {@link #IN}, {@link #IS_NULL})
	 * @param value the value compared with
	 * @param connector how the condition joins the others (9 = and; all are joined with and)
	 */
	public void addCondition(String field, int operator, Object value, int connector) {
		conditions.add(new Condition(field, operator, value));
	}

	/**
	 * @return these criteria with the conditions of the others too (these alone when the others are null)
	 */
	public SelectionCriteria concatWithSC(SelectionCriteria others) {
		if (others != null) {
			conditions.addAll(others.conditions);
		}
		return this;
	}

	/**
	 * Adds the condition that the field is equal to the value.
	 */
	public void addEqualCondition(String field, Object value) {
		addCondition(field, EQUAL, value, 9);
	}

	public List<Condition> getConditions() {
		return conditions;
	}

	/**
	 * Adds the condition in the place of those on the field so far.
	 */
	public void addConditionWithDeletePrevious(String field, int operator, Object value, int connector) {
		conditions.removeIf(c -> c.getField().equals(field));
		addCondition(field, operator, value, connector);
	}

	public int getBeginRow() {
		return beginRow;
	}

	public void setBeginRow(int beginRow) {
		this.beginRow = beginRow;
	}

	public int getEndRow() {
		return endRow;
	}

	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}

	/**
	 * A condition of the criteria.
	 */
	public static class Condition implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String field;
		private final int operator;
		private final Object value;

		Condition(String field, int operator, Object value) {
			this.field = field;
			this.operator = operator;
			this.value = value;
		}

		public String getField() {
			return field;
		}

		public int getOperator() {
			return operator;
		}

		public Object getValue() {
			return value;
		}
	}
}
