/**
 * Something that moves on the pitch: a position in pitch units (16 to a pixel) kept inside its
 * bounds, a heading in eighths of a turn (0 up, clockwise), a speed in units a tick and an
 * animation.
 */
public class SceneActor
{
    /** Steps of the eight headings, in 256ths. */
    public static final int[] DX = { 0, 181, 256, 181, 0, -181, -256, -181 };
    public static final int[] DY = { -256, -181, 0, 181, 256, 181, 0, -181 };

    public int offsetX;
    public int offsetY;
    /** Height above the ground, drawn as a lift of the sprite (0 or less). */
    public int rowY = 0;
    public int currentSpeed;
    public boolean scaledMode = false;
    /** The first frame of the animation playing and how many ticks it has run. */
    public int anim = 0;
    public int animTicks = 0;
    public int markX = -1;
    public int markY = -1;
    public boolean occupied = false;
    private int heading = 4;
    private int boundsWidth = Integer.MAX_VALUE;
    private int boundsHeight = Integer.MAX_VALUE;

    public void setPosition(int x, int y)
    {
        offsetX = Math.max(0, Math.min(boundsWidth, x));
        offsetY = Math.max(0, Math.min(boundsHeight, y));
    }

    public void setBounds(int width, int height)
    {
        boundsWidth = width;
        boundsHeight = height;
    }

    /**
     * Codes past 7 wrap, so 26 more turns a quarter clockwise.
     */
    public void setHeading(int code)
    {
        heading = ((code % 8) + 8) % 8;
    }

    public int currentHeading()
    {
        return heading;
    }

    public void playAnim(int first)
    {
        anim = first;
        animTicks = 0;
    }

    /**
     * Advances the animation; a flag other than 0 also moves one step along the heading.
     */
    public void tick(int flag)
    {
        animTicks++;
        if (flag != 0)
        {
            setPosition(offsetX + (DX[heading] * currentSpeed >> 8), offsetY + (DY[heading] * currentSpeed >> 8));
        }
    }

    /** Restarts the animation. */
    public void refresh()
    {
        animTicks = 0;
    }

    public void clearMark()
    {
        markX = -1;
        markY = -1;
        occupied = false;
    }

    public void markVisited(int x, int y)
    {
        markX = x;
        markY = y;
    }

    /** Marks the actor as standing on the point when it covers it. */
    public void markOccupied(int x, int y)
    {
        occupied = containsPoint(x, y, 256, 256);
    }

    /**
     * Whether the point lies in a box of the given size centred on the actor.
     */
    public boolean containsPoint(int x, int y, int width, int height)
    {
        return Math.abs(x - offsetX) <= width / 2 && Math.abs(y - offsetY) <= height / 2;
    }
}
