package gov.va.med.hds.cd.spectrum.theme;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * A Metal theme given by its name and its three primary and three secondary colors.
 */
class ColoredMetalTheme extends DefaultMetalTheme {

    private final String name;
    private final ColorUIResource[] colors = new ColorUIResource[6];

    /**
     * @param rgb red, green and blue of primary 1 to 3, then of secondary 1 to 3
     */
    ColoredMetalTheme(String name, int[] rgb) {
        this.name = name;
        for (int i = 0; i < colors.length; i++) {
            colors[i] = new ColorUIResource(rgb[3 * i], rgb[3 * i + 1], rgb[3 * i + 2]);
        }
    }

    public String getName() {
        return name;
    }

    protected ColorUIResource getPrimary1() {
        return colors[0];
    }

    protected ColorUIResource getPrimary2() {
        return colors[1];
    }

    protected ColorUIResource getPrimary3() {
        return colors[2];
    }

    protected ColorUIResource getSecondary1() {
        return colors[3];
    }

    protected ColorUIResource getSecondary2() {
        return colors[4];
    }

    protected ColorUIResource getSecondary3() {
        return colors[5];
    }
}
