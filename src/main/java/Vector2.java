/**
 * A pair of values: a size (width, height) or an offset.
 */
public final class Vector2
{
    public int width;
    public int height;

    public Vector2(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public final int getComponent(int index)
    {
        return index == 0 ? width : height;
    }

    public final void translate(int dx, int dy)
    {
        width += dx;
        height += dy;
    }

    /**
     * Whether the point lies in the box from 0, 0 to width, height.
     */
    public final boolean contains(int x, int y)
    {
        return x >= 0 && y >= 0 && x < width && y < height;
    }

    /**
     * How badly heading dir (0 up, clockwise in eighths, wrapping) points along this vector: the
     * lowest cost is the heading closest to it.
     */
    public final int cost(int dir)
    {
        dir = ((dir % 8) + 8) % 8;
        return -(SceneActor.DX[dir] * width + SceneActor.DY[dir] * height) >> 8;
    }
}
