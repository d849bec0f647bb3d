package gov.va.med.hds.util.collections;

import java.util.List;

/**
 * List helpers.
 */
public class ListUtil {

    private ListUtil() {
    }

    /**
     * True when both lists are null, or both hold equal elements in the same order.
     */
    public static boolean equals(List a, List b) {
        return (null == a) ? (null == b) : a.equals(b);
    }
}
