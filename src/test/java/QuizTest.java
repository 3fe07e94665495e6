/*
 * Plays the quiz end to end on the emulated phone. It reads each question's category letters from
 * the app's content, so answers can be picked by category instead of by position. startQuiz goes
 * from the menu through the runway into the quiz and stores the app in a field. answer presses the
 * digit for a question and clears a bonus picture where one follows. finish answers the rest and
 * waits for the result page. The last test swaps in a shorter content file before the quiz loads.
 */
import static org.junit.Assert.*;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** Jobs 8 to 11: the quiz, its result page, the in-game menu and the pause view. */
public class QuizTest {

    private AnxaMIDlet app;

    /** Starts the quiz for the gender and returns each question's category letters, in order. */
    private String[] startQuiz(int gender) {
        app = Phone.toMenu();
        Phone.toRunway(gender, '2', '6', '6');
        // FIRE on the runway's first entry starts the quiz.
        Phone.press(Phone.FIRE);
        assertEquals("Loading your questions...", Phone.waitFor(LoadingScreen.class, 2000).message);
        Phone.waitFor(QuizScreen.class, 30000);
        String main = app.reader.getTagContent("maincontent");
        // The choices block for the gender holds one line per question; split trims each line, so
        // the \n after each \r goes.
        String[] lines = app.split(app.reader.getTagContentIn(main, "choices" + gender), "\r");
        String[] letters = new String[lines.length];
        for (int i = 0; i < lines.length; i++) {
            // Choices on a line are split on "^", and the first character of each of the first
            // three choices is taken as its category letter.
            String[] choices = app.split(lines[i], "^");
            letters[i] = "" + choices[0].charAt(0) + choices[1].charAt(0) + choices[2].charAt(0);
        }
        return letters;
    }

    /** Answers question n (from 1) with the choice of the first preferred letter it offers. */
    private static char answer(String[] letters, int n, String preferred) {
        int choice = 0;
        // The loop runs from the last preferred letter to the first and overwrites choice, so the
        // earliest preferred letter the question offers wins. With "DCA" and preferred "CA", A
        // sets choice 2, then C sets it to 1 and the key is 2. If none is offered, choice stays 0
        // and key 1 is pressed.
        for (int i = preferred.length() - 1; i >= 0; i--) {
            if (letters[n - 1].indexOf(preferred.charAt(i)) >= 0) {
                choice = letters[n - 1].indexOf(preferred.charAt(i));
            }
        }
        // '1' + choice is the key code for digits 1 to 3.
        Phone.press('1' + choice);
        // a bonus picture follows the questions listed in img: 6, 11 and 16
        if (n == 5 || n == 10 || n == 15) {
            // The bonus picture paints no strings, and FIRE leaves it.
            assertEquals("", Phone.text());
            Phone.press(Phone.FIRE);
        }
        // The return value is the letter actually picked, which callers can count.
        return letters[n - 1].charAt(choice);
    }

    /** Answers every question from the given one with the preferred letters; shows the result. */
    private static void finish(String[] letters, int from, String preferred) {
        // Questions are numbered 1 to 20, and a bonus picture is handled inside answer.
        for (int n = from; n <= 20; n++) {
            answer(letters, n, preferred);
        }
        assertEquals("Counting your answers...", Phone.waitFor(LoadingScreen.class, 2000).message);
        Phone.waitFor(ResultScreen.class, 30000);
    }

    @Test
    public void quizShowsTheQuestionsAndBonusPicturesAndEndsOnTheCategoryWithMostAnswers() {
        String[] letters = startQuiz(0);
        // Gender 0 takes choices0, and the first question is drawn under its number.
        String first = Phone.assertShows("Question # 1/20\nPicture your perfect first\n");
        // DOWN scrolls the question, and UP brings back the exact first view.
        Phone.press(Phone.DOWN);
        assertFalse(first.equals(Phone.text()));
        Phone.press(Phone.UP);
        assertEquals(first, Phone.text());
        answer(letters, 1, "C");
        // After question 1 is answered, the next question is shown at once.
        assertTrue(Phone.text().contains("\nHe sends you"));
        for (int n = 2; n <= 5; n++) {
            answer(letters, n, "C");
        }
        Phone.assertShows("Question # 6/20\nYour dream holiday\n");
        // twelve questions offer C, so C gets twelve answers and any other category at most eight
        finish(letters, 6, "C");
        assertTrue(Phone.assertShows("Your result\nThe Best Friend\n\n").contains(" his "));
    }

    @Test
    public void resultPageScrollsPlaysItsTrackOpensControlsAndReturnsToTheMenu() {
        String[] letters = startQuiz(1);
        // Gender 1 answered with E wherever it is offered.
        finish(letters, 1, "E");
        assertTrue(Phone.assertShows("Your result\nThe Homemaker\n\n").contains("fireplace"));
        // The result page sets currentPlayer to 2, although the sound was turned off at the prompt
        // by toMenu.
        assertEquals(2, app.currentPlayer);
        // DOWN scrolls the result body, and the title stays.
        Phone.press(Phone.DOWN);
        Phone.assertShows("Your result\n\n");
        // STAR opens Controls from the result page, and FIRE returns to the same kind of screen.
        Phone.press(Phone.STAR);
        Phone.assertShows("Controls\nKeys\n");
        Phone.press(Phone.FIRE);
        Phone.waitFor(ResultScreen.class, 2000);
        // RIGHT_SOFT leaves the result for the main menu, where Start is selected.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(MainMenuScreen.class, 2000);
        assertEquals("Start", Phone.highlighted());
    }

    @Test
    public void aTieGoesToTheLowerCategory() {
        String[] letters = startQuiz(0);
        // B in six of the first ten questions and D in six of the last ten; C and E get four each
        int b = 0, d = 0;
        for (int n = 1; n <= 20; n++) {
            // Each half uses its own preference order, so B wins where offered in the first ten
            // questions and D in the last ten.
            char picked = answer(letters, n, n <= 10 ? "BECA" : "DCEA");
            b += picked == 'B' ? 1 : 0;
            d += picked == 'D' ? 1 : 0;
        }
        assertEquals(6, b);
        assertEquals(6, d);
        // With B and D tied at six, the result shown is The Adventurer.
        Phone.waitFor(ResultScreen.class, 30000);
        Phone.assertShows("Your result\nThe Adventurer\n");
    }

    @Test
    public void inGameMenuShowsControlsTogglesSoundAndQuits() {
        String[] letters = startQuiz(1);
        // Answering one question puts the quiz under way before the menu opens.
        answer(letters, 1, "A");
        Phone.press(Phone.RIGHT_SOFT);
        // RIGHT_SOFT opens the in-game menu, titled Menu, with Resume selected.
        assertEquals("Menu\nResume\nRunway\nControls\nSettings\nQuit\n", Phone.text());
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.assertShows("Controls\nKeys\n");
        // FIRE leaves Controls for the in-game menu, which is a HelpScreen and keeps Controls
        // selected.
        Phone.press(Phone.FIRE);
        Phone.waitFor(HelpScreen.class, 2000);
        assertEquals("Controls", Phone.highlighted());
        Phone.press(Phone.DOWN, Phone.FIRE);
        // Settings shows sound Off, since toMenu turned it off.
        assertEquals("Sound\n: <Off>\nSettings\n", Phone.text());
        // RIGHT turns the sound on and LEFT turns it off, both through app.soundOn and the drawn
        // value.
        Phone.press(Phone.RIGHT);
        assertTrue(app.soundOn);
        assertEquals("Sound\n: <On>\nSettings\n", Phone.text());
        Phone.press(Phone.LEFT);
        assertFalse(app.soundOn);
        // FIRE leaves Settings, and DOWN moves from Settings to Quit.
        Phone.press(Phone.FIRE, Phone.DOWN);
        assertEquals("Quit", Phone.highlighted());
        Phone.press(Phone.FIRE);
        assertEquals("Do you really want to quit?\n", Phone.text());
        // RIGHT_SOFT cancels the quit prompt and keeps Quit selected.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("Quit", Phone.highlighted());
        Phone.press(Phone.FIRE, Phone.FIRE);
        assertEquals("Goodbye, see you soon!\n", Phone.text());
        Phone.waitForQuit(6000);
    }

    @Test
    public void resumingOpensThePauseViewAndAcceptGoesOnWithTheQuestion() {
        String[] letters = startQuiz(0);
        for (int n = 1; n <= 3; n++) {
            answer(letters, n, "A");
        }
        // RIGHT_SOFT opens the in-game menu, and FIRE on its first entry, Resume, goes back to the
        // quiz.
        Phone.press(Phone.RIGHT_SOFT, Phone.FIRE);
        Phone.waitFor(QuizScreen.class, 2000);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added. Day and month are printed with no leading
        // zero, as the pause view draws them.
        String date = now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR);
        // The pause view can appear after the quiz screen is shown, so the text is polled for up
        // to 5 s.
        String pause = Phone.waitForText("Quiz paused", 5000);
        assertEquals("Quiz paused\nQuestion 4 / 20\nToday is " + date + "\nPress OK to go on with your\nquestion.\n", pause);
        // A digit key is ignored while paused.
        Phone.press('2');
        assertEquals(pause, Phone.text());
        Phone.press(Phone.FIRE);
        Phone.assertShows("Question # 4/20\n");
        // After question 4, no bonus picture follows, so key 1 goes straight to question 5.
        Phone.press('1');
        Phone.assertShows("Question # 5/20\n");
        // In the in-game menu, DOWN moves from Resume to Runway.
        Phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.FIRE);
        Phone.waitFor(RunwayScreen.class, 2000);
    }

    @Test
    public void aShortQuizLoadsAgainWhenShownAgainSkipsAMissingChoiceAndEndsOnAShortResult() {
        app = Phone.toMenu();
        Phone.toRunway(0, '2', '6', '6');
        // The reader is replaced once the runway is up, so the quiz loads from the short content
        // file.
        app.reader = new TextResource("/short-content.txt");
        Phone.press(Phone.FIRE);
        LoadingScreen loading = Phone.waitFor(LoadingScreen.class, 2000);
        // the phone shows something else over the loading bar, then the bar again
        Display.getDisplay(app).setCurrent(new Canvas() {
            protected void paint(Graphics g) {}
        });
        // settle lets the event thread handle each change of screen before the next step.
        Phone.settle();
        Display.getDisplay(app).setCurrent(loading);
        Phone.settle();
        // The loading screen is current again and still goes on to the quiz.
        assertSame(loading, Phone.current());
        Phone.waitFor(QuizScreen.class, 30000);
        // the first question offers two choices: 3 is no answer
        assertTrue(Phone.text().endsWith("\nTea or coffee?\n1. \nTea\n2. \nCoffee\n"));
        // Key 3 leaves the question in place.
        Phone.press('3');
        assertTrue(Phone.text().contains("\nTea or coffee?\n"));
        Phone.press('1');
        assertTrue(Phone.text().contains("\nStay in or go out?\n"));
        Phone.press('1');
        // Two answers end this quiz with no bonus picture, and only the result page is awaited.
        Phone.waitFor(ResultScreen.class, 30000);
        assertEquals("Your result\nThe Romantic\n\nYou love a quiet evening.\n", Phone.text());
    }
}
