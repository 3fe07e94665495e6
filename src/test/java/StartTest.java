/*
 * Checks the start-up sound prompt: LEFT_SOFT turns sound on and sets currentPlayer to 1, and
 * RIGHT_SOFT turns it off. It also checks that any key leaves the title picture for the menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: the sound prompt, then the title picture, then the menu. */
public class StartTest {

    @Test
    public void acceptTurnsSoundOnAndAnyKeyLeavesTheTitleForTheMenu() {
        AnxaMIDlet app = Phone.start();
        assertEquals("Turn the sounds on?\n", Phone.text());
        // LEFT_SOFT accepts the prompt.
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(app.soundOn);
        assertEquals(1, app.currentPlayer);
        // The title picture paints no strings.
        assertEquals("", Phone.text());
        // RIGHT stands for any key.
        Phone.press(Phone.RIGHT);
        assertTrue(Phone.current() instanceof MainMenuScreen);
        assertEquals("Start", Phone.highlighted());
    }

    @Test
    public void rightSoftTurnsSoundOff() {
        AnxaMIDlet app = Phone.start();
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(app.soundOn);
    }
}
