/*
 * Drives the main menu, name entry, the About and Controls pages and the exit prompt through the
 * Phone helper, which presses keys on the emulated phone and reads back the strings the shown
 * screen paints. Each test starts a fresh app with Phone.toMenu, so sound is off and Start is
 * selected. Checks go by drawn text and by the entry painted in the highlight colour, plus a few
 * fields on AnxaMIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 2 to 5: the main menu, name entry, the menu's text pages and exit. */
public class MenuTest {

    @Test
    public void upAndDownMoveTheSelectionAndWrapAtBothEnds() {
        Phone.toMenu();
        // The draw order of the entries differs from the selection order; the presses below show
        // that the selection runs Start, About, Controls, Rules, Exit and back round.
        assertEquals("Rules\nExit\nAbout\nControls\nStart\n", Phone.text());
        Phone.press(Phone.UP);
        assertEquals("Exit", Phone.highlighted());
        // From Exit, UP goes on to Rules.
        Phone.press(Phone.UP);
        assertEquals("Rules", Phone.highlighted());
        // From Rules, the first DOWN goes to Exit and the second wraps from the last entry to the
        // first, Start.
        Phone.press(Phone.DOWN, Phone.DOWN);
        assertEquals("Start", Phone.highlighted());
        Phone.press(Phone.DOWN);
        assertEquals("About", Phone.highlighted());
    }

    @Test
    public void nameEntryStoresTheNameAndGenderAndGreetsOnTheRunway() {
        AnxaMIDlet app = Phone.toMenu();
        Phone.press(Phone.FIRE);
        // FIRE on Start opens name entry, with the underscore as the cursor after an empty name.
        Phone.assertShows("Type your name:\n_\n");
        assertEquals("Woman", Phone.highlighted());
        // b is the second letter on 2, o the third on 6; left deletes the last letter
        Phone.press('2', '2', '6', '6', '6', '2', '2', '4');
        assertTrue(Phone.text().contains("\nBobg_\n"));
        // LEFT drops the g. DOWN moves the gender from Woman to Man, which genderIndex stores as
        // 1.
        Phone.press(Phone.LEFT, Phone.DOWN);
        assertEquals("Man", Phone.highlighted());
        assertEquals(1, app.genderIndex);
        // RIGHT_SOFT leaves name entry for the menu, which still has Start selected.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("Start", Phone.highlighted());
        // Opening name entry again keeps the typed name.
        Phone.press(Phone.FIRE);
        assertTrue(Phone.text().contains("\nBob_\n"));
        Phone.press(Phone.FIRE);
        Phone.waitFor(RunwayScreen.class, 5000);
        // The accepted name is kept in a static field, so it lasts past the screen.
        assertEquals("Bob", AnxaMIDlet.userName);
        Phone.assertShows("Hello Bob, welcome!");
    }

    @Test
    public void multiTapCyclesTheLettersOfAKeyAndStartsANewLetterAfterASecond() {
        Phone.toMenu();
        // Four taps of 2 go past its three letters to the digit itself.
        Phone.press(Phone.FIRE, '2', '2', '2', '2');
        assertTrue(Phone.text().contains("\n2_\n"));
        // A fifth tap wraps back to the first letter.
        Phone.press('2');
        assertTrue(Phone.text().contains("\nA_\n"));
        // After a pause of over a second the letter is committed, so the next 2 begins a new
        // letter: two taps give b, then 9 gives w.
        Phone.sleep(1300);
        Phone.press('2', '2', '9');
        assertTrue(Phone.text().contains("\nAbw_\n"));
    }

    @Test
    public void middleEntriesOpenTheirTextPagesWhichScrollAndReturn() {
        Phone.toMenu();
        // DOWN from Start selects About, and FIRE opens its page.
        Phone.press(Phone.DOWN, Phone.FIRE);
        String about = Phone.assertShows("About\nWhat kind of lover are you?\n\n");
        // DOWN scrolls the body by one line while the title stays at the top.
        Phone.press(Phone.DOWN);
        Phone.assertShows("About\n\n");
        // UP undoes the scroll exactly.
        Phone.press(Phone.UP);
        assertEquals(about, Phone.text());
        // FIRE leaves the page, and the menu keeps About selected.
        Phone.press(Phone.FIRE);
        Phone.waitFor(MainMenuScreen.class, 2000);
        assertEquals("About", Phone.highlighted());
        // DOWN from About selects Controls.
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.assertShows("Controls\nKeys\n\nUp and down: move the\n");
        Phone.press(Phone.FIRE);
        assertEquals("Controls", Phone.highlighted());
    }

    @Test
    public void exitAsksRightSoftCancelsAndAcceptQuits() {
        Phone.toMenu();
        // UP from Start wraps to Exit.
        Phone.press(Phone.UP, Phone.FIRE);
        assertEquals("Do you really want to exit?\n", Phone.text());
        // RIGHT_SOFT cancels the prompt and goes back to the menu with Exit still selected.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("Exit", Phone.highlighted());
        // The first FIRE opens the prompt again and the second accepts it.
        Phone.press(Phone.FIRE, Phone.FIRE);
        assertEquals("Goodbye, see you soon!\n", Phone.text());
        // The goodbye message is painted by the menu screen itself.
        assertTrue(Phone.current() instanceof MainMenuScreen);
        Phone.waitForQuit(6000);
    }
}
