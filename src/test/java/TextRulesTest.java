/*
 * Tests the text helpers on one running app: wrapText, split, and the reader's tag cutting,
 * including real sections of its content. The app is started once for the class and shared by all
 * its tests.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** The text rules every screen rests on: wrapping, splitting and cutting tags. */
public class TextRulesTest {

    private static AnxaMIDlet app;

    @BeforeClass
    public static void startTheApp() {
        app = Phone.start();
    }

    @Test
    public void wrapTextBreaksAtTheMarkerAndAtTheWidthAndKeepsAWiderWordWhole() {
        // A doubled "^" marker gives an empty line between the two others.
        assertArrayEquals(new String[] {"Hi there", "", "Next line here"}, app.wrapText("Hi there^^Next line here", "^", 500));
        String text = "one two three four five six seven eight nine ten";
        String[] lines = app.wrapText(text, "^", 60);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            // Font.getFont(0, 0, 8) is the small plain system font; every wrapped line must be
            // narrower than the 60-pixel width.
            assertTrue(lines[i], Font.getFont(0, 0, 8).stringWidth(lines[i]) < 60);
            joined.append(i > 0 ? " " : "").append(lines[i]);
        }
        assertTrue(lines.length > 2);
        // Joining the lines with single spaces gives back the input, so no word is lost or split.
        assertEquals(text, joined.toString());
        // A word wider than 30 pixels gets a line of its own, whole.
        assertArrayEquals(new String[] {"a", "extraordinarily", "b"}, app.wrapText("a extraordinarily b", "^", 30));
    }

    @Test
    public void splitCutsAtEachDelimiterAndTrims() {
        // Splitting on \n trims the \r left at the end of "On".
        assertArrayEquals(new String[] {"On", "Off"}, app.split("On\r\nOff", "\n"));
        assertArrayEquals(new String[] {"a", "b", "c"}, app.split("a\r\n b \r\nc", "\r"));
        assertArrayEquals(new String[] {"single"}, app.split("single", "\r"));
        // A leading delimiter gives an empty first string.
        assertArrayEquals(new String[] {"", "On", "Off"}, app.split("\nOn\nOff", "\n"));
    }

    @Test
    public void tagContentIsCutFromItsOwnSection() {
        String section = "<list>\r\nfirst\r\nsecond\r\n</list>\r\n<one>\r\nx\r\n</one>";
        // Each tag's content is cut out without the line breaks that wrap it.
        assertEquals("first\r\nsecond", app.reader.getTagContentIn(section, "list"));
        assertEquals("x", app.reader.getTagContentIn(section, "one"));
        // The gender section's menu lists Woman, then Man.
        assertEquals("Woman\r\nMan", app.reader.getTagContentIn(app.reader.getTagContent("gender"), "menu"));
        assertTrue(app.reader.getTagContentIn(app.reader.getTagContent("popup"), "menu").startsWith("Start\r\n"));
    }
}
