import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Bonus content display screen with scrollable subject list and detail view.
 * Shows bonus content from resource tags.
 * Two modes: List view (subject list) → Detail view (full content)
 */
public class BonusPage extends BaseCanvas {

    private AnxaMIDlet midlet;  // Main app reference
    private final Display display;
    private int rowCount;  // Rows drawn in current frame
    private int scrollOffset = 0;  // Detail view scroll position
    private int selectedIndex = 0;  // Selected subject index
    private int lineCount;  // Title line count of the selected subject
    private int visibleEnd;  // Last visible line in detail view
    private int lineHeight = 13;  // Line spacing
    private int topY = 35;  // Content area top
    /**
     * Field initializers run in order, so topY and lineHeight are already set here; bottomY comes
     * from BaseCanvas. Example: screen height 208 gives bottomY 192 and pageSize (192 - 35) / 13 =
     * 12.
     */
    private int pageSize = (this.bottomY - this.topY) / this.lineHeight;  // Lines per page
    private int listY = 60;  // Subject list Y position
    private String[] instructionLines;  // Instruction text lines
    private String[] contentLines;  // Detail content lines
    private String[] subjects;  // Subject titles
    private String[] bodyLines;  // Current detail view content
    private String[] sideLabels = new String[2];  // Left/Right labels
    public String[][] rows;  // Multi-line subject entries
    private String pageTitle;
    private String pageKey;
    private boolean showingBody;  // Toggle between list/detail view
    private boolean busy;  // Input throttle

    /**
     * Constructor: parse bonus content from resource tags
     */
    public BonusPage(final AnxaMIDlet midlet) {
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);
        this.pageKey = midlet.reader.getTagContent("bonuspage");
        this.pageTitle = midlet.reader.getTagContentIn(this.pageKey, "title40");
        // Wraps to screenWidth - 45 with "^" as the line-break marker, the same marker used when
        // building the detail text.
        this.instructionLines = midlet.wrapText(midlet.reader.getTagContentIn(this.pageKey, "inst40"), "^", this.screenWidth - 45);
        // Subjects and content split on "\r" and are paired by index, so both lists need the same
        // number of entries.
        this.subjects = midlet.split(midlet.reader.getTagContentIn(this.pageKey, "subjects"), "\r");
        this.contentLines = midlet.split(midlet.reader.getTagContentIn(this.pageKey, "content"), "\r");
        this.sideLabels[0] = midlet.reader.getTagContentIn(this.pageKey, "left");
        this.sideLabels[1] = midlet.reader.getTagContentIn(this.pageKey, "right");
        this.rows = new String[this.subjects.length][2];
        try {
            for (int i = 0; i < this.subjects.length; ++i) {
                // A wrapped array replaces the preset two-slot row, so a row can have any number
                // of lines.
                this.rows[i] = midlet.wrapText(this.subjects[i], "\r", this.screenWidth - 37);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {}
    }

    /**
     * Draw header, subject list or selected detail view, scroll arrows
     */
    public void paint(final Graphics g) {
        g.setFont(this.boldFont);
        g.setColor(this.midlet.colors[0]);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(this.midlet.buttonImages[0], 0, 0, 20);
        g.setColor(this.midlet.colors[2]);
        g.drawLine(20, 23, this.getWidth() - 3, 23);
        g.setColor(this.midlet.colors[1]);
        g.drawString(this.pageTitle, this.screenWidth, this.topY - 27, 24);
        g.setColor(this.midlet.colors[0]);
        if (!this.showingBody) {  // LIST VIEW
            g.setColor(this.midlet.colors[0]);
            g.setColor(this.midlet.colors[1]);
            g.setFont(this.boldFont);

            // Draw instruction text
            int startX = 20;
            for (int line = 0; line < this.instructionLines.length; ++line) {
                g.drawString(this.instructionLines[line], startX, this.topY + line * 11, 20);
            }
            // Example: 3 instruction lines give 35 + 29 + 8 = 72; 11 is added per line above,
            // while only 10 per line is used here.
            this.listY = this.topY + (10 * this.instructionLines.length - 1) + 8;
            this.rowCount = 0;
            int maxRows = (this.bottomY - this.listY) / this.lineHeight;
            int startIndex;
            if (this.selectedIndex > maxRows - 1) {
                // Example: maxRows 5 and selection 7 give startIndex 3, so the selected subject is
                // the bottom visible entry.
                startIndex = this.selectedIndex + 1 - maxRows;
            } else {
                startIndex = 0;
            }
            int drawnLines = 0;
            int subjIndex = startIndex;  // First subject shown, scrolled so the selection stays visible

            // Draw visible subject lines, at most ten
            while (drawnLines < maxRows && drawnLines <= 9 && subjIndex < this.rows.length) {
                if (subjIndex == this.selectedIndex) {  // Selected subject - highlight
                    g.setColor(16737792);  // Orange
                    // Stores the title length, wrapped at the detail view's width, so that view can
                    // draw that many leading lines in the title style.
                    this.lineCount = this.midlet.wrapText(this.subjects[subjIndex], "\r", this.screenWidth - 38).length;
                } else {
                    g.setColor(this.midlet.colors[1]);
                }
                g.fillRect(19, this.listY + 4 + this.rowCount * (this.lineHeight - 1), 3, 4);  // Bullet
                g.setFont(this.boldFont);

                // Draw subject lines (wrapped)
                for (int subLine = 0; subLine < this.rows[subjIndex].length; ++subLine, ++this.rowCount) {
                    ++drawnLines;
                    if (this.rows[subjIndex][subLine] != null) {
                        g.drawString(this.rows[subjIndex][subLine], 25, this.listY + this.rowCount * (this.lineHeight - 1), 20);
                    }
                    // Stops in the middle of a multi-line subject when the page is full, so only
                    // part of its lines show.
                    if (drawnLines == maxRows) break;
                }
                ++subjIndex;
            }
            if (this.rows.length >= maxRows) {
                this.drawScrollBarAlt(g, this.selectedIndex + 1, this.subjects.length - maxRows, 100, this.topY, this.bottomY - 10);
            }
            g.drawImage(this.midlet.backIcon, 0, this.getHeight(), 36);
            g.drawImage(this.midlet.nextIcon, this.getWidth(), this.getHeight(), 40);
        } else {  // DETAIL VIEW
            // With fewer lines than a page, everything shows and scrollOffset stays 0, because
            // DOWN never scrolls in that case.
            if (this.bodyLines.length < this.pageSize) {
                this.visibleEnd = this.bodyLines.length;
            } else {
                this.visibleEnd = this.scrollOffset + this.pageSize;
            }

            // Draw detail lines (subject title lines in orange bold)
            for (int line = this.scrollOffset; line < this.visibleEnd; ++line) {
                if (line < this.lineCount) {
                    g.setFont(this.boldFont);
                    g.setColor(16737792);  // Title - orange bold
                } else {
                    g.setColor(this.midlet.colors[1]);
                    g.setFont(this.smallFont);
                }
                // Subtracting the offset moves the first visible line to topY.
                g.drawString(this.bodyLines[line], 20, this.topY + line * this.lineHeight - this.scrollOffset * this.lineHeight, 20);
            }
            if (this.bodyLines.length >= this.pageSize) {
                this.drawScrollBar(g, this.scrollOffset + 1, this.bodyLines.length - this.pageSize, 100, this.topY, this.bottomY - 2);
            }
            g.drawImage(this.midlet.nextIcon, this.getWidth(), this.getHeight(), 40);
        }
        this.busy = false;
    }

    /**
     * Handle navigation and menu actions.
     * View toggle, subject selection, scroll, back to menu, controls.
     */
    public void keyPressed(final int keyCode) {
        // Repeat presses are dropped until paint resets the flag, so only one key counts per
        // frame.
        if (this.busy) return;
        this.busy = true;
        if (keyCode == this.rightSoftKey) {  // BACK
            if (!this.showingBody) {  // List → Main menu
                this.selectedIndex = 0;
                this.busy = false;
                // The page is dropped from the MIDlet; the next visit builds it again and parses
                // its tags again.
                this.midlet.bonusScreen = null;
                System.gc();
                if (this.midlet.runwayScreen == null) {
                    this.midlet.runwayScreen = new RunwayScreen(this.midlet);
                }
                this.display.setCurrent(this.midlet.runwayScreen);
            } else {  // Detail → List
                this.showingBody = false;
                this.repaint();
            }
        } else if (keyCode == this.leftSoftKey || keyCode == -5 || keyCode == Canvas.KEY_NUM8) {  // SELECT
            if (!this.showingBody) {
                this.showingBody = true;
                this.scrollOffset = 0;
                this.bodyLines = null;
                // Combine subject + content, wrap text
                this.bodyLines = this.midlet.wrapText(
                    new StringBuffer(this.subjects[this.selectedIndex])
                        .append("^^")
                        .append(this.contentLines[this.selectedIndex])
                        .toString(),
                    "^",
                    this.screenWidth - 38
                );
            } else {
                this.showingBody = false;  // Back to list
            }
            this.repaint();
        } else if (keyCode == this.downKey) {  // DOWN
            if (!this.showingBody) {  // Next subject
                if (this.selectedIndex < this.subjects.length - 1) {
                    ++this.selectedIndex;
                    this.repaint();
                }
            } else if (this.scrollOffset < this.bodyLines.length - this.pageSize) {  // Scroll detail
                ++this.scrollOffset;
                this.repaint();
            }
        } else if (keyCode == this.upKey) {  // UP
            if (!this.showingBody) {  // Previous subject
                if (this.selectedIndex > 0) {
                    --this.selectedIndex;
                    this.repaint();
                }
            } else if (this.scrollOffset > 0) {  // Scroll detail
                --this.scrollOffset;
                this.repaint();
            }
        } else if (keyCode == Canvas.KEY_STAR) {  // CONTROLS
            this.midlet.textScreen = new TextScreen(this.midlet);
            this.midlet.textScreen.open(
                "Controls",
                this.midlet.reader.getTagContentIn(this.midlet.reader.getTagContent("popup"), "Controls"),
                this.midlet.reader.getTagContentIn(this.midlet.reader.getTagContent("popup"), "right"),
                4
            );
            this.display.setCurrent(this.midlet.textScreen);
            // Returns while still marked busy; showNotify clears it when this screen is shown
            // again.
            return;
        }
        this.busy = false;
    }

    /**
     * Called when screen becomes visible
     */
    protected void showNotify() {
        this.busy = false;
    }

    /**
     * Called when screen hidden
     */
    protected void hideNotify() {
        // Keeps keys ignored while hidden, until showNotify clears the flag.
        this.busy = true;
    }
}
