import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * A match in play: the players of the scene, the ball and the rules, stepped once a tick and drawn
 * on a vertical pitch. The home side (the user) attacks the top goal. The static part is the
 * message box shown over the match, and the scene shared with the team choice.
 */
public final class DialogRenderer
{
    /** The pitch in units of 1/16 px: 136 by 176 px. */
    public static final int PITCH_W = 2176;
    public static final int PITCH_H = 2816;
    /** Half the width of a goal mouth. */
    public static final int GOAL_HALF = 320;
    /** Kick-off places of the home side, x and y, keeper first. */
    public static int[] layoutBuffer = { 1088, 2700, 640, 2250, 1536, 2250, 760, 1650, 1416, 1650 };
    public static Scene scene = new Scene();

    private static final int KICK = 256;
    private static final int REACH = 112;
    private static String message = null;
    private static boolean visible = false;

    private LoadScreen owner;
    private int[] teams = new int[2];
    private Random random = new Random();
    public SceneActor ball = new SceneActor();
    public int ballVX;
    public int ballVY;
    /** The player who has the ball, or null while it runs free. */
    public SceneNode holder;
    /** The home player the user steers. */
    public int controlled = 3;

    public DialogRenderer(LoadScreen owner)
    {
        this.owner = owner;
    }

    /** Slot 0 is the home team, 1 the away team. */
    public final void setValue(int slot, int team)
    {
        teams[slot] = team;
    }

    public final void init()
    {
        scene.layout(teams[0], teams[1], layoutBuffer);
        kickOff(0);
    }

    /** Everyone back to the kick-off places; the side given starts with the ball. */
    private void kickOff(int side)
    {
        for (int i = 0; i < scene.nodes.length; i++)
        {
            SceneNode node = scene.nodes[i];
            node.reset();
            node.setPosition(node.startX, node.startY);
            node.setHeading(i < 5 ? 0 : 4);
            node.actionState = 0;
            node.ticksLeft = 0;
            node.counter = 0;
            node.playAnim(0);
        }
        ballVX = 0;
        ballVY = 0;
        holder = scene.nodes[side == 0 ? 3 : 8];
        holder.setPosition(PITCH_W / 2, PITCH_H / 2 + (side == 0 ? 96 : -96));
        controlled = 3;
        carry();
    }

    public final void update()
    {
        if (owner.paused || isShowing())
        {
            return;
        }
        SceneNode me = scene.nodes[controlled];
        int key = owner.pendingKey;
        owner.pendingKey = 0;
        if (me.actionState != 10)
        {
            if (key >= 1 && key <= 4)
            {
                // Up, down, left and right run the player that way for a few ticks.
                me.setHeading(new int[] { 0, 4, 6, 2 }[key - 1]);
                me.ticksLeft = 6;
            }
            else if (key == 9)
            {
                if (holder == me)
                {
                    kick(me, SceneActor.DX[me.currentHeading()] * KICK >> 8, SceneActor.DY[me.currentHeading()] * KICK >> 8);
                }
                else
                {
                    tackle(me);
                }
            }
            else if (key == 10 && holder == me)
            {
                pass(me);
            }
        }
        if (key == 11)
        {
            controlled = controlled % 4 + 1;
        }

        for (int i = 0; i < scene.nodes.length; i++)
        {
            SceneNode node = scene.nodes[i];
            if (node.decrementCounter() && node.anim == 3)
            {
                node.playAnim(0);
            }
            if (node.actionState == 10)
            {
                // A tackled player lies until his time is up.
                if (--node.ticksLeft <= 0)
                {
                    node.actionState = 0;
                }
                node.tick(0);
            }
            else if (i == controlled)
            {
                if (node.ticksLeft > 0)
                {
                    node.ticksLeft--;
                    run(node, i);
                }
                else
                {
                    node.tick(0);
                }
            }
            else
            {
                think(node, i);
            }
        }
        moveBall();
    }

    private void run(SceneNode node, int index)
    {
        int speed = node.baseSpeed * (4 + owner.speed) / 7;
        if (index >= 5)
        {
            speed = speed * (6 + owner.difficulty) / 8;
        }
        node.currentSpeed = speed;
        node.tick(1);
    }

    /**
     * A player the computer moves: keepers keep to their goal, the one with the ball runs at the
     * other goal and shoots, the others chase a ball in their zone or else hold their places.
     */
    private void think(SceneNode node, int index)
    {
        boolean home = index < 5;
        int zone = home ? 600 : 700 + 150 * owner.difficulty;
        int tx = node.homeX;
        int ty = node.homeY + (ball.offsetY - PITCH_H / 2) / 2;
        if (node.type == 3)
        {
            tx = Math.max(PITCH_W / 2 - GOAL_HALF, Math.min(PITCH_W / 2 + GOAL_HALF, ball.offsetX));
            ty = node.homeY;
            if (holder == node && ++node.ticksLeft > 8)
            {
                node.ticksLeft = 0;
                kick(node, (random.nextInt(3) - 1) * 96, home ? -KICK : KICK);
                return;
            }
        }
        else if (holder == node)
        {
            Point goal = new Point(PITCH_W / 2, home ? 0 : PITCH_H);
            if (Math.abs(goal.y - node.offsetY) < 900)
            {
                shoot(node, goal, home);
                return;
            }
            tx = goal.x;
            ty = goal.y;
        }
        else if (holder == null || (holder.type != 3 && isHome(holder) != home))
        {
            if (DistanceCalc.between(node, ball) < zone || (!home && nearestAway() == node))
            {
                tx = ball.offsetX;
                ty = ball.offsetY;
            }
        }
        if (Math.abs(tx - node.offsetX) + Math.abs(ty - node.offsetY) > node.baseSpeed)
        {
            node.hitbox.width = tx - node.offsetX;
            node.hitbox.height = ty - node.offsetY;
            node.setHeading(node.pickDirection(node.currentHeading(), 4));
            run(node, index);
        }
        else
        {
            node.tick(0);
        }
    }

    private boolean isHome(SceneNode node)
    {
        for (int i = 0; i < 5; i++)
        {
            if (scene.nodes[i] == node)
            {
                return true;
            }
        }
        return false;
    }

    private SceneNode nearestAway()
    {
        SceneNode best = scene.nodes[6];
        for (int i = 7; i < 10; i++)
        {
            if (DistanceCalc.between(scene.nodes[i], ball) < DistanceCalc.between(best, ball))
            {
                best = scene.nodes[i];
            }
        }
        return best;
    }

    /** A shot at the goal; the harder the computer, the nearer it goes to the middle. */
    private void shoot(SceneNode node, Point goal, boolean home)
    {
        int spread = home ? GOAL_HALF * 2 : GOAL_HALF * (4 - owner.difficulty) / 2;
        goal.x += random.nextInt(2 * spread + 1) - spread;
        kick(node, (goal.x - node.offsetX) / 6, (goal.y - node.offsetY) / 6);
    }

    private void kick(SceneNode node, int vx, int vy)
    {
        holder = null;
        ballVX = vx;
        ballVY = vy;
        node.counter = 4;
        node.playAnim(3);
    }

    /** The ball goes to the nearest team-mate, whom the user steers from then on. */
    private void pass(SceneNode me)
    {
        me.clearChildren();
        for (int i = 1; i < 5; i++)
        {
            if (scene.nodes[i] != me)
            {
                me.addChild(scene.nodes[i]);
            }
        }
        SceneNode mate = me.children[0];
        kick(me, (mate.offsetX - ball.offsetX) / 6, (mate.offsetY - ball.offsetY) / 6);
        takeControl(mate);
    }

    /** Brings down an opponent who has the ball near the player; the ball runs free. */
    private void tackle(SceneNode me)
    {
        if (holder != null && !isHome(holder) && DistanceCalc.between(me, holder) < 2 * REACH)
        {
            bringDown(holder);
        }
    }

    private void bringDown(SceneNode node)
    {
        node.startFall();
        node.ticksLeft = 10;
        holder = null;
        ballVX = 0;
        ballVY = 0;
    }

    /** The ball stays just ahead of the player who has it. */
    private void carry()
    {
        ball.offsetX = holder.offsetX + (SceneActor.DX[holder.currentHeading()] * 80 >> 8);
        ball.offsetY = holder.offsetY + (SceneActor.DY[holder.currentHeading()] * 80 >> 8);
    }

    private void moveBall()
    {
        ball.tick(0);
        if (holder != null)
        {
            carry();
            // Opponents next to the one with the ball win it now and then: the computer the more
            // often, the harder it is.
            boolean home = isHome(holder);
            for (int i = 0; i < scene.nodes.length && holder != null; i++)
            {
                SceneNode node = scene.nodes[i];
                if ((i < 5) != home && node.actionState != 10 && i != controlled
                        && DistanceCalc.between(node, holder) < REACH
                        && random.nextInt(100) < (home ? 4 + 4 * owner.difficulty : 3))
                {
                    bringDown(holder);
                    holder = node;
                }
            }
            takeControl(holder);
            return;
        }
        ball.offsetX += ballVX;
        ball.offsetY += ballVY;
        ballVX = ballVX * 7 / 8;
        ballVY = ballVY * 7 / 8;
        if (ball.offsetX < 0 || ball.offsetX > PITCH_W)
        {
            ball.offsetX = ball.offsetX < 0 ? -ball.offsetX : 2 * PITCH_W - ball.offsetX;
            ballVX = -ballVX;
        }
        if (ball.offsetY < 0 || ball.offsetY > PITCH_H)
        {
            if (Math.abs(ball.offsetX - PITCH_W / 2) <= GOAL_HALF)
            {
                goal(ball.offsetY < 0 ? 0 : 1);
                return;
            }
            ball.offsetY = ball.offsetY < 0 ? -ball.offsetY : 2 * PITCH_H - ball.offsetY;
            ballVY = -ballVY;
        }
        // The nearest player within reach takes a free ball; one who just kicked it waits.
        int best = REACH;
        for (int i = 0; i < scene.nodes.length; i++)
        {
            SceneNode node = scene.nodes[i];
            int distance = DistanceCalc.between(node, ball);
            if (node.actionState != 10 && node.counter == 0 && distance < best)
            {
                best = distance;
                holder = node;
            }
        }
        takeControl(holder);
    }

    /** The user steers the given home player from now on (keepers aside). */
    private void takeControl(SceneNode node)
    {
        for (int i = 1; i < 5; i++)
        {
            if (scene.nodes[i] == node)
            {
                controlled = i;
            }
        }
    }

    /**
     * Side 0 (home) or 1 (away) scores: the message shows the score until it is closed, and the
     * side that conceded kicks off. A side that has conceded its lives has lost.
     */
    private void goal(int side)
    {
        owner.goals[side]++;
        message = Strings.get(17) + "\u00a4" + owner.goals[0] + " - " + owner.goals[1];
        visible = true;
        if (owner.goals[side] >= owner.lives)
        {
            owner.markFinished();
        }
        kickOff(1 - side);
    }

    public final void paint(Graphics g, int width, int height)
    {
        int left = (width - (PITCH_W >> 4)) / 2;
        int top = (height - (PITCH_H >> 4)) / 2;
        g.setClip(0, 0, width, height);
        g.setColor(0x2E8B2E);
        g.fillRect(0, 0, width, height);
        g.setColor(0xFFFFFF);
        g.drawRect(left, top, PITCH_W >> 4, PITCH_H >> 4);
        g.drawLine(left, top + (PITCH_H >> 5), left + (PITCH_W >> 4), top + (PITCH_H >> 5));
        g.drawArc(left + (PITCH_W >> 5) - 16, top + (PITCH_H >> 5) - 16, 32, 32, 0, 360);
        int mouth = GOAL_HALF >> 4;
        g.drawRect(left + (PITCH_W >> 5) - 2 * mouth, top, 4 * mouth, 24);
        g.drawRect(left + (PITCH_W >> 5) - 2 * mouth, top + (PITCH_H >> 4) - 24, 4 * mouth, 24);
        g.fillRect(left + (PITCH_W >> 5) - mouth, top - 3, 2 * mouth, 3);
        g.fillRect(left + (PITCH_W >> 5) - mouth, top + (PITCH_H >> 4) + 1, 2 * mouth, 3);

        // The players from the back to the front, so nearer ones cover farther ones.
        boolean[] drawn = new boolean[scene.nodes.length];
        for (int n = 0; n < scene.nodes.length; n++)
        {
            int next = -1;
            for (int i = 0; i < scene.nodes.length; i++)
            {
                if (!drawn[i] && (next < 0 || scene.nodes[i].offsetY < scene.nodes[next].offsetY))
                {
                    next = i;
                }
            }
            drawn[next] = true;
            drawNode(g, next, left + (scene.nodes[next].offsetX >> 4), top + (scene.nodes[next].offsetY >> 4));
        }
        CharacterSprites.drawFrame(g, 4, 0, (ball.animTicks >> 1) & 1, left + (ball.offsetX >> 4) - 3,
                top + (ball.offsetY >> 4) - 3);

        SceneNode me = scene.nodes[controlled];
        int x = left + (me.offsetX >> 4);
        int y = top + (me.offsetY >> 4) - 16;
        g.setColor(0xFFFF00);
        g.fillTriangle(x - 3, y - 4, x + 3, y - 4, x, y);
    }

    /** Home players wear set 0, away players set 1 and the keepers set 2; rows are headings. */
    private static void drawNode(Graphics g, int index, int x, int y)
    {
        SceneNode node = scene.nodes[index];
        int set = node.type == 3 ? 2 : (index < 5 ? 0 : 1);
        int first = node.actionState == 10 ? 6 : node.anim;
        CharacterSprites.drawFrame(g, set, node.currentHeading(), first + ((node.animTicks >> 1) & 1), x,
                y + node.rowY - 8);
    }

    /**
     * box draws the open message; scene draws the scene's players as a small line-up below the
     * team choice rows.
     */
    public static void draw(Graphics g, int width, int height, boolean box, boolean withScene)
    {
        if (withScene)
        {
            int top = 96;
            for (int i = 0; i < scene.nodes.length; i++)
            {
                SceneNode node = scene.nodes[i];
                drawNode(g, i, (width - (PITCH_W >> 4)) / 2 + (node.offsetX >> 4),
                        top + node.offsetY * (height - top - 28) / PITCH_H);
            }
        }
        if (box && isDrawable())
        {
            drawMessage(g, message, width, height, true);
        }
    }

    /**
     * Draws text centred on the screen, one line for each part split at character 164, framed in
     * a box when asked.
     */
    public static void drawMessage(Graphics g, String text, int width, int height, boolean framed)
    {
        String[][] lines = ImageLoader.parseRows('\t', '\u00a4', text);
        int lineHeight = BitmapFont.getLineSpacing(0);
        int boxHeight = lines.length * lineHeight + 12;
        int y = (height - boxHeight) / 2;
        g.setClip(0, 0, width, height);
        if (framed)
        {
            g.setColor(0x117606);
            g.fillRect(12, y, width - 24, boxHeight);
            g.setColor(0xEDE74E);
            g.drawRect(12, y, width - 25, boxHeight - 1);
        }
        for (int i = 0; i < lines.length; i++)
        {
            BitmapFont.drawTextCentered(lines[i][0], g, y + 6 + i * lineHeight, 0);
        }
    }

    public static boolean isShowing()
    {
        return message != null;
    }

    public static boolean isDrawable()
    {
        return message != null && visible;
    }

    public static void dismiss()
    {
        message = null;
    }

    public static void clearAll()
    {
        message = null;
        visible = false;
    }

    public static void setVisible(boolean show)
    {
        visible = show;
    }
}
