package gov.va.med.hds.cd.spectrum.theme;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal theme in reds.
 */
public class RubyTheme extends DefaultMetalTheme {

    private final ColorUIResource primary1 = new ColorUIResource(120, 20, 30);
    private final ColorUIResource primary2 = new ColorUIResource(180, 50, 60);
    private final ColorUIResource primary3 = new ColorUIResource(235, 150, 155);
    private final ColorUIResource secondary1 = new ColorUIResource(110, 80, 80);
    private final ColorUIResource secondary2 = new ColorUIResource(165, 135, 135);
    private final ColorUIResource secondary3 = new ColorUIResource(225, 205, 205);

    public String getName() {
        return "Ruby";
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
