/**
 * Build settings: showOkKey draws the left soft key label even without a select command.
 */
public final class GameConfig
{
    public static boolean showOkKey = false;
}
