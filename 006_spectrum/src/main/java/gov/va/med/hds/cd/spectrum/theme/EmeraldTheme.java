package gov.va.med.hds.cd.spectrum.theme;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal theme in greens.
 */
public class EmeraldTheme extends DefaultMetalTheme {

    private final ColorUIResource primary1 = new ColorUIResource(40, 100, 60);
    private final ColorUIResource primary2 = new ColorUIResource(80, 160, 100);
    private final ColorUIResource primary3 = new ColorUIResource(160, 215, 170);
    private final ColorUIResource secondary1 = new ColorUIResource(70, 100, 80);
    private final ColorUIResource secondary2 = new ColorUIResource(130, 165, 140);
    private final ColorUIResource secondary3 = new ColorUIResource(200, 225, 205);

    public String getName() {
        return "Emerald";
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
