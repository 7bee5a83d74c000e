package obvatia.bl;

/**
 * The modules of ABS that a customer may purchase; the application server tells which ones are.
 */
public enum ABSModules {
	STOCKROOMSHIPPING,
	CARBUS,
	IMAGEVIEWER,
	KNT,
	PWBSORT,
	RESIDENTDELNOTE,
	SPECIALRESIDENTIALSCANS
}
