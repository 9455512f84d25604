/*
 * Drives the whole game from one command listener: the constructor builds every menu and puts the
 * main menu on the canvas, then commandAction routes each command by which screen is current and
 * swaps screens through show. While the match screen is current, commands are not menu choices but
 * signals whose priority matchSignal decodes, moving state from INTRO to PLAYING to FINISHED and
 * back to MENU. Options are read from and written to SaveData ints 2 to 4 in the order of the
 * Options items. Each match gets a fresh GameImages, and the pause and result menus borrow
 * GameImages.board's panel as their active view.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * The game's controller: loads the fonts and images, builds the menus and shows them on the
 * MainCanvas, and answers every screen's commands, the match's signals among them.
 */
public final class MatchScreen implements CommandListener
{
    /**
     * States of the match flow; only matchSignal reads state, so it matters only while the match
     * screen is current.
     */
    private static final int MENU = 0;
    private static final int INTRO = 1;
    private static final int PLAYING = 2;
    private static final int FINISHED = 3;
    /** The lives each Options choice stands for, as LoadScreen reads them. */
    private static final String[] LIVES = { "3", "5", "10" };

    private football midlet;
    private MainCanvas canvas;
    public BaseScreen current;
    public SelectionMenu mainMenu;
    public ItemMenu optionsMenu;
    public ItemMenu helpMenu;
    public ItemMenu teamMenu;
    public ItemMenu pauseMenu;
    public ItemMenu resultMenu;
    public GameImages match;
    public int state = MENU;
    /** Home and away goals of the last match. */
    public int[] result = new int[2];
    private Command selectCommand = new Command(Strings.get(45), Command.SCREEN, 0);
    private Command backCommand = new Command(Strings.get(46), Command.BACK, 0);

    public MatchScreen(Display display, football midlet)
    {
        this.midlet = midlet;
        BitmapFont.loadFonts();
        GameImages.loadImages();
        // commandAction replaces this board for every match; until the first match starts, it is
        // only compared against current.
        match = new GameImages(this);

        mainMenu = new SelectionMenu(Strings.get(0), new String[] { Strings.get(1), Strings.get(2), Strings.get(3) }, null);
        mainMenu.setCommandListener(this);
        mainMenu.setBackCommand(backCommand);

        optionsMenu = menu(Strings.get(2), true);
        OptionItem item = new OptionItem(Strings.get(4), null);
        for (int i = 5; i <= 7; i++)
        {
            item.addOption(Strings.get(i), null);
        }
        optionsMenu.addItem(item);
        item = new OptionItem(Strings.get(8), null);
        for (int i = 0; i < LIVES.length; i++)
        {
            item.addOption(LIVES[i], null);
        }
        optionsMenu.addItem(item);
        item = new OptionItem(Strings.get(9), null);
        // Speed choices 1 to 7 are saved as their index, 0 to 6.
        for (int i = 1; i <= 7; i++)
        {
            item.addOption(String.valueOf(i), null);
        }
        optionsMenu.addItem(item);

        helpMenu = menu(Strings.get(3), false);
        helpMenu.show();
        // Help text is split into rows at newlines; parseRows drops blank rows, and only the first
        // tab-separated column of each row is shown.
        String[][] lines = ImageLoader.parseRows('\t', '\n', Strings.get(10));
        for (int i = 0; i < lines.length; i++)
        {
            helpMenu.addTextItem(lines[i][0]);
        }

        teamMenu = menu(Strings.get(11), true);
        LogoCatalog catalog = LogoCatalog.getInstance();
        for (int side = 0; side < 2; side++)
        {
            item = new OptionItem(Strings.get(side == 0 ? 12 : 14), teamMenu);
            for (int i = 0; i < catalog.logoNames.length; i++)
            {
                item.addOption(catalog.logoNames[i], catalog.getLogo(i));
            }
            item.imageMode = 1;
            item.arrowState = (byte) (side + 1);
            // Home starts on the first team and away on the second, so the two sides differ by
            // default.
            item.selectIndex(side, true);
            teamMenu.addItem(item);
        }

        pauseMenu = menu(Strings.get(15), true);
        pauseMenu.viewMode = 2;
        resultMenu = menu(Strings.get(16), true);
        resultMenu.viewMode = 1;

        canvas = MainCanvas.getInstance();
        display.setCurrent(canvas);
        show(mainMenu);
    }

    /** A menu answering to this controller, with a back command and, if asked, a select one. */
    private ItemMenu menu(String title, boolean select)
    {
        ItemMenu menu = new ItemMenu(title);
        menu.setCommandListener(this);
        menu.setCommand(backCommand);
        if (select)
        {
            menu.setCommand(selectCommand);
        }
        return menu;
    }

    /** Installs the screen on the next frame; the canvas starts a menu's music only on showNotify. */
    private void show(BaseScreen screen)
    {
        current = screen;
        canvas.nextScreen = screen;
        screen.onShow();
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if (current == match)
        {
            // A command raised while the match is current is a signal, not a menu choice; only its
            // priority is used.
            matchSignal(command.getPriority());
            return;
        }
        // The BACK type tells leaving a menu from choosing in it; the options menu saves on
        // either.
        boolean back = command.getCommandType() == Command.BACK;
        if (current == mainMenu)
        {
            if (back)
            {
                canvas.stop();
                midlet.exit();
            }
            else if (mainMenu.selectedIndex == 0)
            {
                show(teamMenu);
            }
            else if (mainMenu.selectedIndex == 1)
            {
                // Options items 0 to 2 load from saved slots 2 to 4, so the item order must stay
                // as the constructor builds it.
                for (int i = 0; i < 3; i++)
                {
                    ((OptionItem) optionsMenu.getItem(i)).selectIndex(SaveData.getInstance().readInt(i + 2), true);
                }
                show(optionsMenu);
            }
            else
            {
                show(helpMenu);
            }
        }
        else if (current == optionsMenu)
        {
            for (int i = 0; i < 3; i++)
            {
                SaveData.getInstance().writeInt(i + 2, ((OptionItem) optionsMenu.getItem(i)).selectedIndex);
            }
            show(mainMenu);
        }
        else if (current == teamMenu && !back)
        {
            match = new GameImages(this);
            // Only loadImages arms the intro's signal; every match needs it armed again.
            GameImages.transitionImage = Image.createImage(1, 1);
            match.loadScene(new SceneData(1, ((OptionItem) teamMenu.getItem(0)).selectedIndex,
                    ((OptionItem) teamMenu.getItem(1)).selectedIndex));
            // In INTRO, the match's next plain signal starts play instead of pausing it.
            state = INTRO;
            show(match);
        }
        else if (current == pauseMenu && !back)
        {
            match.resume();
            LoadScreen.playMusic();
            show(match);
        }
        else if (current == pauseMenu)
        {
            // Quitting from the pause menu destroys the board without a result, so the result menu
            // and the splash are skipped.
            match.onDestroy();
            state = MENU;
            show(mainMenu);
        }
        else
        {
            // A home win is celebrated on the main menu.
            boolean won = current == resultMenu && result[0] > result[1];
            // The team menu's back command, the help menu and the result menu all end up here; won
            // can only be true for the result menu.
            show(mainMenu);
            if (won)
            {
                mainMenu.showSplash();
            }
        }
    }

    /**
     * Priority 0 ends the intro, pauses a match in play, or after the result frees the board and
     * shows the final score; an odd priority carries the result, 1 + (home << 1) + (away << 9).
     */
    private void matchSignal(int priority)
    {
        // A result is tested before state, so it finishes the match from any state. Example: a 2
        // to 1 score arrives as 1 + 4 + 512 = 517; (516 >> 1) & 255 gives 2 and 516 >> 9 gives 1.
        if ((priority & 1) == 1)
        {
            result[0] = ((priority - 1) >> 1) & 255;
            result[1] = (priority - 1) >> 9;
            match.showFinished();
            state = FINISHED;
        }
        else if (state == INTRO)
        {
            match.reset();
            GameImages.board.onShow();
            state = PLAYING;
        }
        else if (state == FINISHED)
        {
            match.onDestroy();
            state = MENU;
            // The result menu draws the finished board's panel as its view.
            resultMenu.activeView = GameImages.board.panel;
            show(resultMenu);
        }
        else
        {
            // The pause stops the music; choosing to resume in the pause menu restarts it through
            // LoadScreen.playMusic.
            LoadScreen.stopMusic();
            pauseMenu.activeView = GameImages.board.panel;
            show(pauseMenu);
        }
    }
}
