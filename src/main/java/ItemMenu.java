/*
 * Shows a list of MenuEntry objects and routes key presses to them. After show(), the entries are
 * drawn inside a bordered popup box that scrolls in 14 px steps once their summed height exceeds
 * the box. Without show(), they are drawn full screen, or all on one row in compact mode. viewMode
 * 1 or 2 hands the body to activeView instead. Key presses go first to an optional OptionPanel,
 * then move the selection between selectable entries or scroll, and finally send the select or
 * back Command to the listener. onShow starts menu music, and the next key press or onHide stops
 * it unless football.exitToBrowser is set.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ItemMenu extends BaseScreen
{
    /**
     * Set to true only by show(). It picks the popup-box drawing path in paint, including the
     * frame and the scroll arrows.
     */
    public boolean popupVisible;
    /**
     * Read only when the popup is hidden. Each entry then draws through drawHighlighted at the
     * fixed y of 52, so every entry lands on the same row.
     */
    public boolean compact;
    private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private int boxTop;
    private int itemPadding;
    private int boxPadding;
    private int visibleRows;
    private int boxHeight;
    private int boxWidth;
    /**
     * When non-null, this panel gets digit and left soft key presses before the menu. It is
     * refreshed and painted last, on top of the menu.
     */
    public OptionPanel subPanel = null;
    public Vector items = new Vector();
    /**
     * Holds one Integer per entry, in the same order as items, recorded when the entry is added.
     * paint advances its running y by these cached values, and totalHeight is their sum.
     */
    private Vector itemHeights = new Vector();
    private int totalHeight = 0;
    private int scrollOffset = 0;
    /**
     * Reading TextItem.itemHeight runs TextItem's static initializer, so each up or down scroll
     * moves 14 px.
     */
    private int scrollStep = TextItem.itemHeight;
    private CommandListener commandListener;
    private Command backCommand;
    private Command selectCommand;
    public PanelView activeView;
    private String title;
    private int selectedIndex;
    private boolean exitPending;
    /**
     * The fire key calls the listener with a null command only while this is 2.
     */
    public int state;
    /**
     * 0 draws the entries, 1 calls activeView.drawPrimary and 2 calls activeView.drawSecondary.
     * Any other value draws no body, only the title and the soft keys.
     */
    public int viewMode;

    static
    {
        font.getHeight();

    }

    public ItemMenu(String title)
    {
        commandListener = null;
        backCommand = null;
        selectCommand = null;
        activeView = null;
        selectedIndex = 0;
        exitPending = false;
        state = 0;
        viewMode = 0;
        this.title = title.toUpperCase();
    }

    public final void show()
    {
        popupVisible = true;
        boxTop = 36;
        itemPadding = 3;
        boxPadding = 11;
        boxWidth = 134;
        boxHeight = 126;
        // The popup geometry is set only here, so before show() these fields are 0. visibleRows =
        // (126 - 22) / 14 = 7, so the visible band is 7 * 14 = 98 px.
        visibleRows = (boxHeight - 2 * boxPadding) / 14;
    }

    /**
     * Returns the index of the first entry that reports itself selected. It returns 0 when none
     * does or the list is empty. It does not change selectedIndex.
     */
    public final int findSelectedIndex()
    {
        for (int i = 0; i < items.size(); i++)
        {
            MenuEntry entry = (MenuEntry) items.elementAt(i);
            if (entry.isSelected())
            {
                return i;
            }
        }

        return 0;
    }

    /**
     * Compares against the whole box height of 126, not the 98 px item band. Nine 14 px entries
     * (126 px) therefore report no scrolling, and ten (140 px) do. Before show(), boxHeight is 0,
     * so any non-empty list reports true.
     */
    private boolean needsScroll()
    {
        if (totalHeight > boxHeight)
        {
            return true;
        }
        return false;
    }

    public final void addTextItem(String text)
    {
        addItem(new TextItem(text));
    }

    public final MenuEntry getItem(int index)
    {
        return (MenuEntry) items.elementAt(index);
    }

    /**
     * Only the very first entry can be selected automatically, and only if it is selectable. If a
     * TextItem comes first, no entry starts selected and the arrow keys scroll instead.
     */
    public final void addItem(MenuEntry entry)
    {
        if (items.size() == 0 && entry.isSelectable())
        {
            entry.setSelected(true);
        }
        items.addElement(entry);
        totalHeight += entry.getHeight();
        itemHeights.addElement(new Integer(entry.getHeight()));
    }

    /**
     * Fills the box, then draws four one-pixel outlines, each one pixel further out and two pixels
     * larger. The frame therefore extends 4 px past every side of the filled area.
     */
    private static void drawBox(Graphics g, int x, int y, int sizeX, int sizeY)
    {
        g.setColor(0x117606);
        g.fillRect(x, y, sizeX, sizeY);
        g.setColor(0x005500);
        g.drawRect(x - 1, y - 1, sizeX + 1, sizeY + 1);
        g.setColor(0x010101);
        g.drawRect(x - 2, y - 2, sizeX + 3, sizeY + 3);
        g.setColor(0xEDE74E);
        g.drawRect(x - 3, y - 3, sizeX + 5, sizeY + 5);
        g.setColor(0xB3A51E);
        g.drawRect(x - 4, y - 4, sizeX + 7, sizeY + 7);
    }

    public final void paint(Graphics g)
    {
        g.setFont(font);

        SelectionMenu.drawBackground(g);

        int cornerIconWidth = GameImages.softKeyImage.getWidth();
        int cornerIconHeight = GameImages.softKeyImage.getHeight();

        if (popupVisible)
        {
            // With boxWidth 134, the box is centred at x = (176 - 134) / 2 = 21.
            drawBox(g, (176 - boxWidth) / 2, boxTop, boxWidth, boxHeight);

            if (needsScroll())
            {
                if (scrollOffset != 0)
                {
                    g.drawImage(GameImages.arrowUpImage, 88, boxTop + 2, Graphics.TOP | Graphics.HCENTER);
                }
                // The down arrow hides only when scrollOffset equals exactly the maximum set by
                // the clamp in handleKey. For 140 px of entries, that maximum is 139 - 98 = 41.
                if (scrollOffset != (totalHeight - 1) - (visibleRows * 14))
                {
                    g.drawImage(GameImages.arrowDownImage, 88, (boxTop - 2) + boxHeight - GameImages.arrowDownImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
                }

            }
        }

        // itemY is the running y offset of the items. It starts at 30 when there is no popup
        // and grows by each cached item height.
        int itemY = popupVisible ? 0 : 30;

        if (viewMode == 0)
        {
            for (int i = 0; i < items.size(); i++)
            {
                MenuEntry entry = (MenuEntry) items.elementAt(i);

                if (popupVisible)
                {
                    if (needsScroll())
                    {
                        // Both sides include boxTop + boxPadding = 47, so this is 0 <= itemY -
                        // scrollOffset < 98. An entry is drawn only if its top lies inside the
                        // band, at x = 3 + 21 = 24.
                        if (itemY - scrollOffset + boxTop + boxPadding >= boxTop + boxPadding && itemY
                                - scrollOffset + boxTop + boxPadding < boxTop + boxPadding + visibleRows * 14)
                        {
                            entry.drawItem(g, boxWidth, visibleRows * 14, itemPadding + (((176 - boxWidth) >> 1)), itemY
                                    - scrollOffset + boxTop + boxPadding);
                        }

                    }
                    else if (itemY - scrollOffset + boxTop + boxPadding >= boxTop + boxPadding && itemY
                            - scrollOffset + boxTop + boxPadding < boxTop + boxPadding + visibleRows * 14
                            + GameImages.arrowDownImage.getHeight())
                    {
                        // When no scrolling is needed, the band is widened by the down arrow's
                        // height, and each entry is raised by the up arrow's height. The height
                        // passed uses 13 px per row.
                        entry.drawItem(g, boxWidth, visibleRows * 13, itemPadding + (((176 - boxWidth) >> 1)), itemY
                                - scrollOffset + boxTop + boxPadding - GameImages.arrowUpImage.getHeight());
                    }
                }
                else if (compact)
                {
                    entry.drawHighlighted(g, 52);
                }
                else
                {
                    // The y uses boxTop and boxPadding, which are still 0 unless show() ran. The
                    // first entry therefore sits at y 30 and each next one at the cached height
                    // below.
                    entry.drawItem(g, 176, 208, 5, itemY - scrollOffset + boxTop + boxPadding);
                }
                itemY += ((Integer) itemHeights.elementAt(i)).intValue();
            }

        }
        else if (viewMode == 1)
        {
            activeView.drawPrimary(g);
        }
        else if (viewMode == 2)
        {
            activeView.drawSecondary(g);
        }

        // Drawn after the body, so the title stays visible over any entries near the top.
        BitmapFont.drawTextCentered(title, g, 3, 1);

        if (selectCommand != null || GameConfig.showOkKey)
        {
            // The clip limits the soft key image to its left half, anchored at the bottom-left
            // corner of the 176x208 screen.
            g.setClip(0, 208 - cornerIconHeight, cornerIconWidth / 2, cornerIconHeight);
            g.drawImage(GameImages.softKeyImage, 0, 208 - cornerIconHeight, 0);
            BitmapFont.drawText(Strings.fromCP(45), g, (cornerIconWidth / 4) - 15, 208 - cornerIconHeight, 0);
        }

        if (backCommand != null)
        {
            // The clip exposes the right half of the screen width, and the image is drawn at 176
            // minus its full width, so only its right half shows.
            g.setClip(176 - (cornerIconWidth / 2), 208 - cornerIconHeight, cornerIconWidth / 2, cornerIconHeight);
            g.drawImage(GameImages.softKeyImage, 176 - cornerIconWidth, 208 - cornerIconHeight, 0);
            String text = Strings.fromCP(46);
            // A label wider than a quarter of the icon is right-aligned to the screen edge. A
            // narrower one starts at 176 - width / 4 - 4.
            if (BitmapFont.measureWidth(text, 0) > cornerIconWidth / 4)
            {
                BitmapFont.drawText(text, g, 176 - BitmapFont.measureWidth(text, 0), 208 - cornerIconHeight, 0);
            }
            else
            {
                BitmapFont.drawText(Strings.fromCP(46), g, 176 - (cornerIconWidth / 4) - 4, 208 - cornerIconHeight,
                        0);
            }
        }
        // The panel is refreshed only when it is marked dirty. The left soft key is drawn again
        // before the panel paints, so the panel is painted on top of it.
        if (subPanel != null)
        {
            if (subPanel.dirty)
            {
                subPanel.refresh();
            }
            g.setClip(0, 208 - cornerIconHeight, cornerIconWidth / 2, cornerIconHeight);
            g.drawImage(GameImages.softKeyImage, 0, 208 - cornerIconHeight, 0);
            BitmapFont.drawText(Strings.fromCP(45), g, (cornerIconWidth / 4) - 15, 208 - cornerIconHeight, 0);

            subPanel.paint(g);
        }
    }

    public final void onTick(int time)
    {
    }

    /**
     * Only type 0 events are handled; any other type returns at once.
     */
    public final void handleKey(int keyCode, int type)
    {
        if (type != 0)
        {
            return;
        }

        if (subPanel != null)
        {
            // Codes 48 to 57 are the digit keys '0' to '9'. The panel's keys are cleared so the
            // menu below does not handle them too.
            if (keyCode - Canvas.KEY_NUM0 < 10 && keyCode - Canvas.KEY_NUM0 > -1)
            {
                subPanel.inputDigit(keyCode - Canvas.KEY_NUM0);
                keyCode = 0;
            }
            else if (keyCode == -6)
            {
                subPanel.softKeyPressed();
                keyCode = 0;
            }
            else if (keyCode == -3)
            {
                // Left is passed to the panel but keyCode is kept. The switch below then skips the
                // entry's onKey because subPanel is non-null.
                subPanel.leftPressed();
            }
        }

        // The first key press after onShow clears the pending flag, which stops the menu music
        // unless football.exitToBrowser is set.
        if (exitPending)
        {
            clearExit();
        }

        try
        {
            // On an empty list this throws. The catch below logs it, and the soft key switch still
            // runs.
            MenuEntry currentItem = (MenuEntry) items.elementAt(selectedIndex);
            MenuEntry entry;
            switch (keyCode)
            {
                case -3: // left
                case Canvas.KEY_NUM4:
                    if (subPanel == null)
                    {
                        currentItem.onKey(3);
                    }
                    break;
                case -4: // right
                case Canvas.KEY_NUM6:
                    if (subPanel == null)
                    {
                        currentItem.onKey(4);
                    }
                    break;
                case -1: // up
                case Canvas.KEY_NUM2:
                    // Arrows move the selection only while the current entry is selectable.
                    // Otherwise they scroll by 14 px, and only when needsScroll() holds.
                    if (currentItem.isSelectable())
                    {
                        selectedIndex--;
                        // Wraps around: pressing up at index 0 gives -1, which becomes the last
                        // index.
                        if (selectedIndex < 0)
                        {
                            selectedIndex = items.size() - 1;
                        }
                        else if (selectedIndex >= items.size())
                        {
                            selectedIndex = 0;
                        }

                        if (selectedIndex >= 0)
                        {
                            // If the neighbour is not selectable, the selection stays on the
                            // current entry.
                            if (((MenuEntry) items.elementAt(selectedIndex)).isSelectable())
                            {
                                ((MenuEntry) items.elementAt(selectedIndex)).setSelected(true);
                                currentItem.setSelected(false);
                            }
                            else
                            {
                                selectedIndex = items.indexOf(currentItem);
                            }
                        }
                    }
                    else
                    {
                        if (needsScroll())
                        {
                            scrollOffset -= scrollStep;
                        }
                    }
                    break;
                case -2: // down
                case Canvas.KEY_NUM8:
                    if (currentItem.isSelectable())
                    {
                        selectedIndex++;
                        if (selectedIndex < 0)
                        {
                            selectedIndex = items.size() - 1;
                        }
                        else if (selectedIndex >= items.size())
                        {
                            selectedIndex = 0;
                        }

                        // After the wrap, this holds for any non-empty list.
                        if (selectedIndex <= items.size() - 1)
                        {
                            entry = (MenuEntry) items.elementAt(selectedIndex);
                            if (entry.isSelectable())
                            {
                                entry.setSelected(true);
                                currentItem.setSelected(false);
                            }
                            else
                            {
                                selectedIndex = items.indexOf(currentItem);
                            }
                        }
                    }
                    else
                    {
                        if (needsScroll())
                        {
                            scrollOffset += scrollStep;
                        }

                    }
                    break;
                case -5: // fire
                case Canvas.KEY_NUM5:
                    // Fire or 5 in state 2 calls the listener with a null command. If a select
                    // command is set, the second switch calls it again with that command.
                    if (commandListener != null && state == 2)
                    {
                        commandListener.commandAction(null, null);
                    }
                    break;
                default:
                    break;
            }
        }
        catch (Exception ex)
        {
            System.out.println("8+" + ex);
            ex.printStackTrace();
        }

        // keyCode may have been set to 0 by the panel block above. Digits and the left soft key
        // used by the panel therefore send no command here.
        switch (keyCode)
        {
            case -5: // fire
            case -6: // left soft key
            case Canvas.KEY_NUM5:
                if (commandListener != null && selectCommand != null)
                {
                    commandListener.commandAction(selectCommand, null);
                }
                break;
            case -7: // right soft key
                if (backCommand != null && commandListener != null)
                {
                    commandListener.commandAction(backCommand, null);
                }
                break;
        }

        // Keeps scrollOffset between 0 and totalHeight - 1 - 98. With 140 px of entries and an
        // offset of 28, a down press gives 42, which is clamped to 41.
        if (needsScroll())
        {
            if (scrollOffset < 0)
            {
                scrollOffset = 0;
            }
            else if (scrollOffset >= totalHeight - (visibleRows * 14))
            {
                scrollOffset = (totalHeight - 1) - (visibleRows * 14);
            }
        }

        // Guards against selectedIndex leaving the list range whatever path the keys took above.
        if (selectedIndex < 0)
        {
            selectedIndex = items.size() - 1;
        }
        else if (selectedIndex >= items.size())
        {
            selectedIndex = 0;
        }
    }

    public final void setCommandListener(CommandListener listener)
    {
        commandListener = listener;
    }

    /**
     * Only the command's type is checked; the listener is stored separately by setCommandListener.
     */
    public final void setCommand(Command command)
    {
        // Type Command.BACK becomes the back command, and any other type the select command. A
        // later call replaces the earlier one.
        if (command.getCommandType() == Command.BACK)
        {
            backCommand = command;
            return;
        }
        selectCommand = command;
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

    /**
     * Starts menu music and marks it for stopping, which clearExit then does on the next key press
     * or on hide.
     */
    public final void onShow()
    {
        MusicPlayer.getInstance().playMenuMusic();
        requestExit();
    }

}
