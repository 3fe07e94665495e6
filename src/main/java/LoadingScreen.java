/*
 * Shows a progress screen between other screens: showNotify copies the midlet's loadingMessage and
 * starts a thread on run, which raises progress by random steps every half second until it reaches
 * 125. paint draws the background, picture, wrapped message and empty bar only once, then on each
 * call adds one segment image per 7 pixels of progress. When the bar is full, loadingTarget picks
 * the next screen and the midlet's loadingScreen reference is cleared.
 */
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Loading screen whose bar fills in random steps, then moves to quizScreen or resultScreen by
 * loadingTarget.
 */
public class LoadingScreen extends BaseCanvas implements Runnable {

    private AnxaMIDlet midlet;
    private final Display display;
    /**
     * Bar fill in pixels, never reset, so a later thread on this instance finds the loop already
     * done and switches screens at once.
     */
    private int progress = 0;
    /**
     * Set after the first full paint; later paints only draw bar segments over what is already on
     * screen.
     */
    private boolean drawn;
    private Thread t = new Thread(this);
    public String message;
    public boolean running = false;

    public LoadingScreen(AnxaMIDlet midlet) {
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);

        // Slot 0 is the empty bar drawn at y 157, slot 1 the segment repeated inside it, slot 2
        // the picture above the message; these midlet slots are overwritten here.
        midlet.spriteImages[0] = midlet.loadImage("/rp12.png");
        midlet.spriteImages[1] = midlet.loadImage("/rp13.png");
        midlet.spriteImages[2] = midlet.loadImage("/rp1.png");
    }

    public void paint(Graphics g) {
        System.gc();
        if (!drawn) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);

            g.setColor(midlet.colors[2]);

            g.setColor(midlet.colors[0]);
            g.fillRect(0, 0, screenWidth, screenHeight);

            g.drawImage(midlet.buttonImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
            g.setColor(midlet.colors[2]);

            g.drawLine(20, 23, getWidth() - 3, 23);
            g.setColor(midlet.colors[1]);
            
            g.setFont(boldFont);
            g.drawImage(midlet.spriteImages[2], screenWidth / 2, 30, Graphics.HCENTER | Graphics.TOP);
            String[] lines = midlet.wrapText(message, "^", screenWidth - 22);
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], screenWidth / 2, 115 + i * 16, Graphics.HCENTER | Graphics.TOP);
            }

            drawn = true;

            g.drawImage(midlet.spriteImages[0], screenWidth / 2 - midlet.spriteImages[0].getWidth() / 2, 157, Graphics.LEFT | Graphics.TOP);
        }

        // Segments start 5 pixels in and repeat every 7 while below progress: at progress 40, j
        // takes 5, 12, 19, 26 and 33, giving five segments aligned to the bar's left edge.
        for (int j = 5; j < progress; j += 7) {
            g.drawImage(midlet.spriteImages[1], screenWidth / 2 - midlet.spriteImages[0].getWidth() / 2 + 1 + j, 163, Graphics.LEFT | Graphics.TOP);
        }
    }

    public void run() {
        // run does nothing unless showNotify has set running first.
        if (running) {
            int max = 125;
            Random r = new Random();

            while (progress < max) {
                // Each step adds 0 to 29; the loop ends on the first step that brings progress to
                // 125 or more.
                progress += Math.abs(r.nextInt()) % 30;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException l) {
                }
                repaint();
            }

            r = null;

            // loadingTarget values other than 0 and 1 leave this screen showing after the bar fills.
            if (midlet.loadingTarget == 0) {

                midlet.loadingScreen = null;
                display.setCurrent(midlet.quizScreen);
                running = false;
                return;
            } else if (midlet.loadingTarget == 1) {

                midlet.loadingScreen = null;
                display.setCurrent(midlet.resultScreen);
                running = false;
                return;
            }

        }
    }

    protected void showNotify() {
        message = midlet.loadingMessage;
        running = true;
        // A thread can start only once: shown again, the screen goes on with its loading thread
        // while it runs, and starts a new one once it has ended.
        if (!t.isAlive()) {
            t = new Thread(this);
            t.start();
        }
    }
  
}
