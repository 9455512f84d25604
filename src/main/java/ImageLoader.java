import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Loads images from the resources and splits text tables.
 */
public final class ImageLoader
{
    /**
     * Never null: an image that cannot be read comes back as a 1 by 1 image.
     */
    public static Image loadImageB(String path)
    {
        Image image = load(path);
        if (image == null)
        {
            image = Image.createImage(1, 1);
        }
        return image;
    }

    /**
     * Returns null when the image cannot be read.
     */
    public static Image load(String path)
    {
        try
        {
            return Image.createImage(path);
        }
        catch (Exception ex)
        {
            System.out.println("image " + path + " " + ex);
            return null;
        }
    }

    /**
     * Splits text into rows at rowSep and each row into columns at colSep. Empty rows are
     * dropped, so a trailing separator adds no row.
     */
    public static String[][] parseRows(char colSep, char rowSep, String text)
    {
        Vector rows = new Vector();
        int start = 0;
        while (start <= text.length())
        {
            int end = text.indexOf(rowSep, start);
            if (end < 0)
            {
                end = text.length();
            }
            if (end > start)
            {
                rows.addElement(split(text.substring(start, end), colSep));
            }
            start = end + 1;
        }
        String[][] result = new String[rows.size()][];
        rows.copyInto(result);
        return result;
    }

    private static String[] split(String row, char sep)
    {
        Vector cols = new Vector();
        int start = 0;
        int end;
        while ((end = row.indexOf(sep, start)) >= 0)
        {
            cols.addElement(row.substring(start, end));
            start = end + 1;
        }
        cols.addElement(row.substring(start));
        String[] result = new String[cols.size()];
        cols.copyInto(result);
        return result;
    }
}
