/**
 * The match's settings, score and input. The play itself runs in the DialogRenderer that the
 * LoadScreen builds; it reads what is kept here.
 */
public class GameScreen
{
    /** 0 to 2, or 3 for a setting out of range: the computer gets quicker and surer. */
    public int difficulty = 1;
    public int speed = 3;
    public int lives = 3;
    public int mode = 1;
    /** Goals of the home and the away side. */
    public int[] goals = new int[2];
    public PanelView panel;
    public boolean paused = false;
    /** The last action pressed and not yet played (0 for none). */
    public int pendingKey = 0;
    public int width;
    public int height;
    private boolean started = false;

    public GameScreen(int width, int height)
    {
        this.width = width;
        this.height = height;
        panel = new PanelView(this);
    }

    /** 0 is the slowest and 6 the fastest; 3 is normal. */
    public final void setSpeed(int speed)
    {
        this.speed = speed;
    }

    /** The goals a side may concede; the next match ends when one side has. */
    public final void setLives(int lives)
    {
        this.lives = lives;
    }

    public final void setMode(int mode)
    {
        this.mode = mode;
        GameMode.mode = mode;
    }

    /**
     * Makes the view ready to be played: no key left over from before, not paused.
     */
    public void load(GameScreen view)
    {
        view.pendingKey = 0;
        view.paused = false;
    }

    public final void startGame()
    {
        goals = new int[2];
        started = true;
    }

    /**
     * 1 up, 2 down, 3 left, 4 right, 9 kick or tackle, 10 pass, 11 next player.
     */
    public final void pressKey(int action)
    {
        if (!paused)
        {
            pendingKey = action;
        }
    }

    public void tick()
    {
        if (!started)
        {
            throw new IllegalStateException("no match");
        }
    }

    public void pause()
    {
        paused = true;
    }

    public void resume()
    {
        paused = false;
    }

    /** Ends the match and frees the character frames; the score stays readable. */
    public void release()
    {
        started = false;
        if (CharacterSprites.frames != null)
        {
            CharacterSprites.release();
        }
    }

    public final int[] getResult()
    {
        return new int[] { goals[0], goals[1] };
    }
}
