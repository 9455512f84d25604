import javax.microedition.lcdui.Graphics;

/**
 * One row of an ItemMenu. Entries that can be selected keep their own highlight flag.
 */
public abstract class MenuEntry
{
    public abstract boolean isSelectable();

    public boolean isSelected()
    {
        return false;
    }

    public void setSelected(boolean selected)
    {
    }

    public abstract int getHeight();

    public abstract void drawItem(Graphics g, int width, int height, int x, int y);

    public abstract void drawHighlighted(Graphics g, int y);

    /**
     * Action 3 is left and 4 is right.
     */
    public boolean onKey(int action)
    {
        return false;
    }
}
