/*
 * Stand-in for the Nokia UI API's com.nokia.mid.ui.FullCanvas, which no package registry serves.
 * It is a plain MIDP 2.0 Canvas that puts itself in full-screen mode; the app calls nothing else.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * addCommand works here, unlike Nokia's FullCanvas, which throws IllegalStateException.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
