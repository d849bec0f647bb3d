package gov.va.med.hds.cd.spectrum.theme;

/**
 * Metal theme in blue-green water tones.
 */
public class AquaTheme extends ColoredMetalTheme {

    public AquaTheme() {
        super("Aqua", new int[] {60, 110, 140, 110, 170, 200, 175, 220, 235,
            95, 120, 130, 150, 180, 190, 215, 235, 240});
    }
}
