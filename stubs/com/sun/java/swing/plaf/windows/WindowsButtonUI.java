/*
 * Stand-in for the JDK's Windows-only button delegate, which Linux JDKs lack: a plain
 * BasicButtonUI subclass so that the desktop's own DesktopButtonUI compiles and runs unchanged.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicButtonUI;

public class WindowsButtonUI extends BasicButtonUI {
}
