import java.io.InputStream;
import java.util.Vector;

/**
 * The text table, read from /strings.txt: ISO-8859-1 entries, each ended by '|' and an optional
 * line break. Entries may hold tabs and line breaks of their own.
 */
public final class Strings
{
    public static String[] rows = load();

    public static String get(int index)
    {
        if (rows == null)
        {
            rows = load();
        }
        return rows[index];
    }

    /**
     * Characters are kept as their ISO-8859-1 codes, the low bytes the fonts draw.
     */
    public static String fromCP(int index)
    {
        return get(index);
    }

    /**
     * Frees the table; the next get reads it again.
     */
    public static void clear()
    {
        rows = null;
    }

    private static String[] load()
    {
        Vector entries = new Vector();
        try
        {
            InputStream in = new Object().getClass().getResourceAsStream("/strings.txt");
            byte[] data = new byte[in.available()];
            int read = 0;
            while (read < data.length)
            {
                read += in.read(data, read, data.length - read);
            }
            in.close();
            StringBuffer entry = new StringBuffer();
            for (int i = 0; i < data.length; i++)
            {
                char c = (char) (data[i] & 255);
                if (c == '|')
                {
                    entries.addElement(entry.toString());
                    entry.setLength(0);
                    if (i + 1 < data.length && data[i + 1] == '\n')
                    {
                        i++;
                    }
                }
                else
                {
                    entry.append(c);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        String[] result = new String[entries.size()];
        entries.copyInto(result);
        return result;
    }
}
