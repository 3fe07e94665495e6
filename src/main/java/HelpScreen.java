/*
 * Runs a help menu whose entries come from the help block of the text resource, and acts on the
 * entry at index 0 to 4: return to the screen chosen by mode, open the runway screen, show the
 * controls text, show a settings panel, or exit after a confirmation prompt. keyPressed moves the
 * selection, sets the showingSure, showingSettings and exitRequested flags and repaints, and paint
 * draws whichever state those flags select. Once exit is confirmed, paint shows the exiting text
 * and starts a thread whose run waits three seconds and then calls midlet.quit. The busy flag
 * drops key presses that arrive while one is being handled or while the canvas is hidden.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpScreen extends BaseCanvas implements Runnable {

    /**
     * mode picks where entry 0 returns to: 0 main menu, 2 quiz, 4 bonus, 5 result, 6 help; any
     * other value makes entry 0 do nothing.
     */
    public HelpScreen(final AnxaMIDlet parent, final int mode) {
        this.midlet = parent;
        this.display = Display.getDisplay(this.midlet);
        this.mode = mode;
        this.popupKey = this.midlet.reader.getTagContent("popup");

        // The confirmation text goes to wrapText split on carriage returns with a width 22 pixels
        // under the screen width; each resulting entry is drawn as one line.
        this.sureLines = this.midlet.wrapText(this.midlet.reader.getTagContent("sure").trim(), "\r", this.screenWidth - 22);
        this.exitingText = this.midlet.reader.getTagContentIn(this.popupKey, "exiting");
        this.settingsTitle = this.midlet.reader.getTagContentIn(this.popupKey, "settings_title");

        // popupKey holds the popup block only while the texts above are read; nulling it drops
        // this screen's reference before the gc request.
        this.popupKey = null;
        System.gc();

        this.titleText = this.midlet.reader.getTagContentIn(this.midlet.reader.getTagContent("help"), "title").trim();
        // Entries are the carriage-return separated lines of the helpmenu block, and their order
        // must match the index checks in keyPressed.
        this.helpItems = this.midlet.split(this.midlet.reader.getTagContentIn(
                this.midlet.reader.getTagContent("help"), "helpmenu").trim(), "\r");
        this.selectedItem = 0;
    }

    public void paint(Graphics g) {
        if (this.exitRequested) {
            Image loadingImg = this.midlet.loadImage("/hp3.png");
            g.setColor(this.midlet.colors[0]);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            // Anchor 3 centres the image both ways, 15 pixels above the screen middle, and the
            // exiting text goes 25 pixels below the image.
            g.drawImage(loadingImg, this.screenWidth / 2, this.screenHeight / 2 - 15, 3);
            g.setColor(16777215);
            g.setFont(this.boldFont);
            g.drawString(this.exitingText, this.screenWidth / 2, (this.getHeight() + loadingImg.getHeight()) / 2 + 25, 17);
            loadingImg = null;
            // Repaints draw the text again but start the quit thread once.
            if (!this.quitting) {
                this.quitting = true;
                (new Thread(this)).start();
            }
        } else {
            try {
                g.setColor(this.midlet.colors[0]);
                g.fillRect(0, 0, this.screenWidth, this.getHeight());
                // Header image at the top-left corner (anchor 20) with a rule under it at y 23,
                // shared by every non-exit state.
                g.drawImage(this.midlet.buttonImages[0], 0, 0, 20);
                g.setColor(this.midlet.colors[2]);
                g.drawLine(20, 23, this.getWidth() - 3, 23);

                if (!this.showingSettings) {
                    if (!this.showingSure) {
                        g.setFont(this.smallFont);
                        g.setColor(this.midlet.colors[1]);
                        // Anchor 24 right-aligns the title against the right edge at y topOffset -
                        // 27, which is 8 with the default offset of 35.
                        g.drawString(this.titleText, this.screenWidth, this.topOffset - 27, 24);
                        g.setColor(this.midlet.colors[2]);
                        g.drawLine(20, 23, this.getWidth() - 3, 23);
                        g.setFont(this.boldFont);

                        for (int i = 0; i < this.helpItems.length; ++i) {
                            g.setColor(i == this.selectedItem ? 16737792 : this.midlet.colors[1]);
                            // Rows are 20 pixels apart from y 45, so entry 4 sits at y 125; the
                            // selected row gets a fixed highlight colour.
                            g.drawString(this.helpItems[i], this.screenWidth / 2, this.topOffset + 10 + i * 20, 17);
                        }

                        // Anchor 36 puts the icon at the bottom-left corner.
                        g.drawImage(this.midlet.backIcon, 0, this.getHeight(), 36);
                    } else {
                        // Prompt lines are centred, 16 pixels apart, starting at mid-height.
                        for (int i = 0; i < this.sureLines.length; ++i) {
                            g.setFont(this.boldFont);
                            g.setColor(this.midlet.colors[1]);
                            g.drawString(this.sureLines[i], this.screenWidth / 2, this.screenHeight / 2 + i * 16, 17);
                            g.drawImage(this.midlet.scrollIcon, 0, this.getHeight(), 36);
                            g.drawImage(this.midlet.optionIcon, this.getWidth(), this.getHeight(), 40);
                        }
                    }
                } else {
                    // The settings panel is drawn by midlet.drawStatus, with this screen adding
                    // only its title and back icon.
                    this.midlet.drawStatus(g);
                    g.setFont(this.boldFont);
                    g.setColor(16737792);
                    g.drawString(this.settingsTitle, this.screenWidth / 2, this.screenHeight / 2 - 15, 17);
                    g.drawImage(this.midlet.backIcon, 0, this.getHeight(), 36);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // ignore
            }
        }
    }

    public void keyPressed(int key) {
        if (this.busy) {
            return;
        }

        this.busy = true;

        // While settings are shown, every key goes to midlet.settingsKeyPressed. The accept keys
        // also close the panel.
        if (this.showingSettings) {
            // The accept keys here and below are the left soft key, key code -5 and KEY_NUM8.
            if (key == this.leftSoftKey || key == -5 || key == Canvas.KEY_NUM8) {
                this.showingSettings = false;
            }
            // The key is passed on even when it just closed the panel, so settingsKeyPressed also
            // sees the accept press.
            this.midlet.settingsKeyPressed(key);
            this.repaint();
            this.busy = false;
            return;
        }

        if (key == this.leftSoftKey || key == -5 || key == Canvas.KEY_NUM8) {
            if (this.selectedItem == 0) {
                if (this.mode == 0) {
                    this.display.setCurrent(this.midlet.mainMenuScreen);
                } else if (this.mode == 2) {
                    this.display.setCurrent(this.midlet.quizScreen);
                } else if (this.mode == 4) {
                    this.display.setCurrent(this.midlet.bonusScreen);
                } else if (this.mode == 5) {
                    this.display.setCurrent(this.midlet.resultScreen);
                } else if (this.mode == 6) {
                    this.display.setCurrent(this.midlet.helpScreen);
                }
            } else if (this.selectedItem == 1) {
                // The runway screen is reused when the midlet still holds one and built only when
                // it is null.
                if (this.midlet.runwayScreen == null) {
                    this.midlet.runwayScreen = new RunwayScreen(this.midlet);
                }
                this.display.setCurrent(this.midlet.runwayScreen);
            } else if (this.selectedItem == 2) {
                // A new TextScreen is made on every visit; the last argument 6 is the mode value
                // this class maps to helpScreen.
                this.midlet.textScreen = new TextScreen(this.midlet);
                this.midlet.textScreen.open("Controls",
                        this.midlet.reader.getTagContentIn(this.midlet.reader.getTagContent("popup"), "Controls"),
                        this.midlet.reader.getTagContentIn(this.midlet.reader.getTagContent("popup"), "right"), 6);
                this.display.setCurrent(this.midlet.textScreen);
            } else if (this.selectedItem == 3) {
                this.showingSettings = true;
                this.repaint();
            } else if (this.selectedItem == 4) {
                // Exit takes two accepts on entry 4: the first shows the prompt, the second sets
                // exitRequested so paint starts the quit thread.
                if (!this.showingSure) {
                    this.showingSure = true;
                    this.repaint();
                } else {
                    this.exitRequested = true;
                    this.repaint();
                }
            }

            this.busy = false;
            return;
        }

        if (key == this.rightSoftKey) {
            // The right soft key only clears the prompt; it leaves showingSettings as it is.
            if (this.showingSure || this.showingSettings) {
                this.showingSure = false;
                this.repaint();
            }
        } else if (key == this.downKey && !this.showingSure) {
            // Up and down stop at the first and last entry with no wrap, and are ignored while the
            // prompt is shown, so a second accept always lands on entry 4.
            if (this.selectedItem < this.helpItems.length - 1) {
                ++this.selectedItem;
                this.repaint();
            }
        } else if (key == this.upKey && !this.showingSure && this.selectedItem > 0) {
            --this.selectedItem;
            this.repaint();
        }

        this.busy = false;
    }

    /**
     * Quits once exit is confirmed, even if back cleared the sure prompt since.
     */
    public void run() {
        if (this.exitRequested) {
            try {
                // The wait keeps the exiting screen visible for three seconds before quit.
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                // ignore
            }
            this.midlet.quit();
        }
    }

    protected void showNotify() {
        // Clearing busy when shown re-enables keys that hideNotify blocked.
        this.busy = false;
    }

    protected void hideNotify() {
        this.busy = true;
    }

    private AnxaMIDlet midlet;
    private final Display display;
    public String titleText;
    /**
     * Vertical origin of the list: the title sits 27 pixels above it and the first entry 10 below.
     */
    private int topOffset = 35;
    private int selectedItem;
    private int listHeight = this.bottomY - this.topOffset;
    private boolean busy;
    private boolean showingSure;
    private String[] helpItems;
    private String[] sureLines;
    private int mode;
    private boolean exitRequested = false;
    /**
     * Guards the quit thread so it starts at most once however many times paint runs.
     */
    private boolean quitting;
    private String exitingText;
    private boolean showingSettings = false;
    private String settingsTitle;
    public String popupKey;
}
