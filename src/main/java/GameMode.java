/**
 * The mode of the running match (SceneData's mode) and the count of pending position marks.
 */
public final class GameMode
{
    public static int mode = 1;
    public static int pendingCount = 0;

    public static int current()
    {
        return mode;
    }
}
