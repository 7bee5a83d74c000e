package obvatia.bl;

/**
 * The modules of ABS that a customer may purchase; the application server tells which ones are.
 */
public enum ABSModules {
	STOCKROOMSHIPPING,
	/** sales at the counter of the plant */
	POINTOFSALE,
	/** the customers' own containers */
	KNT
}
