import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the splash once, which builds the game.
 */
public class football extends MIDlet
{
    /** When false, leaving a menu stops its music. */
    public static boolean exitToBrowser = false;
    private boolean started = false;

    protected void startApp()
    {
        if (!started)
        {
            started = true;
            Display.getDisplay(this).setCurrent(new SplashCanvas(this));
        }
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        MusicPlayer.getInstance().stop();
    }

    public final void exit()
    {
        destroyApp(true);
        notifyDestroyed();
    }
}
