package gov.va.med.hds.cd.spectrum.theme;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal theme in dark greys.
 */
public class CharcoalTheme extends DefaultMetalTheme {

    private final ColorUIResource primary1 = new ColorUIResource(70, 70, 80);
    private final ColorUIResource primary2 = new ColorUIResource(110, 110, 125);
    private final ColorUIResource primary3 = new ColorUIResource(150, 150, 165);
    private final ColorUIResource secondary1 = new ColorUIResource(40, 40, 40);
    private final ColorUIResource secondary2 = new ColorUIResource(90, 90, 90);
    private final ColorUIResource secondary3 = new ColorUIResource(135, 135, 135);

    public String getName() {
        return "Charcoal";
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
