/*
 * Holds one line of text for a menu, drawn with the bitmap font, that can never be selected. Its
 * height is fixed at 14 px, which ItemMenu also reads as its scroll step.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A menu entry showing a single line of text. It cannot be selected.
 */
public final class TextItem extends MenuEntry
{
    private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static int itemHeight;
    private String text;

    public final boolean isSelectable()
    {
        return false;
    }

    public TextItem(String text)
    {
        // Keeps only the first element TextWrapper.wrap returns for width 500, so any further
        // wrapped lines are dropped.
        this.text = TextWrapper.wrap(text, font, 500)[0];
    }

    public final void drawItem(Graphics g, int width, int height, int x, int y)
    {
        BitmapFont.drawText(text, g, x, y, 0);
    }

    public final void drawHighlighted(Graphics g, int y)
    {
        BitmapFont.drawWrappedText(text, g, y + itemHeight, 1);
    }

    /**
     * @see MenuEntry#getHeight()
     */
    public final int getHeight()
    {
        return itemHeight;
    }

    static
    {
        itemHeight = 14;
    }
}
