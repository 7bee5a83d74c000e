package obvatia.proxy;

/**
 * The products and what is made of them.
 */
public interface ProductMgr extends GenericMgr {
}
