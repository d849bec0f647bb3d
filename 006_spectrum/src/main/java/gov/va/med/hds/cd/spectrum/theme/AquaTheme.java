package gov.va.med.hds.cd.spectrum.theme;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal theme in blue-green water tones.
 */
public class AquaTheme extends DefaultMetalTheme {

    private final ColorUIResource primary1 = new ColorUIResource(60, 110, 140);
    private final ColorUIResource primary2 = new ColorUIResource(110, 170, 200);
    private final ColorUIResource primary3 = new ColorUIResource(175, 220, 235);
    private final ColorUIResource secondary1 = new ColorUIResource(95, 120, 130);
    private final ColorUIResource secondary2 = new ColorUIResource(150, 180, 190);
    private final ColorUIResource secondary3 = new ColorUIResource(215, 235, 240);

    public String getName() {
        return "Aqua";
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
