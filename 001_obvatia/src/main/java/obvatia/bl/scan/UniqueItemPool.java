package obvatia.bl.scan;

/**
 * An item of the pool, not made for one customer; also stands for an item known only by its ID code
 * and place.
 */
public class UniqueItemPool extends UniqueItem {

	private static final long serialVersionUID = 1L;

	public UniqueItemPool(long id) {
		super(id);
	}
}
