package obvatia.proxy;

/**
 * The customers and what belongs to them (languages, ...).
 */
public interface CustomerMgr extends GenericMgr {
}
