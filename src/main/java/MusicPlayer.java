import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the MIDI tunes: the match tune, the menu tune and the celebration. One tune plays at a
 * time. A device without sound only prints why.
 */
public final class MusicPlayer
{
    private static MusicPlayer instance;
    private static final String[] TUNES = { "/match.mid", "/menu.mid", "/celebration.mid" };
    private Player[] players = new Player[TUNES.length];
    private Player current;
    /** Set while a match runs: the menu tunes stay off. */
    public boolean musicMuted = false;

    public static MusicPlayer getInstance()
    {
        if (instance == null)
        {
            instance = new MusicPlayer();
        }
        return instance;
    }

    /** The match tune from its start. */
    public final void play()
    {
        start(0, true);
    }

    public final void playMenuMusic()
    {
        if (!musicMuted)
        {
            start(1, true);
        }
    }

    public final void playCelebration()
    {
        if (!musicMuted)
        {
            start(2, true);
        }
    }

    /** The match tune from where it stopped. */
    public final void resume()
    {
        start(0, false);
    }

    public final void stop()
    {
        try
        {
            if (current != null)
            {
                current.stop();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void start(int tune, boolean rewind)
    {
        stop();
        try
        {
            if (players[tune] == null)
            {
                players[tune] = Manager.createPlayer(getClass().getResourceAsStream(TUNES[tune]), "audio/midi");
                players[tune].realize();
                players[tune].prefetch();
                // The celebration plays once, the other tunes loop.
                players[tune].setLoopCount(tune == 2 ? 1 : -1);
            }
            current = players[tune];
            if (rewind)
            {
                current.setMediaTime(0);
            }
            current.start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
