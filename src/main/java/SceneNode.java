/**
 * Movable scene actor with home, start, end and target positions, speed fields, a cost-based
 * hitbox, and a list of up to ten child nodes kept sorted as they are added. Children go in at the
 * end of the array and are moved back into place by insertion, using their distance from this
 * node, and in some modes the hitbox component 0 first. Moving through setPosition marks the old
 * and new cells when GameMode has pending work, and activates the node when it is in scaled mode.
 * The direction helpers choose the heading with the lowest hitbox cost near a given heading,
 * wrapped into the range 0 to 7.
 */
public class SceneNode extends SceneActor
{
    public boolean active = false;
    public int type = 1;
    public int level = 1;
    public Vector2 view;
    public Vector2 hitbox;
    public SceneNode[] children;
    public int childCount = 0;
    public int childIndex = 0;
    public int widthHint;
    public int heightHint;
    public int homeX;
    public int homeY;
    public int endX;
    public int endY;
    public int startX;
    public int startY;
    public int spawnDelay;
    public int actionState = 0;
    public int targetX;
    public int targetY;
    public int baseSpeed;
    public int scaledSpeed;
    public int counter = 0;
    public int ticksLeft = 0;

    public SceneNode()
    {
        initialize();
    }

    public final void setBaseSpeed(int speed)
    {
        baseSpeed = speed;
        currentSpeed = baseSpeed;
        // Scales by 176/128 with integer division: a base of 84 gives 84 * 176 / 128 = 115.
        scaledSpeed = (baseSpeed * 176 / 128);
    }

    private void initialize()
    {
        setBaseSpeed(84 * ScreenConfig.speedScale);
        children = new SceneNode[11];
        
        // Each scale is taken as a fraction of 128, so a scale of 128 gives 1000.
        hitbox = new Vector2(1000 * ScreenConfig.widthScale >> 7, 1000 * ScreenConfig.heightScale >> 7);
       
        setBounds(DialogRenderer.PITCH_W, DialogRenderer.PITCH_H);
    }

    public final void reset()
    {
        currentSpeed = baseSpeed;
        // A fresh array replaces the old one, so earlier children are no longer referenced.
        children = new SceneNode[11];
        active = false;
        childCount = 0;
        childIndex = 0;
    }

    public final int selectedChildIndex()
    {
        if (childCount != 0){
            return childIndex;
        }
        return -1;
    }

    public final boolean hasNoChildren()
    {
        if (childCount == 0)
        {
            return true;
        }
        return false;
    }

    public final void addChild(SceneNode child)
    {
        // One of the 11 slots always stays free, so a node holds at most 10 children. Nodes of
        // type 3 are never added.
        if (childCount < children.length - 1)
        {
            if (child.type == 3)
            {
                return;
            }
            children[childCount] = child;
            // The sort reads the new child from children[childCount], so the count must go up only
            // after it.
            insertSorted();
            childCount += 1;
        }
    }

    public final void addChildSorted(SceneNode child)
    {
        if (childCount < children.length - 1)
        {
            if (child.type == 3)
            {
                return;
            }
            children[childCount] = child;
            if (GameMode.current() == 1)
            {
                insertSorted();
            }
            else
            {
                insertSortedByDepth();
            }
            childCount += 1;
        }
    }

    private void insertSortedByDepth()
    {
        SceneNode child = children[childCount];
        int dist = DistanceCalc.between(child, this);
        int pos = childCount - 1;
        // Orders by hitbox component 0, highest first. Ties go to the closer node, and a new node
        // is placed after existing nodes that match it exactly.
        while ((pos >= 0) && ((children[pos].hitbox.getComponent(0) < child.hitbox.getComponent(0)) || ((children[pos].hitbox.getComponent(0) == child.hitbox.getComponent(0)) && (DistanceCalc.between(children[pos], this) > dist))))
        {
            children[(pos + 1)] = children[pos];
            pos--;
        }
        children[(pos + 1)] = child;
    }

    private void insertSorted()
    {
        SceneNode child = children[childCount];
        int dist = DistanceCalc.between(child, this);
        int pos = childCount - 1;
        // Ascending distance from this node. A new child at an equal distance goes after the ones
        // already there.
        while (pos >= 0 && DistanceCalc.between(children[pos], this) > dist)
        {
            children[(pos + 1)] = children[pos];
            pos--;
        }
        children[(pos + 1)] = child;
    }

    public final void setView(Vector2 view)
    {
        this.view = view;
        // The given vector is shifted in place and kept by reference, so the caller's object
        // changes too.
        this.view.translate(-offsetX, -offsetY);
    }

    public final void moveToHome()
    {
        setPosition(homeX, homeY);
    }

    public final void moveToStart(int dy)
    {
        setPosition(startX, startY + dy);
    }

    public final void moveToEnd()
    {
        setPosition(endX, endY);
    }

    public final void moveToTarget()
    {
        setPosition(targetX, targetY);
    }

    public final void refreshPosition()
    {
        markVisited(startX, startY);
        markOccupied(startX, startY);
    }

    public final void activate()
    {
        active = true;
    }

    public final void clearMark()
    {
        super.clearMark();
        active = false;
    }

    public final void refresh()
    {
        super.refresh();
        if (scaledMode)
        {
            activate();
        }
    }

    public final void tick(int flag)
    {
        super.tick(flag);
    }

    public final void clearChildren()
    {
        childCount = 0;
        childIndex = 0;
    }

    public final void nextChild()
    {
        // Cycles through the children and wraps to 0. With no children it stays 0.
        if (childIndex < childCount - 1)
        {
            childIndex += 1;
        }
        else
            childIndex = 0;
    }

    public final void moveTo(Point p)
    {
        setPosition(p.x, p.y);
    }

    public final void setPosition(int x, int y)
    {
        
    	// The new cell is marked visited and the mark cleared before the superclass moves the
    	// node.
    	if (GameMode.pendingCount > 0)
        {
            markVisited(x, y);
            clearMark();
        }
        super.setPosition(x, y);
        
    if (scaledMode)
        {
            activate();
        }
    }

    public final void setPositionWithDepth(int x, int y, int heading)
    {
        // Skips the marking and the scaled-mode activation done by setPosition.
        super.setPosition(x, y);
        setHeading(heading);
    }

    public final void onHit(int collisionCode)
    {
        if ((collisionCode == 13) || (collisionCode == 11))
        {
            playAnim(6);
        }
        else
        {
            playAnim(2);
        }
        setHeading(collisionCode);
        // The heading is set to the collision code itself, and the action state becomes 7.
        actionState = 7;
    }

    public final void startFall()
    {
        // Doubles the speed, turns the heading by 26 and sets action state 10.
        currentSpeed = (baseSpeed * 2);
        refresh();
        setHeading(currentHeading() + 26);
        actionState = 10;
    }

    public final boolean isBlocked(int x, int y)
    {
        // A width of -1 makes the hitbox use its own contains test instead of the rectangle check.
        if (hitbox.width == -1)
        {
            return hitbox.contains(x, y);
        }
        return containsPoint(x, y, hitbox.width, hitbox.height);
    }

    public final int findNearestDirection(int heading, int radius)
    {
        return pickDirection(heading, radius);
    }

    public final int pickDirection(int heading, int radius)
    {
        int best = heading;
        // At each distance i the heading + i side is checked before heading - i, and a tie keeps
        // the earlier choice. Costs are asked for headings outside 0 to 7 without wrapping.
        for (int i = 1; i <= radius; i++)
        {
            if (hitbox.cost(best) > hitbox.cost(heading + i))
            {
                best = heading + i;
            }
            if (hitbox.cost(best) > hitbox.cost(heading - i))
            {
                best = heading - i;
            }
        }
        // Only one correction of 8 is applied. For heading 7 and radius 2, a best of 9 becomes 1.
        if (best > 7)
        {
            best -= 8;
        }
        else if (best < 0)
        {
            best += 8;
        }
        return best;
    }

    public final boolean isInRange(int y)
    {
        // The test is strict on both sides and uses twice the current speed. With speed 5 and y =
        // 100, rowY + offsetY must lie between 90 and 110, exclusive.
        if ((rowY + offsetY > y - (currentSpeed << 1)) && (rowY + offsetY < y + (currentSpeed << 1)))
        {
            return true;
        }
        return false;
    }

    public final boolean decrementCounter()
    {
        // Returns true only when called with the counter already at 0. The counter is then held at
        // 0, so 1 gives false and the following call gives true.
        counter -= 1;
        if (counter < 0)
        {
            counter = 0;
            return true;
        }
        return false;
    }
}
