import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the app in MicroEmulator's headless phone the way the phone starts it,
 * presses keys as the phone does and reads what the shown screen draws.
 */
public class Phone {

    /**
     * These are the key codes the emulated phone sends: negative for the arrows, fire and soft
     * keys. STAR is '*', sent as its character code.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final int STAR = 42;

    /** Starts AnxaMIDlet and waits for its main menu screen. */
    static AnxaMIDlet start() {
        // --usesystemclassloader loads the app with the test's class loader, so its screens are
        // the classes the test names; otherwise isInstance and the casts would fail.
        Headless.main(new String[] {"--usesystemclassloader", "AnxaMIDlet"});
        waitFor(MainMenuScreen.class, 10000);
        return (AnxaMIDlet) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the app, turns sound off at the prompt and leaves the title picture for the menu. */
    static AnxaMIDlet toMenu() {
        AnxaMIDlet app = start();
        // RIGHT_SOFT answers no to the sound prompt, and FIRE leaves the title picture.
        press(RIGHT_SOFT, FIRE);
        return app;
    }

    /** From the menu's first entry, types a name with the given keys, picks a gender and accepts. */
    static RunwayScreen toRunway(int gender, int... nameKeys) {
        press(FIRE);
        press(nameKeys);
        if (gender == 1) {
            press(DOWN);
        }
        press(FIRE);
        return waitFor(RunwayScreen.class, 5000);
    }

    /** Waits for the MIDlet to quit, and for its quit thread to end. */
    static void waitForQuit(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (MIDletBridge.getCurrentMIDlet() instanceof AnxaMIDlet) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the MIDlet did not quit");
            }
            sleep(50);
        }
        // The MIDlet is gone before its quit thread ends, so wait longer before a next test starts
        // the app again.
        sleep(3500);
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return access().getCurrent();
    }

    /** Presses each key in turn, waiting for the key and the repaint it asks for. */
    static void press(int... keys) {
        for (int key : keys) {
            // Only a press is sent; no key release follows.
            access().keyPressed(key);
            settle();
        }
    }

    /** Waits until the phone's event thread has handled all that is queued, repaints included. */
    static void settle() {
        // Two rounds are needed: a handler run in the first may queue another task or repaint,
        // which the second then waits for.
        for (int i = 0; i < 2; i++) {
            // The empty task is queued behind what is already waiting, so its end marks that the
            // earlier work is done.
            onEventThread(null);
            access().serviceRepaints();
        }
    }

    static <T> T waitFor(Class<T> screen, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // While the emulator is still starting there is no MIDlet access yet, and current()
            // would throw.
            Object shown = MIDletBridge.getMIDletAccess() == null ? null : current();
            if (screen.isInstance(shown)) {
                // Settle first, so that work the new screen queued on showing is done before the
                // test reads it.
                settle();
                return screen.cast(shown);
            }
            sleep(20);
        }
        throw new AssertionError("no " + screen.getName() + " shown, but " + current());
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The strings the shown screen draws, in order, one a line; throws what its paint throws. */
    static String text() {
        return paint().text.toString();
    }

    /** The last string the shown screen draws in its orange highlight: the selected entry. */
    static String highlighted() {
        return paint().highlighted;
    }

    /** Checks that the shown screen's text starts with the given lines, and returns it. */
    static String assertShows(String start) {
        String text = text();
        if (!text.startsWith(start)) {
            throw new AssertionError("expected to start with:\n" + start + "\nbut was:\n" + text);
        }
        return text;
    }

    /** Waits until the shown screen draws the given text. */
    static String waitForText(String part, long millis) {
        long end = System.currentTimeMillis() + millis;
        String text = text();
        while (!text.contains(part)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no \"" + part + "\" in:\n" + text);
            }
            sleep(20);
            text = text();
        }
        return text;
    }

    private static Recorder paint() {
        final Recorder g = new Recorder();
        // Throws ClassCastException when the shown screen is not a Canvas.
        final Canvas canvas = (Canvas) current();
        final RuntimeException[] thrown = new RuntimeException[1];
        // Paints on the event thread so it does not race the app's own key handling; an exception
        // is carried back and rethrown below, where the test sees it.
        onEventThread(new Runnable() {
            public void run() {
                try {
                    ((BaseCanvas) canvas).paint(g);
                } catch (RuntimeException e) {
                    thrown[0] = e;
                }
            }
        });
        if (thrown[0] != null) {
            throw thrown[0];
        }
        return g;
    }

    private static void onEventThread(final Runnable task) {
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                try {
                    if (task != null) {
                        task.run();
                    }
                } finally {
                    // Counted down in finally, so a throwing task still frees the waiting test
                    // thread.
                    done.countDown();
                }
            }
        });
        try {
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Graphics that keeps the drawn strings, one a line, and draws nothing. */
    static class Recorder extends Graphics {
        final StringBuffer text = new StringBuffer();
        String highlighted;
        /**
         * A real default font, so screens that measure text with getFont() get real widths.
         */
        private Font font = Font.getDefaultFont();
        private int color;

        public void drawString(String s, int x, int y, int anchor) {
            text.append(s).append('\n');
            // Only this exact colour counts as the highlight; when several strings use it, the
            // last one drawn wins.
            if (color == 0xFF6600) {
                highlighted = s;
            }
        }

        /**
         * Drawing and clipping do nothing, so a string drawn outside the clip or off the screen is
         * still recorded.
         */
        public void drawImage(Image img, int x, int y, int anchor) {}
        public void drawLine(int x1, int y1, int x2, int y2) {}
        public void drawRect(int x, int y, int w, int h) {}
        public void fillRect(int x, int y, int w, int h) {}
        public void setClip(int x, int y, int w, int h) {}
        public void setColor(int rgb) { color = rgb; }
        public int getColor() { return color; }
        public void setFont(Font f) { font = f; }
        public Font getFont() { return font; }
    }
}
