import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base FullCanvas class providing common UI setup, font management, and scroll bar drawing.
 */
public class BaseCanvas extends FullCanvas {

    // Reference to main MIDlet
    public AnxaMIDlet midlet;

    // Pre-loaded fonts
    public final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);  // Small plain text
    public final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);    // Small bold text
    public final Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);  // Medium bold text

    // Screen dimensions
    public final int screenWidth = this.getWidth();
    public final int screenHeight = this.getHeight();

    // Common layout constants
    public final int marginX = 19;
    public final int bottomY = this.screenHeight - 16;  // Bottom margin

    // Key codes
    public final int upKey = this.getKeyCode(UP);       // UP key
    public final int downKey = this.getKeyCode(DOWN);   // DOWN key
    public final int leftKey = this.getKeyCode(LEFT);   // LEFT key
    public final int rightKey = this.getKeyCode(RIGHT); // RIGHT key
    public final int leftSoftKey = -6;                  // Left softkey
    public final int rightSoftKey = -7;                 // Right softkey

    public boolean dirty = false;

    public Image[] scrollImages = new Image[3];

    /**
     * Safely loads image from resources, returns null on failure
     * @param path Resource path ("/filename.png")
     * @return Image object or null if not found
     */
    public static Image loadImage(final String path) {
        Image img = null;
        try {
            img = Image.createImage(path);
        } catch (NullPointerException e) {
        } catch (IOException e) {
        }
        return img;
    }

    /**
     * Base paint method - override in subclasses
     * @param g Graphics context
     */
    public void paint(final Graphics g) {}

    /**
     * Draws vertical scroll bar on right side of screen.
     * Shows position and size of scrollable content.
     * @param g Graphics context
     * @param position Current scroll position (1-based)
     * @param totalItems Number of scroll steps
     * @param unused Unused parameter
     * @param topY Top Y position of scroll track
     * @param bottomY Bottom Y position of scroll track
     */
    public void drawScrollBar(final Graphics g, final int position, final int totalItems, final int unused, final int topY, final int bottomY) {
        int step = 1;  // Pixels per item
        int maxThumbHeight;
        // Calculate max thumb height based on track space
        if (totalItems > bottomY - topY - 14) {
            maxThumbHeight = bottomY - topY - 14;
        } else {
            maxThumbHeight = bottomY - topY - 9;
        }

        // Calculate thumb height and position
        int thumbHeight = maxThumbHeight - step * totalItems;
        if (thumbHeight < 4) {
            thumbHeight = 4;  // Minimum thumb size
        }
        int thumbPos;
        // For long content the thumb stays in mid-track until the last half-track of steps, and
        // then moves down to the end.
        if (totalItems > maxThumbHeight && position > maxThumbHeight / 2) {
            if (totalItems - position > maxThumbHeight / 2) {
                thumbPos = maxThumbHeight / 2;
            } else {
                thumbPos = maxThumbHeight / 2 + (position - (totalItems - maxThumbHeight / 2));
            }
        } else {
            // Position maps one pixel per step; callers pass a 1-based position, so the thumb
            // starts one pixel below the track top.
            thumbPos = position;
        }
        // Draw thumb (filled)
        g.setColor(16335455);
        g.fillRect(this.screenWidth - 6, topY + 4 + thumbPos, 3, thumbHeight);  // Thumb

        // Draw down arrow
        g.drawImage(AnxaMIDlet.scrollArrows[1], this.screenWidth, bottomY + 1, 40);
        
        // Draw up arrow
        g.drawImage(AnxaMIDlet.scrollArrows[0], this.screenWidth, topY, 24);
    }

    /**
     * Alternative scroll bar with adjusted thumb size and arrow position.
     * Same as drawScrollBar but with slightly different metrics.
     * @param g Graphics context
     * @param position Current scroll position (1-based)
     * @param totalItems Number of scroll steps
     * @param unused Unused parameter
     * @param topY Top Y position of scroll track
     * @param bottomY Bottom Y position of scroll track
     */
    public void drawScrollBarAlt(final Graphics g, final int position, final int totalItems, final int unused, final int topY, final int bottomY) {
        final int pixelsPerItem = 1;
        int maxThumbHeight;
        if (totalItems > bottomY - topY - 14) {
            maxThumbHeight = bottomY - topY - 14;
        } else {
            maxThumbHeight = bottomY - topY - 9;
        }

        // Thumb 6 pixels shorter
        int thumbHeight = maxThumbHeight - pixelsPerItem * totalItems - 6;
        if (thumbHeight < 4) {
            thumbHeight = 4;
        }

        int thumbPos;
        if (totalItems > maxThumbHeight && position > maxThumbHeight / 2) {
            if (totalItems - position > maxThumbHeight / 2) {
                thumbPos = maxThumbHeight / 2;
            } else {
                thumbPos = maxThumbHeight / 2 + (position - (totalItems - maxThumbHeight / 2));
            }
        } else {
            thumbPos = position;
        }
        // Draw thumb (filled)
        g.setColor(16335455);
        g.fillRect(this.screenWidth - 6, topY + 4 + thumbPos, 3, thumbHeight);

        // Draw down arrow (one pixel lower than in drawScrollBar)
        g.drawImage(AnxaMIDlet.scrollArrows[1], this.screenWidth, bottomY + 2, 40);
        
        // Draw up arrow
        g.drawImage(AnxaMIDlet.scrollArrows[0], this.screenWidth, topY, 24);
    }
}
