/*
 * Shows a splash with a logo bouncing around the screen above the word presents, and a white
 * marker sliding along a bar. run advances one frame: it moves the logo a pixel on each axis,
 * reversing at the edges, sleeps 5 ms, moves the marker and requests a repaint. paint calls run
 * before drawing, so each paint steps the next frame, while the constructor starts one thread on
 * run. Once the midlet sets contentPending, run loads content, shows MainMenuScreen and returns
 * before requesting another repaint.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends BaseCanvas implements Runnable {


    public Thread animThread;
    public int index = 0;
    public int markerX = 0;
    public Image logoImg;
    /**
     * Logo centre, starting at the screen centre; dirX and dirY are 1 for right or down and 0 for
     * left or up.
     */
    public int logoX = getWidth() / 2;
    public int logoY = getHeight() / 2;
    public int dirY = 0;
    public int dirX = 0;
    public SplashScreen(AnxaMIDlet midlet) {  
            this.midlet = midlet;
            animThread = new Thread(this);
            animThread.start();
            // The image loads after the thread starts, so run skips the logo movement until
            // logoImg is set.
            logoImg = BaseCanvas.loadImage("/hp3.png");
    }

    public void paint(Graphics g) {
        try {
            run();
            g.setColor(0xFFCDD7);
            g.fillRect(0, 0, getWidth(), getHeight());
              
            g.setFont(boldFont);
            
            g.setColor(0x000000);
            // presents sits 25 pixels below the logo's lower edge at its starting position.
            g.drawString("presents", getWidth() / 2, (getHeight() + logoImg.getHeight()) / 2 + 25, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(logoImg, logoX, logoY, Graphics.HCENTER | Graphics.VCENTER);
            
            g.setColor(0xFFFFFF);
            // A white outline one pixel around the black 5-pixel bar that spans x 20 to
            // screenWidth - 20 at y 180.
            g.fillRect(20 - 1, 180 - 1, screenWidth - 40 + 2, 5 + 2);
            g.setColor(0x000000);
            g.fillRect(20, 180, screenWidth - 40, 5);                
            g.setColor(0xFFFFFF);
            // The clip keeps the 25-pixel marker inside the bar outline as markerX moves from 0 to
            // 150.
            g.setClip(20 + 1, 180, screenWidth - 40 - 2, 5);
            g.fillRect(markerX, 180 + 1, 25, 3);
        } catch (NullPointerException r) {
            return;
        } catch (Exception r) {
            return;
        }
    }

    protected void keyPressed(int keyCode) {
    }
    
    
    public void run() {
            index++;


        if (logoImg != null) {
            if (dirX == 1) {
                // Horizontal turn points sit half the logo width in from x 0 and from a fixed 128;
                // e.g. a 40-pixel-wide logo reverses past 107 and below 21.
                if (logoX > 128 - logoImg.getWidth() / 2 - 1) {
                    dirX = 0;
                }
            }
            if (dirX == 0) {
                if (logoX < logoImg.getWidth() / 2 + 1) {
                    dirX = 1;
                }
            }
            if (dirY == 1) {
                // Vertically the logo turns below half its height from the top and past 5 pixels
                // below its starting lower edge.
                if (logoY > (getHeight() + logoImg.getHeight()) / 2 + 5) {
                    dirY = 0;
                }
            }
            if (dirY == 0) {
                if (logoY < logoImg.getHeight() / 2 + 1) {
                    dirY = 1;
                }
            }

            if (dirX == 1) {
                logoX++;
            } else {
                logoX--;
            }
            
            if (dirY == 1) {
                logoY++;
            } else {
                logoY--;
            }
        }


        try {
            Thread.sleep(5);
        } catch (InterruptedException r) {
        }
        

        // contentPending set true elsewhere triggers one load and switch to the main menu;
        // clearing it first makes this happen only once.
        if (midlet.contentPending) {
                midlet.contentPending = false;
                
             // load data
                midlet.loadContent();

                // create mainMenuScreen     
                midlet.mainMenuScreen = new MainMenuScreen(midlet);
                midlet.display.setCurrent(midlet.mainMenuScreen);

                return;
        }
        

        markerX += 10;

        // After 148 plus one step of 10 the marker restarts at 0, so markerX ranges 0 to 150.
        if (markerX > 148) {
            markerX = 0;
        }

        repaint();


        try {
            // A paused midlet drops the thread reference; the repaint above has already been
            // requested.
            if (midlet.paused) {
                animThread = null;
                System.gc();
                return;
            }
        } catch (NullPointerException r) {
            return;
        }
    }

    protected void showNotify() {

    }

    protected void hideNotify() {
        System.gc();
    }
    

}
