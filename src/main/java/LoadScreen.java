/*
 * Builds the game on a background thread and stands in for it until the thread finishes.
 * startLoading sets the loading flag and starts run, which calls loadGame and then clears the
 * flag. While the flag is set, tick does nothing, keys are ignored, team parameters are frozen and
 * paint shows a loading picture with animated dots. After that, tick and paint go to the
 * DialogRenderer built by loadGame. Whether savedState is null decides between restoring a saved
 * match and starting a new one from SaveData settings.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadScreen extends GameScreen
    implements Runnable
{
    private boolean loading = false;
    /**
     * Cleared by a pause during loading, so onShow does not start music until resume sets it
     * again.
     */
    private boolean active = true;
    /**
     * Slot 0 holds the home team and slot 1 the away team. loadGame passes both to the game as
     * values 0 and 1.
     */
    private int[] startParams = new int[2];
    public DialogRenderer game;
    public boolean finished = false;
    private int dotTicks = 0;
    public byte[] savedState = null;

    public LoadScreen(int screenWidth, int screenHeight)
    {
        super(screenWidth, screenHeight);
    }

    public final void setHomeTeam(int team)
    {
        setParam(0, team);
    }

    public final void setAwayTeam(int team)
    {
        setParam(1, team);
    }

    private void setParam(int slot, int value)
    {
        // Changes are ignored while the loading thread may be reading startParams.
        if (loading)
        {
            return;
        }
        startParams[slot] = value;
    }

    public final void pause()
    {
        // During loading only the active flag is cleared, and the superclass pause is skipped.
        if (!loading)
        {
            super.pause();
        }
        else
        {
            active = false;
        } 
    }

    public final void resume()
    {
        active = true;
        if (!loading)
        {
            super.resume();
        }
    }

    public final void startLoading()
    {
        if (loading)
        {
            return;
        }
        // The flag is set before the thread starts, so a second call during loading returns at
        // once.
        loading = true;
        new Thread(this).start();
    }

    private void loadGame()
    {
    	try
    	{
    		game = new DialogRenderer(this);
    	
	        game.setValue(0, startParams[0]);
       	 	game.setValue(1, startParams[1]);
        	finished = false;
	        
	        // When restoring, super.load runs before game.init. For a new game, game.init runs
	        // first, then super.load and startGame.
	        if (savedState != null)
    	    {
        	    super.load(this);
            	savedState = null;
    	        setParam(0, startParams[0]);
        	    setParam(1, startParams[1]);
            	LogoCatalog.getInstance();
	            game.init();
    	    }
        	else
	        {
    	        SaveData cfg = SaveData.getInstance();
            	int value;
	            
    	        // Settings value 2 maps to difficulty 0 to 2 unchanged. Any other value gives 3.
    	        switch (cfg.readInt(2))
        	    {
	                case 0:
    	                value = 0;
        	            break;
            	    case 1:
                	    value = 1;
	                    break;
    	            case 2:
        	            value = 2;
            	        break;
                default:
	                    value = 3;
    	        }
				
	            difficulty = value;

				
        	    // Settings value 4 gives speed 0 to 6 unchanged. Any other value gives 3.
        	    switch (cfg.readInt(4))
            	{
                case 0:
	                value = 0;
    	            break;
        	    case 1:
            	    value = 1;
	                break;
    	        case 2:
        	        value = 2;
            	    break;
                case 3:
	                value = 3;
    	            break;
        	    case 4:
            	    value = 4;
	                break;
    	        case 5:
        	        value = 5;
            	    break;
                case 6:
                    value = 6;
                    break;
                default:
	                value = 3;
    	        }

        	    setSpeed(value);

        	    // Settings value 3 picks the number of lives: 0 gives 3, 1 gives 5, 2 gives 10,
        	    // and anything else gives 3.
        	    switch (cfg.readInt(3))
            	{
                case 0:
	                value = 3;
    	            break;
        	    case 1:
            	    value = 5;
	                break;
                case 2:
                    value = 10;
                    break;
    	        default:
        	        value = 3;
            	}

	            setLives(value);
    	        game.init();
        	    super.load(this);
            	startGame();
	        }
		}
		catch(Exception e)
		{
			System.out.println("102+"+e);
			e.printStackTrace();
		}
    }

    public final void tick()
    {
        if (loading)
        {
            return;
        }
        super.tick();
        game.update();
    }

    public final void paint(Graphics g, int screenWidth, int screenHeight)
    {
    	try
    	{
	        if (loading)
	        {
	            // The loading picture is created on the first loading frame, after a GC pass, and
	            // stays cached in the shared field.
	            if (GameImages.loadingImage == null)
	            {
					System.gc();
	                GameImages.loadingImage = Image.createImage("/load.png");
	                System.err.println("lolad make++++");
	            }
	            if (GameImages.loadingImage != null)
	            {
	                g.drawImage(GameImages.loadingImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	            }
	            // The footer sits at the bottom-left corner.
	            g.drawImage(GameImages.footerImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
	            g.setColor(7829367);
	            dotTicks++;
	            String loadingText = Strings.get(26);
	            String dots = "..........";
	            // The number of dots is (dotTicks >> 1) % 10, so one dot is added every two frames
	            // and the count wraps from 9 back to 0. For dotTicks = 7 three dots show. The text
	            // sits midway between the top of the footer and a 14-pixel line.
	            BitmapFont.drawText(loadingText + dots.substring(0, (dotTicks >> 1) % dots.length()), g, 2, screenHeight - (GameImages.footerImage.getHeight() + 14) / 2, 0);
	        }
	        else
        	{
	            // The first frame after loading drops the cached picture so its memory can be
	            // reclaimed.
	            if (GameImages.loadingImage != null)
	            {
	                GameImages.loadingImage = null;
	                System.gc();
	                System.err.println("lolad kill++++");
        	    }
	            game.paint(g, screenWidth, screenHeight);
	        }
	    }
		catch (Exception ex)
        {
            System.out.println("1+"+ex);
            ex.printStackTrace();
        }           	        
    }

    public final boolean keyPressed(int keyCode, int action)
    {
        if (loading)
        {
            return true;
        }
        // Only action 0 is handled, but every key is reported as consumed.
        if (action != 0)
        {
            return true;
        }

        // The digits 2, 8, 4, 6 and 5 share actions with negative codes -1 to -5.
        if ((keyCode == -5) || (keyCode == Canvas.KEY_NUM5))
        {
            // The game key codes used are 9 for fire, 10 for 0, 11 for star, and 1 to 4 for up,
            // down, left and right.
            pressKey(9);
        }
        else
        {if (keyCode == Canvas.KEY_NUM0)
            {
                pressKey(10);
            }
            else if (keyCode == Canvas.KEY_STAR)
            {
                pressKey(11);
            }
            else if ((keyCode == -1) || (keyCode == Canvas.KEY_NUM2))
            {
                pressKey(1);
            }
            else if ((keyCode == -2) || (keyCode == Canvas.KEY_NUM8))
            {
                pressKey(2);
            }
            else if ((keyCode == -3) || (keyCode == Canvas.KEY_NUM4))
            {
                pressKey(3);
            }
            else if ((keyCode == -4) || (keyCode == Canvas.KEY_NUM6))
            {
                pressKey(4);
            }
        }

        return true;
    }
	
	public final void release()
	{
		super.release();
		// The static DialogRenderer state is cleared and hidden too, so the next match starts
		// empty.
		DialogRenderer.clearAll();
		DialogRenderer.setVisible(false);
		game = null;
		
		System.gc();
	}

    public final void markFinished()
    {
        finished = true;
    }

    public final void run()
    {
        loadGame();
        // The flag is cleared only after loadGame returns, so tick and paint keep away from game
        // while it is being built.
        loading = false;
    }

    public final void onShow()
    {
        if (active)
        {
            MusicPlayer.getInstance().play();
        }
    }

    public static void playMusic()
    {
        MusicPlayer.getInstance().resume();
    }

    public static void stopMusic()
    {
        MusicPlayer.getInstance().stop();
    }
}
