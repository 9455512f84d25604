/**
 * A user preference value; 21 together with Config.mode 4 keeps match messages open.
 */
public final class Prefs
{
    private static int value = 0;

    public static int getValue()
    {
        return value;
    }
}
