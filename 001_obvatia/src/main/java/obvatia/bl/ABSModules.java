package obvatia.bl;

/**
 * The modules of ABS that a customer may purchase; the application server tells which ones are.
 */
public enum ABSModules {
	STOCKROOMSHIPPING,
	/** sales at the counter of the plant */
	POINTOFSALE,
	/** soil weighing tickets are turned into delivery notes */
	SOILTODELIVERYNOTE,
	/** containers (carts, cages) are recorded */
	KNT,
	/** the soil weights are exported to a file */
	SOILWEIGHTEXPORT,
	/** the packing assistant links the packing notes to their containers */
	PACKINGASSISTANT,
	CARBUS,
	IMAGEVIEWER,
	PWBSORT,
	RESIDENTDELNOTE,
	SPECIALRESIDENTIALSCANS,
	/** SorTexx sorters */
	SORTEXX,
	/** the sorted items are exported to the LCT sorting interface */
	INTERFACELCTSORT,
	/** the goods of a customer may be washed by another business unit (internal calculation) */
	INTERNALCALC,
	/** the mat storage; its value names the installation whose screens it follows (CustomerCode) */
	MATSTORAGE
}
