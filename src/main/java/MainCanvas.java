/*
 * Runs the game display: one canvas owns a thread that, about every 80 ms, installs any pending
 * screen, updates the current BaseScreen and repaints it synchronously. Key and visibility events
 * go to the current screen. Paint blacks out a 176 by 220 area, shifts drawing down 6 pixels and
 * clips to 176 by 208 before that screen renders. Callers change screens by assigning nextScreen,
 * which the loop picks up only at the start of a frame.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas implements Runnable {
    private boolean running;
    private BaseScreen currentScreen;
    
    private static MainCanvas instance = null;
    /**
     * The constructor starts the loop thread, so the first call here starts the frame loop; after
     * stop() clears the instance, a later call builds a new canvas and thread.
     */
    public static MainCanvas getInstance() {
    	
    	if (instance == null) {
    		instance = new MainCanvas();
    	}
    	return instance;
    }
    
    /***********************/

    public BaseScreen nextScreen;

    /**
     * Instantiates a new main canvas and starts its loop thread.
     */
    private MainCanvas() {

        running = true;
        currentScreen = null;
        nextScreen = null;

        new Thread(this).start();

    }

    public final void keyPressed(int key) {
        if (currentScreen != null)
            currentScreen.keyPressed(key);
    }

    public final void keyRepeated(int key) {

    }

    public final void keyReleased(int key) {
        if (currentScreen != null)
            currentScreen.keyReleased(key);
    }

    
    private void updateScreen() {
        if (currentScreen != null)
            currentScreen.update();
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
     */
    public final void paint(Graphics g) {

        g.setColor(0);
        g.fillRect(0, 0, 176, 220);

        g.translate(0, 6);
        g.setClip(0, 0, 176, 208);
        if (currentScreen != null)
            currentScreen.render(g);

        // Reset the clip before drawing elements on top of the screen
        g.setClip(0, 0, 176, 208);
        // When fallbackImage is set, the shared GameImages board is drawn over the current
        // screen's output.
        if (GameImages.fallbackImage != null) {
            GameImages.board.paint(g, 176, 208);
        }

    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#showNotify()
     */
    public final void showNotify() {
        if (currentScreen != null)
            currentScreen.onShow();
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#hideNotify()
     */
    public final void hideNotify() {
        if (currentScreen != null)
            currentScreen.onHide();
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        setFullScreenMode(true);
        
        while (running) {
            try {

                long timeBefore = System.currentTimeMillis();

                // A screen assigned mid-frame is installed only here, before update and paint;
                // clearing nextScreen stops it from being reinstalled every frame.
                if (nextScreen != null) {
                    System.out.println("iNextTarget="+nextScreen);
                    currentScreen =  nextScreen ;//TRASITION SCREEN !!

                    nextScreen = null;//RESET TO CALCULATE NEXT SCREEN
                }

                updateScreen();
                repaint();
                serviceRepaints();

                long timeAfter = System.currentTimeMillis();
                // Pads each frame to 80 ms: 30 ms of work gives a 50 ms sleep, while 95 ms gives
                // none.
                long timeToSleep = 80L - (timeAfter - timeBefore);
                if (timeToSleep > 0)
                    Thread.sleep(timeToSleep);
                
                
            } catch (Exception e) {
                System.out.println("17-" + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Stop.
     */
    public final void stop() {
        running = false;
        instance = null;
    }

   
}// end of class
