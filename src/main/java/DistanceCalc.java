/**
 * Distance between two actors without a square root: the longer axis plus half the shorter,
 * within about 12 % of the true length.
 */
public final class DistanceCalc
{
    public static int between(SceneActor a, SceneActor b)
    {
        int dx = Math.abs(a.offsetX - b.offsetX);
        int dy = Math.abs(a.offsetY - b.offsetY);
        return Math.max(dx, dy) + (Math.min(dx, dy) >> 1);
    }
}
