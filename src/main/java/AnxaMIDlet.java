import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * Main MIDlet class.
 * Manages application lifecycle, screen navigation, content loading,
 * audio playback, and text utilities.
 */
public class AnxaMIDlet extends MIDlet {

    // Display and screen references
    protected Display display;
    public MainMenuScreen mainMenuScreen;
    public TextScreen textScreen;
    public BonusPage bonusScreen;
    public LoadingScreen loadingScreen;
    public QuizScreen quizScreen;
    public ResultScreen resultScreen;
    public RunwayScreen runwayScreen;
    public SplashScreen splashScreen;
    public HelpScreen helpScreen;
    public static String userName;

    // Application state flags
    public boolean resourcesLoaded = false;
    public boolean introSeen = false;
    public boolean locked = false;

    // Sprite, icon, and image storage
    public Image[] bonusImages = new Image[3];
    public Image backIcon;
    public Image helpIcon;
    public Image hintIcon;
    public Image nextIcon;
    public Image selectIcon;
    public Image optionIcon;
    public Image scrollIcon;
    public Image[] buttonImages = new Image[3];
    public Image[] cursorImages = new Image[2];
    public Image[] frameImages = new Image[5];
    public Image headerImage;
    public int[] colors = new int[4]; // bg, text, highlight, header
    public String controlsLabel = "Controls";
    public Image[] spriteImages = new Image[3];
    public int genderIndex = 0;
    public int loadingTarget = 2;
    public String loadingMessage;
    public static Image[] scrollArrows = new Image[4];
    public TextResource reader;

    // Audio and volume state
    public boolean contentPending = true;
    public boolean paused = false;
    public boolean soundOn = true;
    public String[] optionLabels = new String[3];
    public String currentChoice;
    public String[] choices;
    private int menuIndex;

    // Audio player references
    public int playerCount = 1;
    private InputStream audioStream;
    public Player[] players = new Player[3];
    public VolumeControl volumeControl;
    public boolean playing = false;
    public int currentPlayer = 0;

    public boolean askingSound = true;

    /**
     * Constructor: pre-load audio tracks.
     */
    public AnxaMIDlet() {
        // Each call stores into players[playerCount] and then increments it; playerCount starts at
        // 1, so these two tracks land in slots 1 and 2 and slot 0 stays empty.
        createPlayer("intro.mid", "midi");
        createPlayer("results.mid", "midi");
    }

    /**
     * Loads application content from a tagged text resource file.
     * Extracts colors, labels, and choices from tags in the text.
     */
    public void loadContent() {
        // Load the main content resource
        reader = new TextResource("/Globe-summit-CosmoRomantic-L-AnxaML-V1-0050317.txt");
        try {
            // Extract partner parameters (colors)
            String partner = reader.getTagContent("partner");
            // Integer.parseInt throws NumberFormatException on a missing or non-numeric color
            // value, and the catch below only handles NullPointerException, so that error leaves
            // this method.
            colors[0] = Integer.parseInt(reader.getTagContentIn(partner, "colorBg"));
            colors[1] = Integer.parseInt(reader.getTagContentIn(partner, "colorText"));
            colors[2] = 16335455; // Hardcoded highlight color
            colors[3] = Integer.parseInt(reader.getTagContentIn(partner, "colorHeader"));

            // Extract popup menu options and choices
            String popup = reader.getTagContent("popup");
            // split takes its delimiter literally, so these blocks must separate entries with
            // "\n".
            this.optionLabels = split(reader.getTagContentIn(popup, "options"), "\n");
            this.choices = split(reader.getTagContentIn(popup, "choice"), "\n");

            // Load header image and free memory
            // The header image is loaded right after a collection so it has as much free heap as
            // possible.
            System.gc();
            headerImage = loadImage("/hp1.png");
        } catch (NullPointerException e) {
            // Silently handle missing tags or resources
        }

        // Load scroll bar arrow images
        try {
            // Each slot is filled independently; loadImage returns null instead of throwing, so a
            // missing file leaves only that slot null.
            scrollArrows[0] = loadImage("/a3.png"); // Scroll up arrow
            scrollArrows[1] = loadImage("/a4.png"); // Scroll down arrow
            scrollArrows[2] = loadImage("/a1.png");
            scrollArrows[3] = loadImage("/a2.png");
        } catch (NullPointerException e) {
            // Silently handle missing resources
        }
    }

    /**
     * Loads navigation and action icons from resources.
     */
    public void loadIcons() {
        backIcon = loadImage("/rp6.png");
        hintIcon = loadImage("/rp2.png");
        helpIcon = loadImage("/rp4.png");
        nextIcon = loadImage("/rp3.png");
        scrollIcon = loadImage("/rp8.png");
        optionIcon = loadImage("/rp7.png");
        selectIcon = loadImage("/rp5.png");
    }

    /**
     * Creates and stores a player for an audio resource.
     * @param filename Audio file name without leading slash (e.g., "intro.mid")
     * @param type Audio subtype appended to "audio/" (e.g., "midi")
     */
    public void createPlayer(String filename, String type) {
        System.gc();
        // getResourceAsStream yields null for a missing file, and Manager.createPlayer rejects a
        // null stream with IllegalArgumentException, which is caught below and leaves that slot
        // null.
        audioStream = getClass().getResourceAsStream("/" + filename);
        System.out.println(audioStream);
        try {
            players[playerCount] = Manager.createPlayer(audioStream, "audio/" + type);
        } catch (MediaException ex) {
            System.out.println(ex);
        } catch (IOException ex) {
            System.out.println(ex);
        } catch (IllegalArgumentException ex) {
            System.out.println(ex);
        }
        System.gc();
        // The counter advances even when creation failed, so track indices stay fixed whatever
        // files are present.
        playerCount++;
    }

    /**
     * Plays audio track by index.
     * Handles realization, volume control, and memory cleanup.
     * @param index Player index from createPlayer() calls
     */
    public void playTrack(int index) {
        System.gc();
        try {
            if (soundOn) {
                System.out.println("play");
                try {
                    // A null slot, such as index 0, throws NullPointerException here; the outer
                    // catch swallows it and currentPlayer is still updated.
                    players[index].realize();
                } catch (MediaException ex) {
                    System.out.println(ex);
                }
                volumeControl = (VolumeControl) players[index].getControl("VolumeControl");
                if (volumeControl != null) {
                    // The VolumeControl level range is 0 to 100, so 120 is above the top of the
                    // scale.
                    volumeControl.setLevel(120);
                }
                try {
                    players[index].start();
                    System.out.println("play");
                } catch (MediaException ex) {
                    System.out.println(ex);
                } catch (IllegalStateException ex) {
                    System.out.println(ex);
                }
                System.gc();
            }
            System.gc();
        } catch (Exception e) {}
        // Set even when sound is off or playback failed, so stopTrack always targets the last
        // requested track.
        currentPlayer = index;
        System.gc();
    }

    /**
     * Stops current track and returns to prefetch state for faster resume.
     */
    public void stopTrack() {
        System.gc();
        try {
            if (soundOn) {
                try {
                    players[currentPlayer].stop();
                    // Prefetching after stop keeps the player's resources acquired so the next
                    // start begins sooner.
                    players[currentPlayer].prefetch();
                } catch (MediaException ex) {
                    System.out.println(ex);
                } catch (ArrayIndexOutOfBoundsException ex) {}
            }
            System.gc();
        } catch (Exception e) {}
    }

    /**
     * MIDlet lifecycle: called when app starts or resumes.
     * Shows current screen or splash screen.
     */
    public void startApp() {
        display = Display.getDisplay(this);
        // On resume the current screen is kept; the splash screen is created only on the first
        // start, when nothing is displayed yet.
        Displayable current = display.getCurrent();
        if (current == null) {
            splashScreen = new SplashScreen(this);
            display.setCurrent(splashScreen);
        } else {
            display.setCurrent(current);
        }
    }

    /**
     * Handles key presses on the options line.
     * @param key Key code; -3 and -4 (left/right) toggle sound on the first option
     */
    public void settingsKeyPressed(int key) {
        // Only menuIndex 0 has an action, and menuIndex is never assigned here, so it keeps its
        // default of 0.
        if (key == -3 || key == -4) {
            stopTrack();
            if (menuIndex == 0) {
                soundOn = !soundOn; // Toggle sound
            } else if (menuIndex == 1) {
            } else if (menuIndex == 2) {
            } else if (menuIndex == 3) {
            }
        } else if ((key == -1 && menuIndex > 0) || (key == -2 && menuIndex < 2)) {
        }
    }

    /**
     * Draws current sound status on screen.
     * @param g Graphics context
     */
    public void drawStatus(Graphics g) {
        // Requires loadContent to have filled choices with at least two entries; otherwise this
        // throws.
        currentChoice = soundOn ? choices[0] : choices[1];
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0x00FF6600);
        // Label and value share one baseline: the label is right-aligned to x 78 and the value
        // starts at x 88.
        g.drawString(optionLabels[0], 78, 144, Graphics.TOP | Graphics.RIGHT);
        g.drawString(": <" + currentChoice + ">", 88, 144, Graphics.TOP | Graphics.LEFT);
    }

    public void pauseApp() {}

    public void destroyApp(boolean unconditional) {}

    /**
     * Safely loads image from resources.
     * @param path Resource path ("/filename.png")
     * @return Image object or null if loading fails
     */
    protected Image loadImage(String path) {
        Image img = null;
        try {
            img = Image.createImage(path);
        } catch (NullPointerException e) {
        } catch (IOException e) {
        }
        return img;
    }

    /**
     * Exits the MIDlet gracefully.
     */
    protected void quit() {
        destroyApp(false);
        notifyDestroyed();
    }

    /**
     * Wraps text to fit display width with custom line breaks.
     * @param text Input text
     * @param lineBreak Special line break character
     * @param maxWidth Maximum line width in pixels
     * @return Array of wrapped lines
     */
    public String[] wrapText(String text, String lineBreak, int maxWidth) {
        StringBuffer line = new StringBuffer("");
        Vector lines = new Vector(1);
        int pos = 0, width = 0, count = 0;
        while (pos < text.length()) {
            int space = text.indexOf(" ", pos);
            int breakIdx = text.indexOf(lineBreak, pos);
            // A break marker counts when it comes before the next space or no space follows; the
            // tests are "> 0", so a space or marker at index 0 is ignored.
            if (breakIdx > 0 && (space < 0 || breakIdx < space)) {
                // Handle line break
                String segment = text.substring(pos, breakIdx);
                if (width + Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)
                        .charsWidth(segment.toCharArray(), 0, segment.length()) < maxWidth) {
                    line.append(segment);
                    lines.addElement(line.toString().trim());
                    count++;
                } else {
                    lines.addElement(line.toString().trim());
                    count++;
                    line = null;
                    lines.addElement(new StringBuffer(segment).toString().trim());
                    count++;
                }
                // Skips one character past the marker, so this assumes a single-character
                // lineBreak.
                pos = breakIdx + 1;
                width = 0;
                line = null;
                line = new StringBuffer("");
            } else if (space > 0) {
                // Wrap at space
                String word = text.substring(pos, space + 1);
                if (width + Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)
                        .charsWidth(word.toCharArray(), 0, word.length()) < maxWidth) {
                    line.append(word);
                    // The width is measured again on the whole trimmed line, not summed per word,
                    // so trailing spaces do not count.
                    width = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)
                            .charsWidth(line.toString().trim().toCharArray(), 0, line.toString().trim().length());
                } else {
                    // A word that is too wide for an empty line still starts a new line; no word
                    // is ever split, so a line can exceed maxWidth.
                    lines.addElement(line.toString().trim());
                    count++;
                    line = null;
                    System.gc();
                    line = new StringBuffer(word);
                    width = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)
                            .charsWidth(word.toCharArray(), 0, word.length());
                }
                pos = space + 1;
            } else {
                // End of text
                String segment = text.substring(pos, text.length());
                if (width + Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)
                        .charsWidth(segment.toCharArray(), 0, segment.length()) < maxWidth) {
                    line.append(segment);
                    lines.addElement(line.toString().trim());
                    count++;
                } else {
                    lines.addElement(line.toString().trim());
                    count++;
                    line = null;
                    System.gc();
                    lines.addElement(new StringBuffer(segment).toString().trim());
                    count++;
                }
                line = null;
                System.gc();
                break;
            }
        }
        // count matches the number of added elements, so the array is exactly the size of the
        // Vector.
        String[] result = new String[count];
        lines.copyInto(result);
        return result;
    }

    /**
     * Splits text by delimiter into array.
     * @param text Input text
     * @param delimiter Split string
     * @return Array of substrings
     */
    public String[] split(String text, String delimiter) {
        Vector parts = new Vector(1);
        int count = 0;
        int pos = 0;
        while (true) {
            int idx = text.indexOf(delimiter, pos);
            // A leading delimiter is split off too, leaving an empty first element.
            if (idx < 0) {
                break;
            }
            parts.addElement(text.substring(pos, idx).trim());
            count++;
            // Advances by one, which assumes a single-character delimiter.
            pos = idx + 1;
        }
        // The remainder is always added, so even empty text yields one element.
        parts.addElement(text.substring(pos, text.length()).trim());
        count++;
        String[] result = new String[count];
        parts.copyInto(result);
        return result;
    }
}
