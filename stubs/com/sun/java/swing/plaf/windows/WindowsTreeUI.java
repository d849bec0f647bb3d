/*
 * Stand-in for the JDK's Windows-only tree delegate, which Linux JDKs lack: a plain BasicTreeUI
 * subclass so that the desktop's own DesktopTreeUI compiles and runs unchanged.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicTreeUI;

public class WindowsTreeUI extends BasicTreeUI {
}
