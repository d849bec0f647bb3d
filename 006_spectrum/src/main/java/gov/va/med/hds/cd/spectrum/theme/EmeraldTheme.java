/*
 * Green Metal theme: its name and six RGB triples, primaries then secondaries, go to
 * ColoredMetalTheme.
 */
package gov.va.med.hds.cd.spectrum.theme;

/**
 * Metal theme in greens.
 */
public class EmeraldTheme extends ColoredMetalTheme {

    public EmeraldTheme() {
        super("Emerald", new int[] {40, 100, 60, 80, 160, 100, 160, 215, 170,
            70, 100, 80, 130, 165, 140, 200, 225, 205});
    }
}
