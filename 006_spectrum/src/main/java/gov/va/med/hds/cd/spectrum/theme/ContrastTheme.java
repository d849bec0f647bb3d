package gov.va.med.hds.cd.spectrum.theme;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal theme in black on white with strong edges for low vision.
 */
public class ContrastTheme extends DefaultMetalTheme {

    private final ColorUIResource primary1 = new ColorUIResource(0, 0, 0);
    private final ColorUIResource primary2 = new ColorUIResource(40, 40, 120);
    private final ColorUIResource primary3 = new ColorUIResource(200, 200, 255);
    private final ColorUIResource secondary1 = new ColorUIResource(0, 0, 0);
    private final ColorUIResource secondary2 = new ColorUIResource(80, 80, 80);
    private final ColorUIResource secondary3 = new ColorUIResource(255, 255, 255);

    public String getName() {
        return "Contrast";
    }

    protected ColorUIResource getPrimary1() {
        return primary1;
    }

    protected ColorUIResource getPrimary2() {
        return primary2;
    }

    protected ColorUIResource getPrimary3() {
        return primary3;
    }

    protected ColorUIResource getSecondary1() {
        return secondary1;
    }

    protected ColorUIResource getSecondary2() {
        return secondary2;
    }

    protected ColorUIResource getSecondary3() {
        return secondary3;
    }
}
