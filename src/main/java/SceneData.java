/**
 * What a match is started with: the mode and the two teams' indexes.
 */
public final class SceneData
{
    public int mode;
    public int homeTeam;
    public int awayTeam;

    public SceneData(int mode, int homeTeam, int awayTeam)
    {
        this.mode = mode;
        this.homeTeam = homeTeam;
        this.awayTeam = awayTeam;
    }
}
