/*
 * Dark grey Metal theme, handing its name and six RGB triples to ColoredMetalTheme.
 */
package gov.va.med.hds.cd.spectrum.theme;

/**
 * Metal theme in dark greys.
 */
public class CharcoalTheme extends ColoredMetalTheme {

    public CharcoalTheme() {
        super("Charcoal", new int[] {70, 70, 80, 110, 110, 125, 150, 150, 165,
            40, 40, 40, 90, 90, 90, 135, 135, 135});
    }
}
