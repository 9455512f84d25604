/**
 * Scale factors for this screen size, in 128ths where a factor is a ratio (176 by 208 is the base).
 */
public final class ScreenConfig
{
    public static int speedScale = 1;
    public static int widthScale = 128;
    public static int heightScale = 128;
}
