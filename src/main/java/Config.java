/**
 * Build settings: mode 4 keeps a match message open against the 0 key.
 */
public final class Config
{
    public static int mode = 0;
}
