/*
 * Runs the start of the app: a splash that waits for a key, a sound prompt, a scrolling main menu,
 * a name and gender form, and an exit confirmation. The constructor loads shared images into the
 * midlet once and reads every menu and prompt text, then paint draws whichever state the exiting,
 * askingSound, started, confirming and editingName flags select while keyPressed moves between
 * them. The first menu entry opens the name form, where digit keys type letters by multi-tap and a
 * KeyTimer thread ends each letter; a second accept stores the name, releases this screen and
 * opens the runway screen. Middle entries open text pages, and the last asks to confirm exit,
 * after which run waits three seconds and quits.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenuScreen extends BaseCanvas implements Runnable {

    public MainMenuScreen(final AnxaMIDlet parent) {
        this.midlet = parent;
        this.display = Display.getDisplay(this.midlet);

        // Shared images live on the midlet, so resourcesLoaded makes only the first MainMenuScreen
        // load them; later instances reuse them.
        if (!this.midlet.resourcesLoaded) {
            this.midlet.buttonImages[0] = this.midlet.loadImage("/qp4.png");
            this.midlet.buttonImages[1] = this.midlet.loadImage("/hp2.png");
            this.midlet.buttonImages[2] = this.midlet.loadImage("/rp2.png");
            this.midlet.cursorImages[0] = this.midlet.loadImage("/hp5.png");
            this.midlet.cursorImages[1] = this.midlet.loadImage("/hp6.png");

            // i runs from 1 to 3, so this loads "/qp9.png", "/qp10.png" and "/qp11.png" into
            // bonusImages[0..2].
            for (int i = 1; i < 4; ++i) {
                this.midlet.bonusImages[i - 1] = this.midlet.loadImage("/qp" + (7 + i + 1) + ".png");
            }

            // A false backgroundDrawn makes the first paint draw the header and, before the splash
            // is passed, start track 1.
            this.backgroundDrawn = false;
            this.midlet.loadIcons();
            this.midlet.resourcesLoaded = true;
        }

        this.popupKey = this.midlet.reader.getTagContent("popup");
        final String menuBlock = this.midlet.reader.getTagContentIn(this.popupKey, "menu").trim();
        this.menuItems = this.midlet.split(menuBlock, "\r");
        // The third menu entry is kept on the midlet as the tag name RunwayScreen uses for its
        // controls page.
        this.midlet.controlsLabel = this.menuItems[2];
        // menuLabels pads the list with two entries on each side so paint can always show two
        // neighbours above and below the selection. With five items A to E it becomes D E A B C D
        // E A B, and selectedIndex runs from 2 to 6.
        this.menuLabels = new String[this.menuItems.length + 4];

        System.arraycopy(this.menuItems, 0, this.menuLabels, 2, this.menuItems.length);

        menuLabels[1] = menuItems[menuItems.length - 1];
        menuLabels[0] = menuItems[menuItems.length - 2];
        menuLabels[menuLabels.length - 2] = menuItems[0];
        menuLabels[menuLabels.length - 1] = menuItems[1];

        // Registration and confirmation texts are passed to wrapText split on "^", with widths 30
        // and 40 pixels under the screen width.
        this.registrationLines = this.midlet.wrapText(this.midlet.reader.getTagContentIn(this.popupKey, "registration"), "^", this.screenWidth - 30);
        this.confirmLines = this.midlet.wrapText(this.midlet.reader.getTagContentIn(this.popupKey, "confirm_exit"), "^", this.screenWidth - 40);
        this.exitingText = this.midlet.reader.getTagContentIn(this.popupKey, "exiting");
        this.soundsText = this.midlet.reader.getTagContentIn(this.popupKey, "sounds");
        System.gc();
        this.genderKey = this.midlet.reader.getTagContent("gender");
        this.instructionLines = this.midlet.wrapText(this.midlet.reader.getTagContentIn(this.genderKey, "inst60"), "^", this.screenWidth - 30);
        this.genderMenuItems = this.midlet.split(this.midlet.reader.getTagContentIn(this.genderKey, "menu").trim(), "\r");
        // lastKey -1 means no multi-tap letter is in progress.
        this.typed = new StringBuffer();
        this.lastKey = -1;
        this.keyPressCount = 0;
        this.typedWidth = 0;

        // Once the intro has been seen, a rebuilt menu skips the splash and shows the menu
        // straight away.
        if (this.midlet.introSeen) {
            this.started = true;
        }
    }

    /**
     * The busy flag is cleared at the end of every path except the exiting path. That path returns
     * before the clear, so keys stay blocked while the app quits.
     */
    public void paint(Graphics g) {
        try {
            System.gc();

            if (this.exiting) {
                Image loadingImg = this.midlet.loadImage("/hp3.png");
                g.setColor(this.midlet.colors[0]);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                g.drawImage(loadingImg, this.screenWidth / 2, this.screenHeight / 2 - 15, 3);
                g.setColor(0);
                g.setFont(this.boldFont);
                g.drawString(this.exitingText, this.screenWidth / 2, (getHeight() + loadingImg.getHeight()) / 2 + 25, 17);
                loadingImg = null;
                // Repaints draw the text again but start the quit thread once.
                if (!this.quitting) {
                    this.quitting = true;
                    (new Thread(this)).start();
                }
                return;
            }

            // While midlet.askingSound is set, only the sound prompt is drawn. keyPressed clears the
            // flag once the user chooses sound on or off.
            if (this.midlet.askingSound && !this.exiting) {
                this.drawMessage(g);
                this.busy = false;
                return;
            }

            // The header is drawn here only once per showing; showNotify and the right soft key
            // reset backgroundDrawn so it is drawn again.
            if (!this.backgroundDrawn) {
                g.drawImage(this.midlet.headerImage, this.screenWidth / 2, 0, 17);
                this.backgroundDrawn = true;
                if (!this.started) {
                    this.midlet.playTrack(1);
                }
            }

            // On the splash nothing is drawn beyond the header until keyPressed sets started.
            if (!this.started) {
                // waiting for first key press
            } else {
                int textY;
                int menuTop;
                g.drawImage(this.midlet.headerImage, this.screenWidth / 2, 0, 17);
                textY = this.screenHeight / 2 + 3;
                // textY is 3 pixels below mid-screen, and anchor 3 centres the button image on
                // that point.
                g.drawImage(this.midlet.buttonImages[1], this.screenWidth / 2, textY, 3);

                if (this.confirming) {
                    this.drawMessage(g);
                } else if (this.editingName) {
                    g.setColor(this.midlet.colors[0]);
                    g.fillRect(0, 0, this.screenWidth, this.getHeight());
                    g.drawImage(this.midlet.buttonImages[0], 0, 0, 20);
                    g.setColor(this.midlet.colors[2]);
                    g.drawLine(20, 23, this.getWidth() - 3, 23);
                    g.setFont(this.smallFont);
                    g.setColor(this.midlet.colors[1]);

                    for (int i = 0; i < this.registrationLines.length; ++i) {
                        g.drawString(this.registrationLines[i], 19, 35 + i * 14, 20);
                    }

                    g.setFont(this.titleFont);
                    g.setColor(16737792);
                    // The typed name plus an underscore cursor sits below the registration lines,
                    // inside a box 3 pixels higher. With two lines the text is at y 78 and the
                    // 17-pixel box starts at y 75.
                    g.drawString(this.typed.toString() + "_", 25, 50 + this.registrationLines.length * 14, 20);
                    g.drawRect(19, 47 + this.registrationLines.length * 14, this.screenWidth - 38, 17);
                    g.setFont(this.smallFont);
                    g.setColor(this.midlet.colors[1]);

                    for (int i = 0; i < this.instructionLines.length; ++i) {
                        g.drawString(this.instructionLines[i], 19, 91 + i * 14, 20);
                    }

                    // Gender entries are 28 pixels apart from y 133; the one at midlet.genderIndex
                    // gets the highlight colour.
                    for (int i = 0; i < this.genderMenuItems.length; ++i) {
                        g.setColor(i == this.midlet.genderIndex ? 16737792 : this.midlet.colors[1]);
                        g.drawString(this.genderMenuItems[i], 19, 133 + i * 28, 20);
                    }

                    g.drawImage(this.midlet.backIcon, 0, this.screenHeight, 36);
                    g.drawImage(this.midlet.nextIcon, this.screenWidth, this.screenHeight, 40);
                } else {
                    menuTop = 75;
                    g.setFont(this.boldFont);
                    g.setColor(this.midlet.colors[1]);
                    // Rows at 75, 89, 117 and 131 show the two labels before and after the
                    // selection, which is drawn last at 103 in the highlight colour. With items A
                    // to E and selectedIndex 2 this reads D, E, A, B, C.
                    g.drawString(this.menuLabels[this.selectedIndex - 2], this.screenWidth / 2, menuTop, 17);
                    g.drawString(this.menuLabels[this.selectedIndex - 1], this.screenWidth / 2, menuTop + 14, 17);
                    g.drawString(this.menuLabels[this.selectedIndex + 1], this.screenWidth / 2, menuTop + 42, 17);
                    g.drawString(this.menuLabels[this.selectedIndex + 2], this.screenWidth / 2, menuTop + 56, 17);
                    g.setColor(16737792);
                    g.drawString(this.menuLabels[this.selectedIndex], this.screenWidth / 2, menuTop + 28, 17);
                    g.drawImage(this.midlet.hintIcon, 0, this.screenHeight, 36);
                    g.drawImage(this.midlet.nextIcon, this.screenWidth, this.screenHeight, 40);
                }
            }
        } catch (NullPointerException e) {
            // ignore
        } catch (Exception e) {
            // ignore
        }

        this.busy = false;
    }

    /**
     * Draws the shared frame for the exit confirmation and the sound prompt; confirming wins when
     * both flags are set.
     */
    private void drawMessage(Graphics g) {
        try {
            g.setFont(this.boldFont);
            g.setColor(this.midlet.colors[0]);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            g.drawImage(this.midlet.buttonImages[0], 0, 0, 20);
            g.setColor(this.midlet.colors[2]);
            g.drawLine(20, 23, this.getWidth() - 3, 23);
            g.setColor(this.midlet.colors[1]);

            if (this.confirming) {
                for (int i = 0; i < this.confirmLines.length; ++i) {
                    g.drawString(this.confirmLines[i], this.screenWidth / 2, this.screenHeight / 2 + i * 16, 17);
                }
            } else if (this.midlet.askingSound) {
                g.drawString(this.soundsText, this.screenWidth / 2, this.screenHeight / 2, 17);
            }

            g.drawImage(this.midlet.scrollIcon, 0, this.screenHeight, 36);
            g.drawImage(this.midlet.optionIcon, this.screenWidth, this.getHeight(), 40);
        } catch (NullPointerException e) {
            // ignore
        } catch (Exception e) {
            // ignore
        }
    }

    public void keyPressed(int key) {
        // busy starts true, so keys are ignored until the first paint clears it.
        if (this.busy) {
            return;
        }

        this.busy = true;

        if (this.midlet.askingSound && !this.exiting) {
            // Accept turns sound on and starts track 1, the right soft key turns it off, and any
            // other key just repaints with the prompt kept.
            if (key == this.leftSoftKey || key == -5 || key == Canvas.KEY_NUM8) {
                this.midlet.soundOn = true;
                this.midlet.playTrack(1);
                this.midlet.askingSound = false;
            } else if (key == this.rightSoftKey) {
                this.midlet.soundOn = false;
                this.midlet.askingSound = false;
            }
            this.repaint();
            this.busy = false;
            return;
        }

        // Any key leaves the splash.
        if (!this.started) {
            this.started = true;
            this.repaint();
            this.busy = false;
            return;
        }

        // On the plain menu the right soft key goes back to the splash and replays its music on
        // the next paint.
        if (key == this.rightSoftKey && !this.editingName && !this.confirming) {
            this.backgroundDrawn = false;
            this.started = false;
            this.repaint();
            this.busy = false;
            return;
        }

        // The selection wraps between 2 and menuLabels.length - 3. With five items, up from 2 goes
        // to 6 and down from 6 goes to 2.
        if (key == this.upKey && !this.editingName) {
            if (this.selectedIndex > 2) {
                --this.selectedIndex;
            } else {
                this.selectedIndex = this.menuLabels.length - 3;
            }
            this.repaint();
        } else if (key == this.downKey && !this.editingName) {
            if (this.selectedIndex < this.menuLabels.length - 3) {
                ++this.selectedIndex;
            } else {
                this.selectedIndex = 2;
            }
            this.repaint();
        }

        // Up and down above have already moved the selection by this point; the right soft key
        // cancels the exit prompt.
        if (key == this.rightSoftKey && this.confirming) {
            this.confirming = false;
            this.repaint();
            this.busy = false;
            return;
        }

        // Non-accept keys return here, and outside the form they do nothing more. In the form
        // KEY_NUM8 is not an accept key, so 8 can type letters.
        if (key != this.leftSoftKey && key != -5 && !(key == Canvas.KEY_NUM8 && !this.editingName)) {
            if (!this.editingName) {
                this.busy = false;
                return;
            }

            // Key code -3 removes the last character and recomputes the width used by the length
            // limit below.
            if (key == -3 && this.typed.length() > 0) {
                // A deleted letter ends its multi-tap sequence; the next press starts a new letter.
                this.lastKey = -1;
                try {
                    this.typed.deleteCharAt(this.typed.length() - 1);
                    this.typedWidth = this.smallFont.charsWidth(this.typed.toString().toCharArray(), 0, this.typed.length());
                } catch (StringIndexOutOfBoundsException e) {
                    // ignore
                }
                this.repaint();
            } else if (key == this.upKey) {
                // Up and down in the form move midlet.genderIndex, kept between 0 and 1.
                if (this.midlet.genderIndex > 0) {
                    --this.midlet.genderIndex;
                }
            } else if (key == this.downKey) {
                if (this.midlet.genderIndex < 1) {
                    ++this.midlet.genderIndex;
                }
            } else if (key == this.rightSoftKey) {
                // The right soft key leaves the form but keeps what was typed.
                this.editingName = false;
            } else if (key > 47 && key < 58
                    && (this.typedWidth < 50 || (this.typedWidth > 49 && this.typedWidth < 59 && this.lastKey == key))) {
                try {
                    // Cancelling the pending timer stops it from ending the sequence in the middle
                    // of this press.
                    if (this.clearTimer != null) {
                        this.clearTimer.cancelled = true;
                        this.clearTimer = null;
                    }

                    // Repeating the key cycles through its row and wraps after the last entry. For
                    // key 2 the presses give a, b, c, 2, then a again.
                    if (this.lastKey == key) {
                        if (this.keyPressCount < this.keyLetters[key - 48].length) {
                            ++this.keyPressCount;
                        } else {
                            this.keyPressCount = 1;
                        }

                        // A repeat replaces the letter typed by the previous press instead of
                        // adding one.
                        this.typed.deleteCharAt(this.typed.length() - 1);
                    } else {
                        this.lastKey = key;
                        this.keyPressCount = 1;
                    }

                    // Each press starts a fresh one-second timer; if it runs out, the next press
                    // of the same key starts a new letter.
                    this.clearTimer = new KeyTimer();
                    this.clearTimer.start();

                    if (this.keyPressCount - 1 < this.keyLetters[key - 48].length) {
                        // The first character of the name is uppercased. This holds while cycling
                        // too, since the old letter was removed first, so key 2 pressed twice on
                        // an empty name gives B.
                        if (this.typed.length() == 0) {
                            this.typed.append(Character.toUpperCase(this.keyLetters[key - 48][this.keyPressCount - 1]));
                        } else {
                            this.typed.append(this.keyLetters[key - 48][this.keyPressCount - 1]);
                        }
                    }

                    this.typedWidth = this.smallFont.charsWidth(this.typed.toString().toCharArray(), 0, this.typed.length());
                    this.repaint();
                } catch (StringIndexOutOfBoundsException e) {
                    // ignore
                }
            }

            // Every key in the form clears busy here, whatever it did.
            this.repaint();
            this.busy = false;
            return;
        }

        // Accepting while the exit confirmation is shown switches to the exiting state. paint()
        // then shows the exiting text and starts the quit thread.
        if (this.confirming) {
            this.exiting = true;
            this.repaint();
            return;
        }

        // Music stops before any menu action runs.
        this.midlet.stopTrack();

        if (this.selectedIndex == 2) {
            // The first accept on entry 2 opens the form and the second stores the name. Like the
            // other screen-changing returns below, this leaves busy set for the next paint to
            // clear.
            if (!this.editingName) {
                this.editingName = true;
                this.repaint();
                return;
            }

            // userName is static; RunwayScreen builds its greeting from it.
            AnxaMIDlet.userName = this.typed.toString();
            this.editingName = false;
            this.releaseResources();
            System.gc();

            if (this.midlet.runwayScreen == null) {
                this.midlet.runwayScreen = new RunwayScreen(this.midlet);
            }

            this.display.setCurrent(this.midlet.runwayScreen);
            return;
        }

        // Each middle label is also the tag name of its page text in the popup block.
        if (this.selectedIndex > 2 && this.selectedIndex < this.menuLabels.length - 3) {
            if (this.midlet.textScreen == null) {
                this.midlet.textScreen = new TextScreen(this.midlet);
            }

            this.midlet.textScreen.open(this.menuLabels[this.selectedIndex],
                    this.midlet.reader.getTagContentIn(this.popupKey, this.menuLabels[this.selectedIndex]),
                    this.midlet.reader.getTagContentIn(this.popupKey, "right"), 0);
            this.display.setCurrent(this.midlet.textScreen);
            return;
        }

        // The last real entry asks for confirmation instead of exiting at once.
        if (this.selectedIndex == this.menuLabels.length - 3) {
            this.midlet.stopTrack();
            this.confirming = true;
            this.repaint();
            return;
        }
    }

    public void run() {
        if (this.exiting) {
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                // ignore
            }
            this.midlet.quit();
        }
    }

    protected void showNotify() {
        // Being shown stops music, marks the midlet paused and forces the header to be drawn
        // again.
        this.midlet.stopTrack();
        this.midlet.paused = true;
        this.backgroundDrawn = false;
    }

    protected void hideNotify() {
        this.midlet.stopTrack();
    }

    /**
     * Drops the typing state and the cached menu screen before leaving. keyLetters is set to null,
     * so multi-tap cannot run again in this instance.
     */
    private void releaseResources() {
        // Setting introSeen makes any later MainMenuScreen skip the splash, and nulling
        // midlet.mainMenuScreen makes the screens that return here build a new one.
        this.midlet.stopTrack();
        this.midlet.introSeen = true;

        if (this.clearTimer != null) {
            this.clearTimer.cancelled = true;
            this.clearTimer = null;
        }

        this.typed = null;
        this.keyLetters = null;
        this.midlet.mainMenuScreen = null;
        System.gc();
    }

    // Ends a multi-tap sequence one second after the last key press unless cancelled
    private class KeyTimer extends Thread {
        public boolean cancelled;

        public void run() {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // ignore
            }

            // A cancelled timer leaves lastKey alone, since a newer timer now owns the sequence.
            if (!this.cancelled) {
                MainMenuScreen.this.lastKey = -1;
                MainMenuScreen.this.clearTimer = null;
            }
        }
    }

    private AnxaMIDlet midlet;
    private final Display display;
    private Image[] images = new Image[2];
    private StringBuffer typed;
    /**
     * Pixel width of the typed name in smallFont, checked against the length limit.
     */
    private int typedWidth;
    private KeyTimer clearTimer;
    private int lastKey;
    /**
     * Which entry of the current key's row was typed last, counting from 1.
     */
    private int keyPressCount;
    private String[] registrationLines;
    private boolean exiting = false;
    private boolean quitting;
    private boolean confirming = false;
    private String[] confirmLines;
    public String exitingText;
    private String soundsText;
    private boolean ready = true;
    private boolean backgroundDrawn;
    private boolean started;
    private boolean busy = true;
    private boolean editingName;
    /**
     * Index into menuLabels; 2 is the first real entry because of the padding.
     */
    private int selectedIndex = 2;
    private String[] menuItems;
    private String[] menuLabels;
    public String popupKey;
    /**
     * Row d lists the characters for digit key d in press order. Most end with the digit itself,
     * row 0 starts with a space, and row 1 holds only '1'.
     */
    private char[][] keyLetters = new char[][]{{' ', '0'}, {'1'}, {'a', 'b', 'c', '2'}, {'d', 'e', 'f', '3'}, {'g', 'h', 'i', '4'}, {'j', 'k', 'l', '5'}, {'m', 'n', 'o', '6'}, {'p', 'q', 'r', 's', '7'}, {'t', 'u', 'v', '8'}, {'w', 'x', 'y', 'z', '9'}};
    private String genderKey;
    private String[] instructionLines;
    private String[] genderMenuItems;
}
