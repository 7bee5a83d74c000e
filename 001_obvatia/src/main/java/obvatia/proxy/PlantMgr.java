package obvatia.proxy;

/**
 * The plant: plants, business units, departments.
 */
public interface PlantMgr extends GenericMgr {
}
