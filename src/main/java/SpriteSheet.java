import javax.microedition.lcdui.Image;

/**
 * Pixel data of the character frames: a frame is h rows, each one leading byte and then w palette
 * indexes. Palettes are 769 bytes, the RGB of index i at 1 + 3i; index 0 is transparent.
 */
public final class SpriteSheet
{
    private byte[] data;
    /** Stands in for frames that have no pixels of their own. */
    public Image blankImage = Image.createRGBImage(new int[1], 1, 1, true);

    public SpriteSheet(byte[] data)
    {
        this.data = data;
    }

    public final Image decodeImage(byte[] palette, int offset, int w, int h)
    {
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++)
        {
            int row = offset + y * (w + 1) + 1;
            for (int x = 0; x < w; x++)
            {
                int index = data[row + x] & 255;
                if (index != 0)
                {
                    argb[y * w + x] = 0xFF000000 | ((palette[1 + 3 * index] & 255) << 16)
                            | ((palette[2 + 3 * index] & 255) << 8) | (palette[3 + 3 * index] & 255);
                }
            }
        }
        return Image.createRGBImage(argb, w, h, true);
    }
}
