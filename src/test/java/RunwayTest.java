/*
 * Tests the runway hub and its bonus tips page on the emulated phone. Each test reaches the runway
 * with toMenu and toRunway, using gender 0 and keys 2, 6, 6. The runway tests move the marker and
 * open pages. The bonus tests walk the subject list, open a subject and come back to the same page
 * object. The last test swaps the app's reader for a shorter content file before the bonus page
 * opens.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 6 and 7: the runway hub and its bonus tips page. */
public class RunwayTest {

    @Test
    public void runwayOpensItsTextPagesAndControlsAndReturnsToTheMenu() {
        Phone.toMenu();
        Phone.toRunway(0, '2', '6', '6');
        // Two DOWNs from the first entry reach the third, Love facts. Its page draws the title
        // twice, then a blank line.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.assertShows("Love facts\nLove facts\n\nA kiss lasting");
        Phone.press(Phone.FIRE);
        Phone.waitFor(RunwayScreen.class, 2000);
        // the marker stops at the fourth entry
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.assertShows("Hints\nHints\n\nAnswer quickly");
        Phone.press(Phone.FIRE);
        Phone.waitFor(RunwayScreen.class, 2000);
        // STAR opens Controls from the runway, and FIRE returns to the runway.
        Phone.press(Phone.STAR);
        Phone.assertShows("Controls\nKeys\n");
        Phone.press(Phone.FIRE);
        Phone.waitFor(RunwayScreen.class, 2000);
        // RIGHT_SOFT goes back to the main menu with Start selected.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(MainMenuScreen.class, 2000);
        assertEquals("Start", Phone.highlighted());
    }

    @Test
    public void bonusPageListsSubjectsOpensScrollsAndReturns() {
        Phone.toMenu();
        Phone.toRunway(0, '2', '6', '6');
        Phone.press(Phone.DOWN, Phone.FIRE);
        BonusPage page = Phone.waitFor(BonusPage.class, 2000);
        String list = Phone.assertShows("Bonus tips\nPick a subject with up and\n");
        assertTrue(list.contains("\nThe first date\nWhat to wear\n"));
        assertEquals("The first date", Phone.highlighted());
        // UP on the first subject does not wrap.
        Phone.press(Phone.UP);
        assertEquals("The first date", Phone.highlighted());
        // Eleven DOWNs end on the last subject, Dating online.
        for (int i = 0; i < 11; i++) {
            Phone.press(Phone.DOWN);
        }
        // the list scrolls so that the last subject stays in view
        assertEquals("Dating online", Phone.highlighted());
        assertFalse(Phone.text().contains("\nThe first date\n"));
        // Three UPs from the last subject, then FIRE, open Shy? Start small.
        Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.FIRE);
        Phone.assertShows("Bonus tips\nShy? Start small\n\nYou do not need a big\n");
        // DOWN scrolls the tip's text and drops its heading line.
        Phone.press(Phone.DOWN);
        Phone.assertShows("Bonus tips\n\nYou do not need a big\n");
        // FIRE goes back to the list with the opened subject still selected; after reopening it,
        // RIGHT_SOFT does the same.
        Phone.press(Phone.FIRE);
        assertEquals("Shy? Start small", Phone.highlighted());
        Phone.press(Phone.FIRE, Phone.RIGHT_SOFT);
        assertEquals("Shy? Start small", Phone.highlighted());
        Phone.press(Phone.STAR);
        Phone.assertShows("Controls\nKeys\n");
        Phone.press(Phone.FIRE);
        assertSame(page, Phone.waitFor(BonusPage.class, 2000));
        // RIGHT_SOFT on the list returns to the runway.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(RunwayScreen.class, 2000);
    }

    @Test
    public void aBonusPageWithFewerSubjectsThanRowsListsThemAll() {
        AnxaMIDlet app = Phone.toMenu();
        Phone.toRunway(0, '2', '6', '6');
        // The reader is swapped after the runway is shown and before the bonus page loads its
        // subjects.
        app.reader = new TextResource("/short-content.txt");
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.waitFor(BonusPage.class, 2000);
        // With three subjects every one is drawn, and the hint line is the shorter form.
        assertEquals("Bonus tips\nPick a subject.\nThe first date\nWhat to wear\nDating online\n", Phone.text());
        // The third DOWN stays on the last of the three subjects.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals("Dating online", Phone.highlighted());
        Phone.press(Phone.FIRE);
        assertEquals("Bonus tips\nDating online\n\nMeet in a busy place.\n", Phone.text());
    }
}
