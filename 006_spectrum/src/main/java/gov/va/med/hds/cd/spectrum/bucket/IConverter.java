package gov.va.med.hds.cd.spectrum.bucket;

/**
 * Turns an item chosen in a slush bucket into the item placed in the out bucket.
 */
public interface IConverter {

    Object convert(Object item);
}
