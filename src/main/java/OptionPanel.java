import javax.microedition.lcdui.Graphics;

/**
 * A small panel over a menu where digits are typed: digits are added, left removes the last one
 * and the soft key confirms the number.
 */
public final class OptionPanel
{
    public boolean dirty = true;
    public boolean confirmed = false;
    private StringBuffer digits = new StringBuffer();
    private String text = "";

    public final void refresh()
    {
        text = digits.toString();
        dirty = false;
    }

    public final void paint(Graphics g)
    {
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        g.fillRect(38, 90, 100, 24);
        g.setColor(0xEDE74E);
        g.drawRect(38, 90, 99, 23);
        BitmapFont.drawTextCentered(text, g, 95, 0);
    }

    public final void inputDigit(int digit)
    {
        if (digits.length() < 8)
        {
            digits.append(digit);
            dirty = true;
        }
    }

    public final void softKeyPressed()
    {
        confirmed = digits.length() > 0;
    }

    public final void leftPressed()
    {
        if (digits.length() > 0)
        {
            digits.setLength(digits.length() - 1);
            dirty = true;
        }
    }
}
