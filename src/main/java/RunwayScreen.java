/*
 * Shows a greeting with the user's name above a four-entry menu drawn as images, then opens the
 * chosen entry. frames[0] is the backdrop and frames[1] to frames[4] mark cursor positions 0 to 3;
 * key codes -1 and -2 move the cursor within that range. Accept starts the quiz at position 0 by
 * building new quiz and loading screens, opens the bonus page at 1, and at 2 or 3 opens a text
 * page from the content60 block. The right soft key frees the frames and returns to the main menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RunwayScreen extends BaseCanvas {

    public RunwayScreen(final AnxaMIDlet midlet) {
        this.cursor = 0;
        this.frames = new Image[5];
        this.buttonLabels = new String[2];
        this.midlet = midlet;
        this.display = Display.getDisplay(this.midlet);
        this.frames[0] = midlet.loadImage("/rw1.png");
        this.frames[1] = midlet.loadImage("/rw2.png");
        this.frames[2] = midlet.loadImage("/rw3.png");
        this.frames[3] = midlet.loadImage("/rw4.png");
        this.frames[4] = midlet.loadImage("/rw5.png");
        this.runwayKey = midlet.reader.getTagContent("runway");
        this.contentKey = midlet.reader.getTagContentIn(this.runwayKey, "content60");
        // The greeting is built once from the static userName. The screen drops itself from the
        // midlet when it leaves for the quiz or the main menu, so a later visit builds a new
        // greeting.
        this.greetingLines = midlet.wrapText("Hello " + AnxaMIDlet.userName + ", " + midlet.reader.getTagContentIn(this.runwayKey, "greetings"), "\r", this.screenWidth - 57);
        this.buttonLabels[0] = midlet.reader.getTagContentIn(this.runwayKey, "left");
        this.buttonLabels[1] = midlet.reader.getTagContentIn(this.runwayKey, "right");
        final String menuBlock = midlet.reader.getTagContentIn(this.runwayKey, "menu60").trim();
        this.menuItems = midlet.split(menuBlock, "\r");
    }

    public void paint(final Graphics g) {
        g.drawImage(this.frames[0], this.screenWidth / 2, this.screenHeight / 2, 3);

        // Positions 0 and 1 go at y 57 and 79, positions 2 and 3 at y 119 and 141, leaving a gap
        // between the two pairs.
        if (this.cursor < this.frames.length - 3) {
            g.drawImage(this.frames[this.cursor + 1], 0, 57 + this.cursor * 22, 20);
        } else {
            g.drawImage(this.frames[this.cursor + 1], 0, 119 + (this.cursor - 2) * 22, 20);
        }

        g.drawImage(this.midlet.hintIcon, 0, this.getHeight(), 36);
        g.drawImage(this.midlet.nextIcon, this.getWidth(), this.getHeight(), 40);
        g.setColor(this.midlet.colors[1]);
        g.setFont(this.boldFont);

        for (int i = 0; i < this.greetingLines.length; ++i) {
            // Greeting lines are 11 pixels apart from y 29, left-aligned at x 20.
            g.drawString(this.greetingLines[i], 20, 29 + i * 11, 20);
        }
    }

    public void keyPressed(final int key) {
        if (this.busy) {
            return;
        }

        this.busy = true;

        // Key codes -1 and -2 step the cursor down and up within 0 to 3 and always repaint.
        if (key == -1) {
            if (this.cursor > 0) {
                --this.cursor;
            }
            this.repaint();
            this.busy = false;
            return;
        }

        if (key == -2) {
            if (this.cursor < 3) {
                ++this.cursor;
            }
            this.repaint();
            this.busy = false;
            return;
        }

        if (key == this.rightSoftKey) {
            this.cursor = 0;

            // Nulling the frames lets the runway images be collected once the screen is left.
            for (int i = this.frames.length - 1; i >= 0; --i) {
                this.frames[i] = null;
            }

            this.midlet.runwayScreen = null;
            System.gc();

            if (this.midlet.mainMenuScreen == null) {
                this.midlet.mainMenuScreen = new MainMenuScreen(this.midlet);
            }

            this.display.setCurrent(this.midlet.mainMenuScreen);
            return;
        }

        if (key == this.leftSoftKey || key == -5 || key == Canvas.KEY_NUM8) {
            if (this.cursor == 2 || this.cursor == 3) {
                if (this.midlet.textScreen == null) {
                    this.midlet.textScreen = new TextScreen(this.midlet);
                }

                // The entry label is also the tag name of its text inside the content60 block.
                this.midlet.textScreen.open(this.menuItems[this.cursor],
                        this.midlet.reader.getTagContentIn(this.contentKey, this.menuItems[this.cursor]),
                        this.midlet.reader.getTagContentIn(this.runwayKey, "right"), 1);
                this.display.setCurrent(this.midlet.textScreen);
                return;
            }

            if (this.cursor == 1) {
                if (this.midlet.bonusScreen == null) {
                    this.midlet.bonusScreen = new BonusPage(this.midlet);
                }
                this.display.setCurrent(this.midlet.bonusScreen);
                return;
            }

            if (this.cursor == 0) {
                // The runway screen is dropped before the quiz screens are built, so it is rebuilt
                // on the next visit.
                this.midlet.runwayScreen = null;
                System.gc();

                System.gc();
                this.midlet.quizScreen = new QuizScreen(this.midlet);
                // The quiz and loading screens are created fresh on each start. loadingTarget is
                // reset to 0 first.
                this.midlet.loadingTarget = 0;
                this.midlet.loadingScreen = new LoadingScreen(this.midlet);

                final String genderBlock = this.midlet.reader.getTagContent("gender");
                // The loading screen shows the wait text from the gender block.
                this.midlet.loadingMessage = this.midlet.reader.getTagContentIn(genderBlock, "wait");

                this.display.setCurrent(this.midlet.loadingScreen);
                return;
            }
        } else {
            if (key == Canvas.KEY_STAR) {
                if (this.midlet.textScreen == null) {
                    this.midlet.textScreen = new TextScreen(this.midlet);
                }

                // controlsLabel is set by MainMenuScreen to its third menu entry.
                this.midlet.textScreen.open(this.midlet.controlsLabel,
                        this.midlet.reader.getTagContentIn(this.midlet.reader.getTagContent("popup"), this.midlet.controlsLabel),
                        this.midlet.reader.getTagContentIn(this.midlet.reader.getTagContent("popup"), "right"), 1);
                this.display.setCurrent(this.midlet.textScreen);
                return;
            }

            // Only ignored keys clear busy here; paths that change screen leave it set until
            // showNotify runs on the next showing.
            this.busy = false;
        }
    }

    protected void showNotify() {
        this.busy = false;
    }

    private AnxaMIDlet midlet;
    private final Display display;
    private String runwayKey;
    private String contentKey;
    private int cursor;
    private boolean busy;
    private Image[] frames;
    private String[] buttonLabels;
    private String[] menuItems;
    private String[] greetingLines;
}
