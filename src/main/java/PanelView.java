import javax.microedition.lcdui.Graphics;

/**
 * The score panel of a match: the HUD during play, the score so far on the pause screen and the
 * final score on the result screen.
 */
public final class PanelView
{
    private GameScreen screen;

    public PanelView(GameScreen screen)
    {
        this.screen = screen;
    }

    /**
     * The HUD: the away side (defending the top goal) on a line at top, the home side on a line
     * at gap above bottom, each its label and goals ending x from the right edge, clear of the
     * loading text at the left. A backdrop colour of -1 draws no backdrop.
     */
    public final void draw(Graphics g, int backdrop, int x, int width, int height, int top, int bottom, int gap)
    {
        g.setClip(0, 0, width, height);
        int homeY = bottom - gap;
        if (backdrop != -1)
        {
            g.setColor(backdrop);
            g.fillRect(0, top, width, BitmapFont.getLineSpacing(0));
            g.fillRect(0, homeY, width, BitmapFont.getLineSpacing(0));
        }
        LogoCatalog catalog = LogoCatalog.getInstance();
        int[] result = screen.getResult();
        BitmapFont.drawTextRightToLeft(catalog.logoLabels[DialogRenderer.scene.rightIndex] + " " + result[1], g, width - x, top, 0);
        BitmapFont.drawTextRightToLeft(catalog.logoLabels[DialogRenderer.scene.leftIndex] + " " + result[0], g, width - x, homeY, 0);
    }

    /** The final score: both teams with their logos and the goals in the big font. */
    public final void drawPrimary(Graphics g)
    {
        LogoCatalog catalog = LogoCatalog.getInstance();
        int[] result = screen.getResult();
        g.drawImage(catalog.getLogo(DialogRenderer.scene.leftIndex), 88, 40, Graphics.HCENTER | Graphics.TOP);
        BitmapFont.drawTextCentered(catalog.logoNames[DialogRenderer.scene.leftIndex], g, 60, 1);
        BitmapFont.drawTextCentered(result[0] + "-" + result[1], g, 84, 2);
        BitmapFont.drawTextCentered(catalog.logoNames[DialogRenderer.scene.rightIndex], g, 112, 1);
        g.drawImage(catalog.getLogo(DialogRenderer.scene.rightIndex), 88, 130, Graphics.HCENTER | Graphics.TOP);
    }

    /** The score so far, on one line. */
    public final void drawSecondary(Graphics g)
    {
        LogoCatalog catalog = LogoCatalog.getInstance();
        int[] result = screen.getResult();
        BitmapFont.drawTextCentered(catalog.logoLabels[DialogRenderer.scene.leftIndex] + " " + result[0] + "-" + result[1]
                + " " + catalog.logoLabels[DialogRenderer.scene.rightIndex], g, 90, 0);
    }
}
