package gov.va.med.hds.cd.spectrum.theme;

/**
 * Metal theme in black on white with strong edges for low vision.
 */
public class ContrastTheme extends ColoredMetalTheme {

    public ContrastTheme() {
        super("Contrast", new int[] {0, 0, 0, 40, 40, 120, 200, 200, 255,
            0, 0, 0, 80, 80, 80, 255, 255, 255});
    }
}
