import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads and draws the character animation frames and the ball sprite. Frame data are decoded with per-set color
 * palettes.
 */
public final class CharacterSprites
{
	/**
	 * Decoded animation frames, one row per animation set.
	 */
	public static Image[][] frames;
	/**
	 * Holds the palette ids only while initialize runs. loadPalettes reads it, and it is cleared
	 * once frames are loaded.
	 */
	private static int[] paletteIds;

	private static Image ballImage;
	private static boolean initialized = false;
	private static int[] frameCounts;
	/**
	 * Frame slots flagged here get the sheet's blank image instead of decoded pixels.
	 */
	private static boolean[][] sharedFrames;

	/**
	 * Marks the frames that have been drawn.
	 */
	public static boolean[][] frameUsed = new boolean[4][];

	/**
	 * Loads all animation sets, using the given palettes for the first two sets.
	 * 
	 * @param paletteIndex1
	 *            first color palette index to use
	 * @param paletteIndex2
	 *            second color palette index to use
	 */
	public static void initialize(int paletteIndex1, int paletteIndex2)
	{
		// These tables are rebuilt on every call, even when the early return below then skips
		// loading. The frame counts per set are 71, 71, 87 and 70.
		frameUsed[0] = new boolean[71];
		frameUsed[1] = new boolean[71];
		frameUsed[2] = new boolean[87];
		frameUsed[3] = new boolean[70];

		frameCounts = new int[4];
		frameCounts[0] = 71;
		frameCounts[1] = 71;
		frameCounts[3] = 70;
		frameCounts[2] = 87;
		// 90 columns cover the largest set, 87 frames.
		sharedFrames = new boolean[4][90];
		sharedFrames[0][2] = true;
		sharedFrames[0][5] = true;
		sharedFrames[0][8] = true;
		sharedFrames[0][11] = true;
		sharedFrames[0][14] = true;
		sharedFrames[0][17] = true;
		sharedFrames[0][20] = true;
		sharedFrames[0][23] = true;
		sharedFrames[0][26] = true;
		sharedFrames[0][29] = true;
		sharedFrames[0][32] = true;
		sharedFrames[0][35] = true;
		sharedFrames[0][38] = true;
		sharedFrames[0][41] = true;
		sharedFrames[0][44] = true;
		sharedFrames[0][47] = true;
		sharedFrames[0][50] = true;
		sharedFrames[0][56] = true;
		sharedFrames[0][59] = true;
		sharedFrames[0][65] = true;
		sharedFrames[0][68] = true;
		// Sets 0 and 1 share one array, so a flag changed in either applies to both.
		sharedFrames[1] = sharedFrames[0];
		sharedFrames[2][2] = true;
		sharedFrames[2][5] = true;
		sharedFrames[2][7] = true;
		sharedFrames[2][8] = true;
		sharedFrames[2][11] = true;
		sharedFrames[2][12] = true;
		sharedFrames[2][13] = true;
		sharedFrames[2][14] = true;
		sharedFrames[2][15] = true;
		sharedFrames[2][16] = true;
		sharedFrames[2][17] = true;
		sharedFrames[2][20] = true;
		sharedFrames[2][23] = true;
		sharedFrames[2][25] = true;
		sharedFrames[2][26] = true;
		sharedFrames[2][27] = true;
		sharedFrames[2][28] = true;
		sharedFrames[2][29] = true;
		sharedFrames[2][32] = true;
		sharedFrames[2][33] = true;
		sharedFrames[2][34] = true;
		sharedFrames[2][35] = true;
		sharedFrames[2][38] = true;
		sharedFrames[2][41] = true;
		sharedFrames[2][43] = true;
		sharedFrames[2][44] = true;
		sharedFrames[2][47] = true;
		sharedFrames[2][50] = true;
		sharedFrames[2][52] = true;
		sharedFrames[2][56] = true;
		sharedFrames[2][59] = true;
		sharedFrames[2][61] = true;
		sharedFrames[2][62] = true;
		sharedFrames[2][65] = true;
		sharedFrames[2][68] = true;
		sharedFrames[2][70] = true;
		sharedFrames[2][71] = true;
		sharedFrames[2][74] = true;
		sharedFrames[2][75] = true;
		sharedFrames[2][78] = true;
		sharedFrames[2][79] = true;
		sharedFrames[2][80] = true;
		sharedFrames[2][84] = true;
		sharedFrames[2][85] = true;
		sharedFrames[3][2] = true;
		sharedFrames[3][5] = true;
		sharedFrames[3][7] = true;
		sharedFrames[3][8] = true;
		sharedFrames[3][11] = true;
		sharedFrames[3][14] = true;
		sharedFrames[3][16] = true;
		sharedFrames[3][17] = true;
		sharedFrames[3][20] = true;
		sharedFrames[3][23] = true;
		sharedFrames[3][25] = true;
		sharedFrames[3][26] = true;
		sharedFrames[3][29] = true;
		sharedFrames[3][32] = true;
		sharedFrames[3][34] = true;
		sharedFrames[3][35] = true;
		sharedFrames[3][38] = true;
		sharedFrames[3][41] = true;
		sharedFrames[3][43] = true;
		sharedFrames[3][44] = true;
		sharedFrames[3][47] = true;
		sharedFrames[3][50] = true;
		sharedFrames[3][52] = true;
		sharedFrames[3][53] = true;
		sharedFrames[3][56] = true;
		sharedFrames[3][59] = true;
		sharedFrames[3][61] = true;
		sharedFrames[3][62] = true;
		sharedFrames[3][65] = true;
		sharedFrames[3][68] = true;
		if (initialized)
		{
			System.out.println("WARNING - trying reinit animation");
			return;
		}
		// Sets 2 and 3 always use palettes 32 and 33. Only sets 0 and 1 take the caller's
		// palettes. paletteIds must be filled before loadFrames.
		initPaletteIds();
		paletteIds[0] = paletteIndex1;
		paletteIds[1] = paletteIndex2;
		frames = loadFrames();
		paletteIds = null;
		System.gc();
		ballImage = ImageLoader.load("/const_graph/ball.png");
		initialized = true;
		System.out.println("[animation initialized]");
	}

	/**
	 * Release pre-loaded animation data.
	 */
	public static void release()
	{
		// frameUsed and sharedFrames are kept. Only the images and counts are dropped.
		if (!initialized)
		{
			System.out.println("WARNING - recleaning animation");
			return;
		}

		paletteIds = null;
		frames = null;
		initialized = false;
		ballImage = null;
		frameCounts = null;
		System.gc();
		System.out.println("[animation released]");
	}

	/**
	 * header.dat holds two unsigned bytes per frame index. All four sets decode the same pixel
	 * data at the same offset and differ only in palette.
	 */
	private static Image[][] loadFrames()
	{
		System.gc();
		// Width 87 fits the largest set. Slots at or beyond a set's frame count stay null.
		Image[][] images = new Image[4][87];
		byte[] characterData = readResource("/const_graph/characters.dat");
		byte[][] palettes = loadPalettes();
		byte[] characterHeader = readResource("/const_graph/header.dat");

		int imageOffset = 0;
		SpriteSheet sheet = new SpriteSheet(characterData);
		for (int i = 0; i < 87; i++)
		{
			for (int animationSet = 0; animationSet < 4; animationSet++)
			{
				if (sharedFrames[animationSet][i])
				{
					images[animationSet][i] = sheet.blankImage;
				}
				else
				{
					if (frameCounts[animationSet] > i)
					{
						images[animationSet][i] = sheet.decodeImage(palettes[animationSet],
								imageOffset, characterHeader[i * 2] & 255,
								characterHeader[i * 2 + 1] & 255);
					}
				}
			}
			// The offset advances for every frame index, including blank or skipped ones, so later
			// frames stay aligned. Header bytes 10 and 20 move it 10*20 + 20 = 220 bytes.
			imageOffset += ((characterHeader[i * 2] & 255) * (characterHeader[i * 2 + 1] & 255))
					+ (characterHeader[i * 2 + 1] & 255);
		}
		// Frame slots still refer to the blank image after the sheet drops it.
		sheet.blankImage = null;
		System.gc();
		return images;
	}

	private static byte[] readResource(String name)
	{
		return readResourceRange(name, 0, 0);
	}

	/**
	 * The buffer is sized from available() plus startOffset, and data is read starting at
	 * startOffset. length 0 reads everything available. On an exception it is logged and null is
	 * returned if no buffer was created yet.
	 */
	private static byte[] readResourceRange(String name, int startOffset,
			int length)
	{
		byte[] result = null;
		InputStream inputStream = null;
		try
		{
			System.out.println(name);
			// A leading '/' resolves the name from the root of the application's resources.
			inputStream = new Object().getClass()
					.getResourceAsStream(name);
			result = new byte[inputStream.available() + startOffset];
			if (length == 0)
			{
				new DataInputStream(inputStream).readFully(result, startOffset, inputStream.available());
			}
			else
			{
				new DataInputStream(inputStream).readFully(result, startOffset, length);
			}

			inputStream.close();
			System.gc();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return result;
	}

	private static byte[][] loadPalettes()
	{
		byte[][] palettes = new byte[4][769];
		// 26248 = 34 * 772, room for palette ids 0 to 33. Palette 33 starts at byte 25476 and its
		// 768 bytes end at 26244.
		int size = 26248;
		byte[] palettesData = new byte[size];

		InputStream inputStream = null;
		try
		{
			inputStream = new Object().getClass().getResourceAsStream("/palettes.dat");
			int read = inputStream.read(palettesData);
			inputStream.read(palettesData, read, size - read);
			inputStream.close();
			System.gc();
			
			int paletteLength = 768;
			int entryLength = paletteLength + 4;
			for (int j = 0; j < 4; j++)
			{
				// entries are 772 bytes apart; the first 768 bytes are copied after a leading -1
				System.arraycopy(palettesData, entryLength * paletteIds[j], palettes[j], 1, paletteLength);
				// Each palette is 769 bytes: -1 at index 0, then the 768 copied bytes.
				palettes[j][0] = -1;
			}
			System.gc();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return palettes;
	}

	private static void initPaletteIds()
	{
		paletteIds = new int[4];
		paletteIds[2] = 32;
		paletteIds[3] = 33;
	}

	/**
	 * Draws one animation frame, or a cell of the ball sprite when animationSet is 4.
	 * 
	 * @param g
	 *            Graphics to draw on
	 * @param animationSet
	 *            Animation set index which to use; 4 draws the ball
	 * @param level
	 *            row in the frame grid
	 * @param frame
	 *            column in the frame grid
	 * @param x
	 *            x display position to draw on
	 * @param y
	 *            y display position to draw on
	 */
	public static void drawFrame(Graphics g, int animationSet, int level,
			int frame, int x, int y)
	{
		int frameNumber = 0;
		// The ball image is a grid of 7x7 cells. The clip shows one cell and the image is shifted
		// so cell (frame, level) lands at x, y. Level 1, frame 2 draws the image at x-14, y-7. The
		// clip is then reset to the full screen.
		if (animationSet == 4)
		{
			g.setClip(x, y, 7, 7);
			g.drawImage(ballImage, x - (frame * 7), y - (level * 7),
					Graphics.LEFT | Graphics.TOP);
			g.setClip(0, 0, 176, 208);
			return;
		}
		try
		{
			// Every frame of a set is placed using frame 0's size: centred on x, with its bottom
			// edge 8 px below y.
			int xp = x - (frames[animationSet][0].getWidth() >> 1);
			int yp = y - ((frames[animationSet][0].getHeight()) - 8);
			// Frames are laid out in rows of 9, so level 2, frame 3 is frame 21.
			frameNumber = level * 9 + frame;
			frameUsed[animationSet][frameNumber] = true;

			g.drawImage(frames[animationSet][frameNumber], xp, yp,
					Graphics.LEFT | Graphics.TOP);
		}
		catch (Exception e)
		{
			System.out.println("image not loaded - " + animationSet + " - "
					+ frameNumber);
			return;
		}
		// Frames 2 px wide or narrower are reported as not loaded.
		if (frames[animationSet][frameNumber].getWidth() <= 2)
		{
			System.out.println("image not loaded - " + animationSet + " - "
					+ frameNumber);
		}
	}
}
