import javax.microedition.lcdui.Graphics;

/**
 * A screen shown on the MainCanvas: key presses and releases arrive as handleKey events 0 and 1,
 * update runs once a frame and render draws it.
 */
public abstract class BaseScreen
{
    public void keyPressed(int keyCode)
    {
        handleKey(keyCode, 0);
    }

    public void keyReleased(int keyCode)
    {
        handleKey(keyCode, 1);
    }

    public abstract void handleKey(int keyCode, int type);

    public void update()
    {
    }

    public void render(Graphics g)
    {
        paint(g);
    }

    public void paint(Graphics g)
    {
    }

    public void onShow()
    {
    }

    public void onHide()
    {
    }
}
