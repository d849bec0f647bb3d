/*
 * Red Metal theme, handing its name and six RGB triples to ColoredMetalTheme.
 */
package gov.va.med.hds.cd.spectrum.theme;

/**
 * Metal theme in reds.
 */
public class RubyTheme extends ColoredMetalTheme {

    public RubyTheme() {
        super("Ruby", new int[] {120, 20, 30, 180, 50, 60, 235, 150, 155,
            110, 80, 80, 165, 135, 135, 225, 205, 205});
    }
}
