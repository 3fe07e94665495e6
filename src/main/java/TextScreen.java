/*
 * Shows a scrollable page of wrapped text with a title and a back icon. A caller creates it, calls
 * open with the title, text, subtitle and returnMode, then makes it current; open wraps the text
 * at '^' markers to the screen width. Up and down scroll by one line; a back key clears the
 * midlet's textScreen reference and shows the screen that returnMode names. busy drops key presses
 * while one is handled and while the screen is hidden.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class TextScreen extends BaseCanvas {

    private AnxaMIDlet midlet;
    private final Display display;
    private String title;
    private String subtitle;
    public String[] lines;
    private int scrollIndex;
    /**
     * 0 main menu, 1 runway, 2 quiz, 4 bonus, 5 result, 6 help; any other value leaves the display
     * unchanged on back.
     */
    private int returnMode;
    private int lineHeight = 13;
    private int topMargin = 35;
    /**
     * Rows that fit below y 35; e.g. with bottomY 300 that is 20 rows.
     */
    private int visibleLines = (bottomY - topMargin) / lineHeight;
    private boolean busy;

    public TextScreen(AnxaMIDlet midlet) {
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);
    }

    public void paint(Graphics g) {
        try {
            System.gc();

            g.setColor(midlet.colors[0]);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(midlet.buttonImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
            g.setColor(midlet.colors[0]);
            g.setFont(smallFont);
            g.setColor(midlet.colors[1]);
            g.drawString(title, screenWidth, topMargin - 27, Graphics.RIGHT | Graphics.TOP);
            g.setColor(midlet.colors[2]);
            g.drawLine(20, 23, getWidth() - 3, 23);
            g.drawImage(midlet.backIcon, 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);

            g.setFont(smallFont);
            g.setColor(midlet.colors[1]);
            // Row i is drawn at 35 + (i - scrollIndex) * 13; with fewer lines than rows the index
            // runs past the end and the catch ends the paint after the last line.
            for (int i = scrollIndex; i < scrollIndex + visibleLines; i++) {
                g.drawString(lines[i], 19, topMargin + i * lineHeight - (scrollIndex * lineHeight), Graphics.LEFT | Graphics.TOP);
            }
            if (lines.length >= visibleLines) {
                drawScrollBar(g, 1 + scrollIndex, lines.length - visibleLines, 100, topMargin, bottomY);
            }

        } catch (ArrayIndexOutOfBoundsException f) {
        }
    }

 
    public void keyPressed(int keyCode) {
        if (!busy) {
            busy = true;
         
            // busy stays set on this path; showNotify clears it when the screen is shown again.
            if (keyCode == leftSoftKey || keyCode == -5 || keyCode == Canvas.KEY_NUM8) {
                midlet.textScreen = null;
                System.gc();
                
                if (returnMode == 0) {
                    display.setCurrent(midlet.mainMenuScreen);
                } else if (returnMode == 1) {
                    display.setCurrent(midlet.runwayScreen);
                } else if (returnMode == 2) {
                    display.setCurrent(midlet.quizScreen);
                } else if (returnMode == 4){
                    display.setCurrent(midlet.bonusScreen);
                } else if (returnMode == 5){
                    display.setCurrent(midlet.resultScreen);
                } else if (returnMode == 6) {
                    display.setCurrent(midlet.helpScreen);
                }
                title = null;
                subtitle = null;
                lines = null;
                
                System.gc();
                return;

            } else if (keyCode == rightSoftKey) {

            } else {
                if (keyCode == downKey) {

                    // scrollIndex stops once the last line is on the bottom row.
                    if (scrollIndex < lines.length - visibleLines) {
                        scrollIndex++;
                        repaint();
                    }
                } else if (keyCode == upKey) {
                    if (scrollIndex > 0) {
                        scrollIndex--;
                        repaint();
                    }
                }
            }
            busy = false;
        }
    }

    public void open(String title, String input, String subtitle, int returnMode) {
        this.title = title;
        this.subtitle = subtitle;
        this.returnMode = returnMode;
        // Lines are wrapped to screenWidth - 28 and drawn from x 19.
        lines = midlet.wrapText(input, "^", screenWidth - 28);
        input = null;
        System.gc();
    }

    protected void showNotify() {

        // Each showing starts at the top and accepts keys again.
        scrollIndex = 0;
        busy = false;

    }

    protected void hideNotify() {
      busy = true;
    }
}
