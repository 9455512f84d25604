/*
 * Plays the game end to end: EmulatorRunner calls start once, and then the tests run in name order
 * against one running MIDlet. The static midlet, splash and game and the live screens carry over
 * between tests, so each test begins on the screen, menu selection and stored settings the one
 * before it left. Keys go in through press, which waits for any screen change to land. waitFor
 * polls a Check every 20 ms until it holds or its time runs out.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/**
 * Runs the MIDlet in MicroEmulator without a window and plays the game through its keys, in the
 * order a user would: the start, the menus, a match, pause, the result and the exit.
 */
@RunWith(EmulatorRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FootballTest
{
    /**
     * Static so that every test instance the runner creates sees the objects found once in start.
     */
    private static MIDlet midlet;
    private static SplashCanvas splash;
    private static MatchScreen game;

    /** MicroEmulator's own classes are not this class loader's: the runner hands the MIDlet in. */
    public static void start(MIDlet running) throws Exception
    {
        midlet = running;
        long end = System.currentTimeMillis() + 5000;
        // Polls the display for up to 5 s until the splash canvas is current.
        while (splash == null && System.currentTimeMillis() < end)
        {
            if (Display.getDisplay(midlet).getCurrent() instanceof SplashCanvas)
            {
                splash = (SplashCanvas) Display.getDisplay(midlet).getCurrent();
            }
            Thread.sleep(20);
        }
        // Only after stage 6 is splash.game read, so game is set by the time it is copied.
        waitFor("splash done", new Check() { boolean ok() { return splash.stage == 6; } }, 20000);
        game = splash.game;
        Thread.sleep(300);
    }

    /**
     * A polled condition; ok may throw, because checks that read private fields use reflection.
     */
    abstract static class Check
    {
        abstract boolean ok() throws Exception;
    }

    static void waitFor(String what, Check check, long millis) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        // The condition is tested before the deadline, so a condition that already holds returns
        // at once, even with a time of 0.
        while (!check.ok())
        {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Presses a key on the canvas and waits until the screen it leads to is installed. */
    static void press(int key) throws Exception
    {
        // Calls the canvas's handler directly, without the emulator's key events. The wait passes
        // at once when the key queues no new screen.
        MainCanvas.getInstance().keyPressed(key);
        waitFor("screen installed", new Check() { boolean ok() { return MainCanvas.getInstance().nextScreen == null; } }, 2000);
        Thread.sleep(200);
    }

    static Object field(Object owner, String name) throws Exception
    {
        // getDeclaredField finds only fields declared on the owner's own class. Primitive values
        // come back boxed, hence the Boolean and Integer casts at the call sites.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** A board of its own, loaded as GameImages has it loaded, for ticking by hand. */
    static LoadScreen loadBoard() throws Exception
    {
        // A board apart from the running match, built at the 176 by 208 base size and read with
        // the stored settings.
        final LoadScreen board = new LoadScreen(176, 208);
        board.startLoading();
        // Done when the private loading flag is false and the play object exists, within 8 s.
        waitFor("loaded", new Check() { boolean ok() throws Exception { return board.game != null && !((Boolean) field(board, "loading")).booleanValue(); } }, 8000);
        return board;
    }

    static void startMatch() throws Exception
    {
        // From main menu entry 0, the first key opens the team choice and the second starts the
        // intro, state 1.
        press(-5);
        assertSame(game.teamMenu, game.current);
        press(-5);
        // The intro holds for 2 s from its first drawing before play begins.
        assertEquals(1, game.state);
        // Play starts once the state is 2 and the shared board in GameImages has finished loading.
        waitFor("play", new Check() { boolean ok() throws Exception {
            return game.state == 2 && GameImages.board.game != null && !((Boolean) field(GameImages.board, "loading")).booleanValue(); } }, 8000);
    }

    /** Puts the ball past a goal line between the posts until the running match counts it. */
    static void score(final int side) throws Exception
    {
        // Goals on the shared board before the shot. The check places the ball again on each poll
        // until the count rises.
        final int before = GameImages.board.goals[side];
        waitFor("goal", new Check() { boolean ok() {
            DialogRenderer play = GameImages.board.game;
            if (play != null && GameImages.board.goals[side] == before)
            {
                // Closes any open message and frees the ball so it can roll. Side 0 sends it up
                // past y 0 and side 1 down past PITCH_H, centred between the posts.
                DialogRenderer.dismiss();
                play.ballVX = 0;
                play.ballVY = side == 0 ? -300 : 300;
                play.ball.offsetX = DialogRenderer.PITCH_W / 2;
                play.ball.offsetY = side == 0 ? 10 : DialogRenderer.PITCH_H - 10;
                play.holder = null;
            }
            // The wait also ends when the board has no game, which happens when that goal ends the
            // match.
            return GameImages.board.goals[side] > before || GameImages.board.game == null; } }, 3000);
    }

    @Test
    public void t01_startShowsSplashThenMainMenu() throws Exception
    {
        assertTrue(splash.logoState == 1);
        assertNotNull(game);
        assertNotNull(Strings.rows);
        assertSame(MainCanvas.getInstance(), Display.getDisplay(midlet).getCurrent());
        assertSame(game.mainMenu, game.current);
        assertEquals(0, game.mainMenu.selectedIndex);
    }

    @Test
    public void t02_mainMenuKeysWrapAndSelect() throws Exception
    {
        // From entry 0, -1 wraps to the last of three entries, -2 wraps back, and 56 moves to
        // entry 1.
        press(-1);
        assertEquals(2, game.mainMenu.selectedIndex);
        press(-2);
        assertEquals(0, game.mainMenu.selectedIndex);
        press(56);
        assertEquals(1, game.mainMenu.selectedIndex);
        press(-5);
        assertSame(game.optionsMenu, game.current);
        press(-7);
        assertSame(game.mainMenu, game.current);
    }

    @Test
    public void t03_optionsAreStoredAndReadByTheNextMatch() throws Exception
    {
        // Relies on t02 leaving the selection on entry 1, the options.
        assertEquals(1, game.mainMenu.selectedIndex);
        press(-5);
        int difficulty = SaveData.getInstance().readInt(2);
        // -4 steps the difficulty. Then -4 takes lives from index 0 to 1, and -3 takes speed from
        // index 3 to 2, as asserted below.
        press(-4);
        press(-2);
        press(-4);
        press(-2);
        press(-3);
        press(-7);
        assertSame(game.mainMenu, game.current);
        assertEquals((difficulty + 1) % 3, SaveData.getInstance().readInt(2));
        assertEquals(1, SaveData.getInstance().readInt(3));
        assertEquals(2, SaveData.getInstance().readInt(4));

        // The record is read back as a new start would.
        Field instance = SaveData.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the singleton makes the next getInstance read the record store again.
        instance.set(null, null);
        assertEquals(1, SaveData.getInstance().readInt(3));

        LoadScreen board = loadBoard();
        assertEquals((difficulty + 1) % 3, board.difficulty);
        // Lives option 1 loads as 5, and speed option 2 loads as 2.
        assertEquals(5, board.lives);
        assertEquals(2, board.speed);
        board.release();

        // An entry that can't be selected keeps the selection where it was.
        ItemMenu menu = new ItemMenu("menu");
        menu.addItem(new OptionItem("a", null));
        menu.addItem(new OptionItem("b", null));
        menu.addItem(new TextItem("c"));
        // Item c is a TextItem and cannot be selected, so after two -2 presses and one -1 press
        // the selection is back on item 0.
        menu.keyPressed(-2);
        menu.keyPressed(-2);
        menu.keyPressed(-1);
        assertTrue(menu.getItem(0).isSelected());

        // The keys of a sub panel are the panel's alone.
        final int[] fired = new int[1];
        menu.setCommandListener(new CommandListener() { public void commandAction(Command c, Displayable d) { fired[0]++; } });
        menu.setCommand(new Command("select", Command.SCREEN, 0));
        // While a sub panel is set, 56 and -6 go to the panel, so the menu fires no command and
        // keeps its selection.
        menu.subPanel = new OptionPanel();
        menu.keyPressed(56);
        menu.keyPressed(-6);
        assertTrue(menu.getItem(0).isSelected());
        assertEquals(0, fired[0]);
    }

    @Test
    public void t04_helpScrollsWhenTallerThanItsBox() throws Exception
    {
        // t03 left the selection on entry 1; -2 moves it to entry 2, the help.
        press(-2);
        press(-5);
        assertSame(game.helpMenu, game.current);
        press(-2);
        press(-2);
        assertEquals(28, ((Integer) field(game.helpMenu, "scrollOffset")).intValue());
        // Three -1 presses after two -2 presses leave the offset at 0, not below it.
        press(-1);
        press(-1);
        press(-1);
        assertEquals(0, ((Integer) field(game.helpMenu, "scrollOffset")).intValue());
        press(-7);
        StringBuffer text = new StringBuffer();
        while (text.length() < 130)
        {
            text.append('A');
        }
        // Twice the width of the 65-character half equals the width of all 130 characters.
        assertEquals(2 * BitmapFont.measureWidth(text.substring(65), 0), BitmapFont.measureWidth(text.toString(), 0));
        assertSame(game.mainMenu, game.current);
    }

    @Test
    public void t05_teamChoiceNeverShowsOneTeamTwiceAndPreviewsIt() throws Exception
    {
        // -2 wraps from entry 2 to entry 0, the team choice.
        press(-2);
        press(-5);
        assertSame(game.teamMenu, game.current);
        OptionItem home = (OptionItem) game.teamMenu.getItem(0);
        OptionItem away = (OptionItem) game.teamMenu.getItem(1);
        assertEquals(0, home.selectedIndex);
        assertEquals(1, away.selectedIndex);
        // Home goes from 0 to 2: index 1 is held by the away side and is skipped.
        press(-4);
        assertEquals(2, home.selectedIndex);
        press(-2);
        press(-3);
        // Away steps from 1 to 0 and then wraps to 31.
        press(-3);
        assertEquals(31, away.selectedIndex);
        press(-1);
        press(-3);
        press(-3);
        assertEquals(0, home.selectedIndex);
        // The scene already holds the chosen teams, as the preview laid them out.
        assertEquals(0, DialogRenderer.scene.leftIndex);
        assertEquals(31, DialogRenderer.scene.rightIndex);
        press(-7);
        assertSame(game.mainMenu, game.current);
    }

    @Test
    public void t05b_settingsOutOfRangePassSwitchTackleAndPosts() throws Exception
    {
        for (int slot = 2; slot <= 4; slot++)
        {
            // Index 9 is out of range for all three slots; the board falls back to 3 for each.
            SaveData.getInstance().writeInt(slot, 9);
        }
        LoadScreen board = loadBoard();
        assertEquals(3, board.difficulty);
        assertEquals(3, board.lives);
        assertEquals(3, board.speed);

        DialogRenderer play = board.game;
        SceneNode[] nodes = DialogRenderer.scene.nodes;
        assertSame(nodes[3], play.holder);
        // Key 10 passes from holder node 3: control moves to node 4 and the ball leaves moving in
        // +x.
        board.pressKey(10);
        board.tick();
        assertEquals(4, play.controlled);
        assertNull(play.holder);
        assertTrue(play.ballVX > 0);

        board.pressKey(11);
        board.tick();
        assertEquals(1, play.controlled);

        // Away node 8 holds the ball 100 units above node 1. Key 9 leaves node 8 in action state
        // 10 without the ball.
        nodes[8].setPosition(nodes[1].offsetX, nodes[1].offsetY - 100);
        play.holder = nodes[8];
        board.pressKey(9);
        board.tick();
        assertEquals(10, nodes[8].actionState);
        assertNotSame(nodes[8], play.holder);

        // Past the goal line beside the posts the ball comes back into play.
        play.holder = null;
        // GOAL_HALF + 100 from the centre puts the ball outside the posts, so crossing the top
        // line counts no goal and its vertical speed turns positive.
        play.ball.offsetX = DialogRenderer.PITCH_W / 2 + DialogRenderer.GOAL_HALF + 100;
        play.ball.offsetY = 10;
        play.ballVX = 0;
        play.ballVY = -200;
        board.tick();
        assertArrayEquals(new int[] { 0, 0 }, board.getResult());
        assertTrue(play.ballVY > 0);
        board.release();
    }

    @Test
    public void t06_matchLoadsAndKeysSteerThePlayer() throws Exception
    {
        // t05 ended with Back from the team choice, which leaves entry 0 selected, and teams 0 and
        // 31 chosen.
        assertEquals(0, game.mainMenu.selectedIndex);
        startMatch();
        assertEquals(0, DialogRenderer.scene.leftIndex);
        assertEquals(31, DialogRenderer.scene.rightIndex);
        assertNotNull(CharacterSprites.frames);
        // A slot past a set's frame count is logged, not thrown.
        CharacterSprites.drawFrame(Image.createImage(8, 8).getGraphics(), 3, 8, 3, 0, 0);
        // The away side lies down, so nobody takes the ball from the player the keys steer.
        for (int i = 5; i < 10; i++)
        {
            DialogRenderer.scene.nodes[i].startFall();
            // The large tick count keeps the away side on the ground for the whole test.
            DialogRenderer.scene.nodes[i].ticksLeft = 10000;
        }
        SceneNode me = DialogRenderer.scene.nodes[GameImages.board.game.controlled];
        int y = me.offsetY;
        // -3 gives heading 6, and 50 gives heading 0, which moves the player to a smaller y.
        press(-3);
        assertEquals(6, me.currentHeading());
        press(50);
        assertEquals(0, me.currentHeading());
        assertTrue(me.offsetY < y);
        assertArrayEquals(new int[] { 0, 0 }, GameImages.board.getResult());

        score(0);
        assertTrue(DialogRenderer.isShowing());
        // 48 closes the goal message, and the home side leads 1-0.
        press(48);
        assertFalse(DialogRenderer.isShowing());
        assertArrayEquals(new int[] { 1, 0 }, GameImages.board.getResult());
    }

    @Test
    public void t07_pauseKeepsTheMatchAndQuitReleasesIt() throws Exception
    {
        // -6 pauses the match; the ball's tick count stays the same over 300 ms while paused.
        press(-6);
        assertSame(game.pauseMenu, game.current);
        assertTrue(GameImages.board.paused);
        int ticks = GameImages.board.game.ball.animTicks;
        Thread.sleep(300);
        assertEquals(ticks, GameImages.board.game.ball.animTicks);
        // -5 resumes, and the ticks go on from where they stopped.
        press(-5);
        assertSame(game.match, game.current);
        assertFalse(GameImages.board.paused);
        assertTrue(GameImages.board.game.ball.animTicks > ticks);
        assertArrayEquals(new int[] { 1, 0 }, GameImages.board.getResult());

        // Hiding the MIDlet pauses too; showing it again brings the pause screen.
        MainCanvas.getInstance().hideNotify();
        assertTrue(GameImages.board.paused);
        MainCanvas.getInstance().showNotify();
        assertSame(game.pauseMenu, game.current);
        waitFor("pause screen", new Check() { boolean ok() { return MainCanvas.getInstance().nextScreen == null; } }, 2000);
        // -7 on the pause menu quits; the released board throws IllegalStateException when ticked.
        press(-7);
        assertSame(game.mainMenu, game.current);
        try
        {
            GameImages.board.tick();
            fail("a released board does not tick");
        }
        catch (IllegalStateException expected)
        {
        }
    }

    @Test
    public void t08_resultIsDecodedAndOnlyAWinIsCelebrated() throws Exception
    {
        startMatch();
        // Setting the value to 2 makes two away goals end the match, with a result of 0-2.
        GameImages.board.setLives(2);
        score(1);
        score(1);
        waitFor("result", new Check() { boolean ok() { return game.current == game.resultMenu && MainCanvas.getInstance().nextScreen == null; } }, 3000);
        assertArrayEquals(new int[] { 0, 2 }, game.result);
        press(-5);
        assertSame(game.mainMenu, game.current);
        // After the loss the main menu does not reach state 2.
        assertFalse(game.mainMenu.state == 2);

        startMatch();
        GameImages.board.setLives(4);
        // With both counts at 3 and the value at 4, one home goal ends the match 4-3, and only
        // this win leaves state 2.
        GameImages.board.goals[0] = 3;
        GameImages.board.goals[1] = 3;
        score(0);
        waitFor("result", new Check() { boolean ok() { return game.current == game.resultMenu && MainCanvas.getInstance().nextScreen == null; } }, 3000);
        assertArrayEquals(new int[] { 4, 3 }, game.result);
        press(-5);
        assertEquals(2, game.mainMenu.state);
    }

    @Test
    public void t09_backOnTheMainMenuEndsTheMidlet() throws Exception
    {
        // -7 on the main menu ends the MIDlet.
        press(-7);
        // Loaded through the system class loader, which holds MicroEmulator's own classes rather
        // than the MIDlet loader's.
        final Class<?> bridge = Class.forName("org.microemu.MIDletBridge", true, ClassLoader.getSystemClassLoader());
        // MicroEmulator forgets a MIDlet once it has called notifyDestroyed.
        waitFor("destroyed", new Check() { boolean ok() throws Exception {
            return bridge.getMethod("getMIDletContext", MIDlet.class).invoke(null, midlet) == null; } }, 3000);
    }
}
