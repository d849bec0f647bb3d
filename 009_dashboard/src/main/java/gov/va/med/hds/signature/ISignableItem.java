package gov.va.med.hds.signature;

/**
 * An item that can be signed.
 */
public interface ISignableItem {

    boolean isSigned();
}
