/*
 * Draws a list of text labels, with optional icons, over a shared background, one highlighted row
 * at a time. Up and down move the highlight with wraparound, while fire and the soft keys pass the
 * select or back Command to the listener. showSplash swaps in a celebration image and message that
 * paint shows for four seconds before switching state to 1 and returning to the list. Music
 * follows the same pattern as ItemMenu: onShow starts it, and the next key press or onHide stops
 * it unless football.exitToBrowser is set. drawBackground is static and also used by ItemMenu.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SelectionMenu extends BaseScreen
{
    public static int[] highlightColors = {0xFF0000FF, 0xFFD5DEFF, 0xFFFF0000};
    private static Font menuFont;
    private CommandListener commandListener;
    private String title;
    /**
     * Only value 1 draws each row's icon at the left edge.
     */
    public byte iconMode;
    private Vector icons;
    private Vector labels;
    public int selectedIndex;
    private int maxIconWidth;
    private int initialTop;
    private int topMargin;
    /**
     * Set on every addItem to the selected row image's height plus 5. It stays 0 while the list is
     * empty.
     */
    private int rowHeight;
    private int listY;
    private int frameCount;
    
    /**
     * Celebration image shown while the splash is active
     */
    private Image background;

    /**
     * 2 while the splash is shown, 1 after it has timed out
     */
    public int state;
    private long splashStartTime;
    private String splashText;
    private boolean labelsDrawn;
    private boolean exitPending;

    private Command selectCommand;
    private Command backCommand;

    public SelectionMenu(String title, String[] labels, Image[] icons)
    {
        // The select command is created here and never cleared, so the left soft key label is
        // always drawn.
        selectCommand = new Command(Strings.fromCP(50), Command.SCREEN, 0);
        backCommand = null;
        iconMode = 0;
        this.icons = new Vector();
        this.labels = new Vector();
        maxIconWidth = 0;
        initialTop = 46;
        topMargin = 39;
        rowHeight = 0;
        listY = topMargin;
        state = 0;
        labelsDrawn = false;
        exitPending = false;
        this.title = title.toUpperCase();
        for (int i = 0; i < labels.length; i++)
        {
            // A non-null icons array must be at least as long as labels. With null, each row
            // stores a null icon.
            addItem(labels[i], (icons != null) ? icons[i] : null);
        }
    }

    public final void setCommandListener(CommandListener listener)
    {
        commandListener = listener;
    }

    private void addItem(String label, Image icon)
    {
        labels.addElement(label);
        icons.addElement(icon);
        if (icon != null && icon.getWidth() > maxIconWidth)
        {
            maxIconWidth = icon.getWidth();
        }
        rowHeight = (GameImages.menuSelectedImage.getHeight()) + 5;
    }

    /**
     * Removes the label and icon at the same index so the two vectors stay aligned. selectedIndex
     * is not adjusted, so if it now lies past the end, no row is highlighted until a key moves it.
     */
    public final void removeItem(int index)
    {
        labels.removeElementAt(index);
        icons.removeElementAt(index);
    }

    public final void setBackCommand(Command command)
    {
        // Only commands of type Command.BACK are kept. Other commands are ignored, and the
        // right soft key then does nothing.
        if (command.getCommandType() == Command.BACK)
        {
            backCommand = command;
        }
    }

    /**
     * Shows the celebration image and message; paint returns to the menu after four seconds.
     */
    public final void showSplash()
    {
        background = ImageLoader.load("/Celebration.png");

        splashText = Strings.fromCP(0xD);

        MusicPlayer.getInstance().playCelebration();
        splashStartTime = System.currentTimeMillis();
        state = 2;
    }

    public final void paint(Graphics g)
    {
        g.setClip(0, 0, 176, 208);

        if (state == 2)
        {
            // Once 4000 ms have passed, the splash data is released, the state changes and the
            // music stops. This frame returns without drawing, and the next paint shows the list.
            if ((splashStartTime + 4000) < System.currentTimeMillis())
            {
                // timeout
                background = null;
                splashText = null;
                System.gc();
                state = 1;

                MusicPlayer.getInstance().stop();
                return;
            }

            // The clip set above makes the message area the full 176x208 screen.
            g.drawImage(background, 0, 0, 0);
            DialogRenderer.drawMessage(g, splashText, g.getClipWidth(), g.getClipHeight(), true);
            return;
        }

        drawBackground(g);
        g.setFont(menuFont);

        frameCount++;
        int cornerIconWidth = GameImages.softKeyImage.getWidth();
        int cornerIconHeight = GameImages.softKeyImage.getHeight();

        if (!labelsDrawn)
        {
            drawBackground(g);
            labelsDrawn = true;
        }

        for (int i = 0; i < labels.size(); i++)
        {
            // Rows start at listY, which is fixed at 39, so the list never scrolls. If the
            // selected image is 20 px tall, rowHeight is 25 and row 2 sits at 39 + 50 = 89.
            int currentElementY = listY + rowHeight * i;

            // Rows at least partly on screen are drawn; rows wholly above or below are skipped.
            if (currentElementY + rowHeight >= 0 && currentElementY <= 208)
            {
                String text = (String) labels.elementAt(i);
                if (i == selectedIndex)
                {
                    g.drawImage(GameImages.menuSelectedImage, 0, currentElementY, 0);
                }
                else
                {
                    // Unselected rows are right-aligned to the selected image's right edge.
                    g.drawImage(GameImages.menuUnselectedImage, GameImages.menuSelectedImage.getWidth() - GameImages.menuUnselectedImage.getWidth(), currentElementY, 0);
                }
                int x;
                // Labels are centred in the 114 px column from x 62 to 176. A 60 px label starts
                // at 62 + 27 = 89. A label too wide for the column is right-aligned to the screen
                // edge.
                if (BitmapFont.measureWidth(text, 0) + 62 > 176)
                {
                    x = 176 - BitmapFont.measureWidth(text, 0);
                }
                else
                {
                    x = 62 + (114 - BitmapFont.measureWidth(text, 0)) / 2;
                }

                BitmapFont.drawText(text, g, x, currentElementY + 2, 0);
                if (iconMode == 1)
                {
                    // Icons sit at x 0, 5 px above the row's top.
                    g.drawImage((Image) icons.elementAt(i), 0, currentElementY - 5, 0);
                }
            }
        }
        BitmapFont.drawTextCentered(title, g, 3, 1);

        if (selectCommand != null)
        {
            g.setClip(0, 208 - cornerIconHeight, cornerIconWidth / 2, cornerIconHeight);
            g.drawImage(GameImages.softKeyImage, 0, 208 - cornerIconHeight, 0);
            BitmapFont.drawText(Strings.fromCP(45), g, (cornerIconWidth / 4) - 15, 208 - cornerIconHeight, 0);
        }
        if (backCommand != null)
        {
            // As in ItemMenu, the clip and offset show only the right half of the soft key image
            // in the bottom-right corner.
            g.setClip(176 - (cornerIconWidth / 2), 208 - cornerIconHeight, cornerIconWidth / 2, cornerIconHeight);
            g.drawImage(GameImages.softKeyImage, 176 - cornerIconWidth, 208 - cornerIconHeight, 0);
            String text = Strings.fromCP(46);
            if (BitmapFont.measureWidth(text, 0) > cornerIconWidth / 4)
            {
                BitmapFont.drawText(text, g, 176 - BitmapFont.measureWidth(text, 0), 208 - cornerIconHeight, 0);
            }
            else
            {
                BitmapFont.drawText(Strings.fromCP(46), g, 176 - (cornerIconWidth / 4) - 4, 208 - cornerIconHeight, 0);
            }
        }
    }

    public final void handleKey(int keyCode, int type)
    {
        if (type != 0)
        {
            return;
        }

        if (exitPending)
        {
            clearExit();
        }

        // Negative codes are device keys for arrows, fire and soft keys.
        switch (keyCode)
        {
            case -1: // up
            case Canvas.KEY_NUM2:
                selectedIndex--;
                break;
            case -2: // down
            case Canvas.KEY_NUM8:
                selectedIndex++;
                break;
            case -5: // fire
            case -6: // left soft key
            case Canvas.KEY_NUM5:
                if (commandListener != null)
                {
                    // The select command is always non-null, so the listener always receives a
                    // real command here.
                    commandListener.commandAction(selectCommand, null);
                }
                break;
            case -7: // right soft key
                if (backCommand == null)
                {
                    // With no back command, the right soft key returns before the index wrap.
                    return;
                }
                if (commandListener != null)
                {
                    commandListener.commandAction(backCommand, null);
                }
                break;
            default:
                // Unhandled keys return before the wrap, leaving selectedIndex as it was.
                return;
        }

        // Wraps around: up from 0 goes to the last row, and down from the last row goes to 0.
        if (selectedIndex < 0)
        {
            selectedIndex = labels.size() - 1;
        }
        else if (selectedIndex >= labels.size())
        {
            selectedIndex = 0;
        }
    }

    private void requestExit()
    {
        exitPending = true;
    }

    private void clearExit()
    {
        exitPending = false;
        if (!football.exitToBrowser)
        {
            MusicPlayer.getInstance().stop();
        }
    }

    public final void onHide()
    {
        if (exitPending)
        {
            clearExit();
        }
    }

    public final void onShow()
    {
        MusicPlayer.getInstance().playMenuMusic();
        requestExit();
    }

    /**
     * A loaded background image is drawn as is. Without it, the gradient and header are drawn only
     * if the footer image exists. With neither, nothing is drawn.
     */
    public static void drawBackground(Graphics g)
    {
        if (GameImages.backgroundImage != null)
        {
            g.drawImage(GameImages.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            return;
        }

        if (GameImages.footerImage != null)
        {
            for (int i = 0; i < 10; i++)
            {
                // Band i sits at y 20 * (9 - i) and its colour is scaled by i. The top band (i =
                // 9) is (158, 89, 45), and the bottom band (i = 0) is black.
                g.setColor(17600 * i / 1000, 9900 * i / 1000, 5000 * i / 1000);
                g.fillRect(0, 20 * (10 - i - 1), 176, 20);
            }

            // Covers the top 26 px with a green bar. The lines at y 23, 24 and 25 are drawn over
            // it as its lower border.
            g.setColor(0x2D8A13);
            g.fillRect(0, 0, 176, 25);
            g.setColor(0xEDE853);
            g.drawLine(0, 23, 176, 23);
            g.setColor(0xB5A923);
            g.drawLine(0, 24, 176, 24);
            g.setColor(0xEDE853);
            g.drawLine(0, 25, 176, 25);

            // The footer is bottom-aligned.
            g.drawImage(GameImages.footerImage, 0, 208 - GameImages.footerImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    static
    {
        menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        menuFont.getHeight();
    }
}
