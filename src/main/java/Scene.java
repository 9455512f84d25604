/**
 * The players of a match: nodes 0 to 4 are the home side (bottom half, node 0 the keeper), 5 to 9
 * the away side (top half, node 5 the keeper). leftIndex and rightIndex are the two teams.
 */
public final class Scene
{
    public SceneNode[] nodes = new SceneNode[10];
    public int leftIndex = 0;
    public int rightIndex = 1;
    /** The teams whose kits the character frames were decoded in. */
    private int kitLeft = -1;
    private int kitRight = -1;

    public Scene()
    {
        for (int i = 0; i < nodes.length; i++)
        {
            nodes[i] = new SceneNode();
        }
        // Keepers are type 3, so addChild never takes them as pass targets.
        nodes[0].type = 3;
        nodes[5].type = 3;
    }

    /**
     * Sets the two teams and the kick-off places: positions holds x, y pairs of the home side,
     * keeper first, and the away side stands mirrored through the centre spot. The frames are
     * decoded again when the kits change; the team choice's preview and a match's loader thread
     * may lay it out at once, so one waits for the other.
     */
    public final synchronized void layout(int left, int right, int[] positions)
    {
        leftIndex = left;
        rightIndex = right;
        for (int i = 0; i < 5; i++)
        {
            SceneNode home = nodes[i];
            SceneNode away = nodes[i + 5];
            home.startX = positions[2 * i];
            home.startY = positions[2 * i + 1];
            away.startX = DialogRenderer.PITCH_W - home.startX;
            away.startY = DialogRenderer.PITCH_H - home.startY;
            home.homeX = home.startX;
            home.homeY = home.startY;
            away.homeX = away.startX;
            away.homeY = away.startY;
        }
        if (CharacterSprites.frames == null || left != kitLeft || right != kitRight)
        {
            if (CharacterSprites.frames != null)
            {
                CharacterSprites.release();
            }
            CharacterSprites.initialize(left, right);
            kitLeft = left;
            kitRight = right;
        }
    }
}
