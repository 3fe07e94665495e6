/*
 * Shows a titled, scrollable result text and returns to the main menu on the right soft key. The
 * constructor reads the title and the block tagged r plus genderIndex and splits it into
 * paragraphs on carriage returns. loadSection wraps one paragraph into display lines, and paint
 * and the up and down keys then work on those lines through scrollOffset. Music track 2 plays
 * while the screen is shown.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Scrollable result text. The section is picked by midlet.genderIndex and the paragraph by
 * loadSection.
 */
public class ResultScreen extends BaseCanvas {

    public ResultScreen(final AnxaMIDlet midlet) {
        this.lineHeight = 13;
        this.topOffset = 35;
        // Rows that fit between topOffset and bottomY. If bottomY were 200, this gives (200 - 35)
        // / 13 = 12.
        this.visibleLines = (this.bottomY - this.topOffset) / this.lineHeight;
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);

        final String mainContent = midlet.reader.getTagContent("maincontent");
        final String resultSection = midlet.reader.getTagContentIn(mainContent, "result");
        // Gives r0 or r1 for the two gender values the menu allows.
        final String sectionKey = "r" + midlet.genderIndex;
        final String rawContent = midlet.reader.getTagContentIn(resultSection, sectionKey);

        this.title = midlet.reader.getTagContentIn(resultSection, "title");
        this.rightLabel = midlet.reader.getTagContentIn(resultSection, "right");
        this.rawLines = midlet.split(rawContent, "\r");
    }

    public void paint(final Graphics g) {
        System.gc();

        g.setColor(this.midlet.colors[0]);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(this.midlet.buttonImages[0], 0, 0, 20);
        g.setColor(this.midlet.colors[2]);
        g.drawLine(20, 23, this.getWidth() - 3, 23);
        g.setFont(this.titleFont);
        g.setColor(this.midlet.colors[1]);
        g.drawString(this.title, this.screenWidth, this.topOffset - 27, 24);
        g.setColor(this.midlet.colors[1]);
        g.setFont(this.smallFont);

        // Lines are drawn from scrollOffset for visibleLines rows, or up to the last line of a
        // shorter text.
        for (int i = this.scrollOffset; i < this.scrollOffset + this.visibleLines && i < this.lines.length; ++i) {
            g.drawString(this.lines[i], 10, this.topOffset + i * this.lineHeight - this.scrollOffset * this.lineHeight, 20);
        }

        g.drawImage(this.midlet.nextIcon, this.getWidth(), this.getHeight(), 40);

        // The scroll bar is drawn only when the text fills at least the visible rows.
        if (this.lines.length >= this.visibleLines) {
            this.drawScrollBar(g, this.scrollOffset + 1, this.lines.length - this.visibleLines, 100, this.topOffset, this.bottomY - 14);
        }
    }

    public void keyPressed(final int key) {
        if (this.busy) {
            return;
        }

        this.busy = true;

        if (key == this.rightSoftKey) {
            // Leaving drops this screen from the midlet and reuses or builds the main menu; busy
            // stays set because this instance is not shown again.
            this.midlet.stopTrack();
            this.lines = null;
            this.midlet.resultScreen = null;
            System.gc();

            if (this.midlet.mainMenuScreen == null) {
                this.midlet.mainMenuScreen = new MainMenuScreen(this.midlet);
            }

            this.display.setCurrent(this.midlet.mainMenuScreen);
            return;
        }

        if (key == this.downKey) {
            // The offset stops where the last line reaches the bottom row: 20 lines with 12
            // visible allow offsets 0 to 8.
            if (this.scrollOffset < this.lines.length - this.visibleLines) {
                ++this.scrollOffset;
                this.repaint();
            }
        } else if (key == this.upKey) {
            if (this.scrollOffset > 0) {
                --this.scrollOffset;
                this.repaint();
            }
        } else if (key == Canvas.KEY_STAR) {
            // The last argument 5 is the mode value HelpScreen maps back to resultScreen.
            this.midlet.textScreen = new TextScreen(this.midlet);
            this.midlet.textScreen.open("Controls",
                    this.midlet.reader.getTagContentIn(this.midlet.reader.getTagContent("popup"), "Controls"),
                    this.midlet.reader.getTagContentIn(this.midlet.reader.getTagContent("popup"), "right"), 5);
            this.display.setCurrent(this.midlet.textScreen);
            return;
        }

        this.busy = false;
    }

    /**
     * paint and scrolling read lines, which only this method fills, so it must run before the
     * screen is first drawn.
     */
    public void loadSection(final int section) {
        this.lines = null;
        this.lines = this.midlet.wrapText(this.rawLines[section], "^", this.screenWidth - 25);
    }

    protected void showNotify() {
        // Track 2 plays while the screen is shown, and keys are enabled again.
        this.midlet.playTrack(2);
        this.busy = false;
    }

    protected void hideNotify() {
        this.midlet.stopTrack();
    }

    private AnxaMIDlet midlet;
    private final Display display;
    private String title;
    private String rightLabel;
    private String[] lines;
    private String[] rawLines;
    private int lineHeight;
    private int topOffset;
    private int visibleLines;
    private int scrollOffset;
    private boolean busy;
}
