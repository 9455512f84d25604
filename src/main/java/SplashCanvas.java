/*
 * Shows a startup sequence as a six-step state machine: a thread repaints every 100 ms until stage
 * reaches 6, and each paint draws the current stage and then advances stage by one. The steps show
 * a logo, two animation frames and a second image, and finally load music and build the
 * MatchScreen from the MIDlet's display. Waits are sleeps inside paint, so serviceRepaints in the
 * loop blocks on them and they set the pace of the sequence.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class SplashCanvas extends Canvas implements Runnable {

    public MIDlet midlet;

    public Display display;

    private Thread thread;

    public int stage;
    
    /** 1 once the company logo has been shown. */
    public int logoState = 0;
    
    /** The image of the current stage. */
    public Image image;

    public MatchScreen game;

    /** The x position of the animation images. */
    public int animX = 34;

    /** The y position of the animation images. */
    public int animY = 100;

    public SplashCanvas(MIDlet midlet) {

        setFullScreenMode(true);
        this.midlet = midlet;
        display = Display.getDisplay(this.midlet);
        thread = new Thread(this);
        thread.start();

    }

    /**
     * Sleeps for the given time, printing any failure.
     *
     * @param millis the time in milliseconds
     */
    private static void sleepQuietly(final long millis) {
        try {
            Thread.sleep(millis);
        } catch (final Exception e) {
        	e.printStackTrace();
        }

    }


    /**
     * Checks if is loaded.
     *
     * @param image the image
     * @return true, if is loaded
     */
    private static boolean isLoaded(final Image image) {
        // Treats an image of 1 pixel or less in either dimension as not loaded, so a 1 by 1
        // placeholder counts as a failure.
        if (image.getWidth() > 1 && image.getHeight() > 1) {
            return true;
        }
        return false;
    }

    /**
     * Paints the current splash stage and advances to the next one.
     *
     * @param g the Graphic object
     */
    public final void paint(final Graphics g) {

        if (stage == 0) {
            
            g.setColor(0);
            g.fillRect(0, 0, 176, 220);
            
        }
        // Every stage draws in coordinates shifted down 6 pixels, matching the main canvas; only
        // stage 0 clears the screen first.
        g.translate(0, 6);
        System.out.println("START OF PAINT");

        switch (stage) {
            case 0:
                image = ImageLoader.loadImageB("/logo.png");

                // When the logo fails, stage is set to 2 and the increment below makes it 3,
                // skipping both animation frames; logoState stays 0, so stage 3 draws its own
                // image instead.
                if (isLoaded(image)) {//CHECK IMAGE IF READ
                    logoState = 1;
                    g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
                    
                    System.err.println("show company logo");
                    break;
                } else {
                    // IF Image Failed To Load GoTo New Stage
                    stage = 2;
                }
                break;

            case 1:
                sleepQuietly(2000);
                image = null;
                image = ImageLoader.loadImageB("/anim2.png");

                if (isLoaded(image)) {

                    g.drawImage(image, animX, animY, Graphics.TOP | Graphics.LEFT);
                } else {

                    // Setting 2 here also lands on 3 after the increment, so a missing anim2 skips
                    // anim1 as well.
                    stage = 2;
                }

                break;
            case 2:
                sleepQuietly(1000);
                image = null;
                image = ImageLoader.loadImageB("/anim1.png");

                if (isLoaded(image)) {

                    g.drawImage(image, animX, animY, Graphics.TOP | Graphics.LEFT);
                }

                break;
            case 3:
                image = null;
                image = ImageLoader.loadImageB("/i.png");

                // The image from i.png is drawn here only when the logo was not shown; otherwise
                // this stage just waits 1 s and stage 4 draws it.
                if (this.logoState == 0) {
                    g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
                } else {
                    sleepQuietly(1000);
                }
                System.err.println("show logo");
                break;

            case 4:
                sleepQuietly(300);
                g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);

                break;

            case 5:

                long startTime = System.currentTimeMillis();

                if (image != null)
                    g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
                image = null;
                System.gc();
                MusicPlayer.getInstance();

                Strings.clear();

                System.gc();

                game = new MatchScreen(this.display, (football) this.midlet);
                long endTime = System.currentTimeMillis();
                long elapsed = (endTime - startTime);
                // Holds this final step to at least 2 s: if the loading above took 1400 ms the
                // canvas sleeps another 600, and if it took over 2000 ms it does not sleep.
                long remaining = Math.max(0, 2000 - elapsed);
                sleepQuietly(remaining);

                break;
            default:
                break;
        }

        ++stage;

        System.out.println("END OF PAINT");

    }

    @Override
    public final void run() {

        // Stops after the paint that runs stage 5 raises stage to 6.
        while (stage < 6) {
            repaint();//Call Paint Method Here
            serviceRepaints();//Show Drawed Image to the screen
            sleepQuietly(100);

        }

    }

}
