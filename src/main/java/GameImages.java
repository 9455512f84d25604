/*
 * Hosts the match board as a BaseScreen whose behaviour depends on phase. In phase 1 it waits
 * about 2 s from its first render and then signals its listener once; in phase 3 it signals on
 * every update; in phase 0 it ticks, paints and feeds keys to the shared board. Every signal is a
 * Command with an empty label, where priority 0 is a plain notification and an odd priority
 * carries the board's result. Images and the board are static, shared by all instances. Music is
 * muted while a scene runs and unmuted when the screen reports back.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen that shows the match board and the shared images, and reports back to its listener.
 */
public final class GameImages extends BaseScreen {

    private long startTime;

    private boolean timerStarted = false;

    public static Image transitionImage = null;

    public static Image backgroundImage = null;

    public static Image frameImage = null;

    public static Image arrowUpImage = null;

    public static Image arrowDownImage = null;

    public static Image fallbackImage = null;

    public static Image loadingImage = null;

    public static Image footerImage = null;

    public static Image menuSelectedImage = null;

    public static Image menuUnselectedImage = null;

    public static Image arrowImage = null;

    public static Image softKeyImage = null;

    /** Whether the screen is paused. */
    private boolean suspended = false;

    public static LoadScreen board;

    /** The listener. */
    public CommandListener listener;

    /**
     * Instantiates a new game screen.
     *
     * @param listener the listener
     */
    public GameImages(final CommandListener listener) {
        super();
        this.listener = listener;
        // Only the first instance creates the board, sized to the 176 by 208 area the main canvas
        // clips to; later instances reuse it.
        if (board == null) {
            board = new LoadScreen(176, 208 );
        }

    }

    /**
     * Passes the scene data to the board and starts loading it.
     */
    public final void loadScene(final SceneData data) {

       // Music stays muted from here until notifyFinished or notifyResult unmutes it.
       MusicPlayer.getInstance().musicMuted = true;
       board.setMode(data.mode);
       board.setHomeTeam(data.homeTeam);
       board.setAwayTeam(data.awayTeam);
       suspended = false;
       board.startLoading();

    }

    public final void update() {
        // In phase 3 the listener is signalled with priority 0 on every update, whatever
        // transitionImage holds.
        if (phase == 3) {
            if (transitionImage != null) {
                listener.commandAction(new Command("", Command.SCREEN, 0), null);
            } else {
                listener.commandAction(new Command("", Command.SCREEN, 0), null);
            }
            return;
        } else if (phase == 1) {
            if (transitionImage != null) {
                long currentTime = System.currentTimeMillis();
                // startTime is set on the first render, so the 2 s count starts when the screen is
                // first drawn (an update before it waits), and a suspended screen keeps waiting; clearing transitionImage
                // afterwards makes this signal fire only once.
                if (timerStarted && startTime + 2000 <= currentTime && !suspended) {
                    listener.commandAction(new Command("", Command.SCREEN, 0), null);
                    transitionImage = null;
                }
            }
            return;
        }

        super.update();

        try {

            // The result is sent before the board is ticked, and finished is checked again on
            // every update that reaches this point.
            if (board.finished)
                notifyResult();
            board.tick();
        } catch (final IllegalStateException e) {
            System.out.println("M_MainCanvase" + e);
        }
    }

    /** 0 after reset(), 1 while loading, 3 when finished. */
    private int phase = 1;

    public final void showLoading() {

        this.phase = 1;

    }

    public final void showFinished() {

        this.phase = 3;

    }

    public final void reset() {

        MusicPlayer.getInstance().musicMuted = true;

        this.phase = 0;

    }

    private boolean blinkState;

    public int keyEvents = 0;

    /**
     * Handle key.
     *
     * @param key the key
     * @param event the event
     */
    public final void handleKey(final int key, final int event) {

        ++keyEvents;

        if (DialogRenderer.isShowing()) {

            // While a dialog is showing the 0 key closes it, except when Config.mode is 4 and
            // Prefs.getValue() is 21, and the key is consumed either way.
            if (key == Canvas.KEY_NUM0) {

                if (!(Config.mode == 4 && Prefs.getValue() == 21)) {
                    DialogRenderer.dismiss();
                }

                return;

            }
        }

        // Keys are ignored in the loading and finished phases and for any event other than 0, so
        // only phase 0 presses reach the board; a press while suspended first resumes the board.
        if (phase == 1 || phase == 2 || phase == 3) {
            return;
        }
        if (event != 0) {

            return;
        }
        if (suspended) {
            resume();
        }
        // Key -6 pauses the board and signals the listener with priority 0, after the resume above
        // has run.
        if (key == -6) {
            pause();
            notifyFinished();
        } else {// Handle Key Presses
            try {
                if (!board.keyPressed(key, event))
                    return;
            } catch (final IllegalStateException e) {
                System.out.println("13-" + e);
                e.printStackTrace();

            }
        }
    }

    /**
     * Draws the board, the dialog and the panel.
     *
     * @param g the graphics to draw on
     */
    public final void render(final Graphics g) {

        try {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

            if (!timerStarted) {

                timerStarted = true;
                startTime = System.currentTimeMillis();
            }

            if (phase != 3) {
                // While transitionImage is set nothing is drawn; it is swapped for arrowUpImage, which
                // keeps the phase 1 signal in update armed only if arrowUpImage loaded.
                if (transitionImage != null) {
                    transitionImage = arrowUpImage;
                } else {

                    if (phase == 0) {

                        try {
                            if (!suspended) {
                                board.paint(g, 176, 208);
                                if (DialogRenderer.isDrawable()) {
                                    DialogRenderer.draw(g, 176, 208, true, false);
                                }
                                blinkState = !blinkState;

                            }
                            // The panel is drawn even when suspended, so a paused screen shows the
                            // panel without the board.
                            board.panel.draw(g, -1, 4, 176, 208, 2, 200, 6);

                        } catch (final Exception e) {
                            System.out.println("15-" + e);
                            e.printStackTrace();
                        }

                    } 

                }

            }

        } catch (final Exception e) {
            System.out.println("16-" + e);
            e.printStackTrace();
        }

    }

    @Override
    public final void onShow() {
        // Returning in the loading or finished phases clears suspended; in phase 0, a screen
        // hidden mid-match signals its listener through notifyFinished instead of resuming.
        if (phase == 1 || phase == 2 || phase == 3) {
            suspended = false;
        }
        if (suspended) {
            notifyFinished();
        }

    }

    @Override
    public final void onHide() {
        pause();

    }

    private void pause() {
        try {
            suspended = true;
            board.pause();

        } catch (final IllegalStateException e) {

            System.out.println("15-" + e);
            e.printStackTrace();
        }

    }

    /**
     * Resumes the board.
     */

    public final void resume() {
        try {
            suspended = false;
            board.resume();

        } catch (final IllegalStateException e) {

            System.out.println("16-" + e);
            e.printStackTrace();

        }

    }

    private void notifyFinished() {

        MusicPlayer.getInstance().musicMuted = false;

        listener.commandAction(new Command("", Command.SCREEN, 0), null);

    }

    private void notifyResult() {

        MusicPlayer.getInstance().musicMuted = false;

        int[] result = board.getResult();
        
        // The two result values are packed into the command priority
        listener.commandAction(new Command("", Command.SCREEN, 1 + (result[0] << 1) + (result[1] << 9)), null);

    }

    public final void onDestroy() {
        releaseResources();
    }

    /**
     * Release.
     */
    private static void releaseResources() {
        board.release();
        System.gc();
    }

    /**
     * Loads the shared images.
     */

    public static void loadImages() {
        try {

            backgroundImage = ImageLoader.loadImageB("/b.png");

            GameImages.arrowUpImage = ImageLoader.loadImageB("/pup.png");

            GameImages.arrowDownImage = ImageLoader.loadImageB("/pdown.png");
            
            footerImage = ImageLoader.loadImageB("/panelka.png");
            
            // A 1 by 1 image is created instead of loaded; only its being non-null matters, as it
            // arms the phase 1 signal in update and render.
            transitionImage = Image.createImage(1, 1);

            menuSelectedImage = ImageLoader.loadImageB("/menu_selected.png");

            menuUnselectedImage = ImageLoader.loadImageB("/menu_unselected.png");

            arrowImage = ImageLoader.loadImageB("/arrows.png");

            softKeyImage = ImageLoader.loadImageB("/bottom_buttons.png");

        } catch (final Exception e) {
            System.out.println("14-" + e);
            e.printStackTrace();

        }

    }

}// end of class
