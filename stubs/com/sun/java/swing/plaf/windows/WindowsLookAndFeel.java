/*
 * STAND-IN (not project code): com.sun.java.swing.plaf.windows.WindowsLookAndFeel is a JDK class
 * that only Windows JDKs hold. The widget library loads it by name to pick a split pane delegate
 * (MultiSplitPane.updateUI); this plain Basic look and feel lets that check run on other systems,
 * where it is never the look and feel in use.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicLookAndFeel;

public class WindowsLookAndFeel extends BasicLookAndFeel {

	public String getName() {
		return "Windows";
	}

	public String getID() {
		return "Windows";
	}

	public String getDescription() {
		return "Stand-in of the Windows look and feel";
	}

	public boolean isNativeLookAndFeel() {
		return false;
	}

	public boolean isSupportedLookAndFeel() {
		return false;
	}
}
