/*
 * Loads three bitmap glyph sets from packed resource files into static image arrays, each with a
 * 256-entry map from a character's low byte to its image index, then measures and draws strings
 * with them. loadFonts must run before any measuring or drawing, because the arrays start empty.
 * Callers choose the set with a type code: 0 is the plain set, 1 the text set and 2 the big set.
 * Types 1 and 2 are converted to uppercase before lookup. The draw methods pass each character to
 * drawGlyph and add its returned advance to the pen position.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
    private static Image[] plainImages = new Image[138];
    private static Image[] textImages = new Image[81];
    private static Image[] bigImages = new Image[30];
    /**
     * Index is the character code masked to 0 to 255. Codes absent from the resource keep the
     * default 0, so they resolve to image 0.
     */
    private static byte[] plainGlyphMap = new byte[256];
    private static byte[] textGlyphMap = new byte[256];
    private static byte[] bigGlyphMap = new byte[256];
    /**
     * Cleared before loading starts, so later calls skip loading even if an earlier load threw.
     */
    private static boolean needsLoad = true;

    public static void loadFonts()
    {
        if (needsLoad)
        {
			needsLoad = false;
			// Every set is written from slot 0, so its glyph images fill its array in file order.
			loadFontData("/fp.dat", plainGlyphMap, plainImages, 0);
			loadFontData("/ft.dat", textGlyphMap, textImages, 0);
			loadFontData("/fbig.dat", bigGlyphMap, bigImages, 0);
			System.gc();    // run GC
			System.out.println("+++++++++++++++++GOT IT!++++++++++++++++");
        }
    }

    private static void loadFontData(String resourcePath, byte[] mapping, Image[] output, int startIndex)
    {
		// The whole resource is read in one block whose size is taken from available().
		InputStream in = new Object().getClass().getResourceAsStream(resourcePath);
		
		byte[] data = new byte[0];
		
		try
		{
			data = new byte[ in.available() ];
			new DataInputStream(in).readFully(data);
			in.close();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}

		// Each entry is 5 bytes starting at offset 1: a character code, then a 4-byte
		// little-endian start offset of that glyph's PNG data. A glyph ends where the next entry's
		// start offset begins, so the table holds count + 1 start fields.
		int count = data[0] & 255;    // first byte: number of glyphs
		int byteOffset = 2;

		for (int i = 0; i < count; i++)
		{
			int offsetStart = byteOffset + i * 5;
			// For i = 1 this reads bytes 7 to 10, with byte 10 as the high byte. The end value
			// comes from bytes 12 to 15, which belong to the entry for i = 2.
			int startPos = ((data[offsetStart + 3] & 255) << 24) + ((data[offsetStart + 2] & 255) << 16) + ((data[offsetStart + 1] & 255) << 8) + (data[offsetStart] & 255);
			offsetStart += 5;
			int endPos = ((data[offsetStart + 3] & 255) << 24) + ((data[offsetStart + 2] & 255) << 16) + ((data[offsetStart + 1] & 255) << 8) + (data[offsetStart] & 255);

			mapping[(data[byteOffset - 1 + i * 5] & 255)] = (byte)(i + startIndex);

			output[(i + startIndex)] = Image.createImage(data, startPos, endPos - startPos);
		}

		System.out.println("+++++++++++++++++++Completed to read Data!+++++++++++++++++");
    }

    public static int getLineSpacing(int type)
    {
		if (type == 0)
		{
			return 14;
		}
		if (type == 1)
		{
			return 14;
		}
		if (type == 2)
		{
			return 20;
		}
		return 0;
    }

    public static int measureWidth(String text, int type)
    {
		int width = 0;
		Image[] targetArray = null;
		byte[] mapArray = null;

		if (type == 0)
		{
			targetArray = plainImages;
			mapArray = plainGlyphMap;
		}
		else if (type == 1)
		{
			targetArray = textImages;
			mapArray = textGlyphMap;
			text = text.toUpperCase();
		}
		else if (type == 2)
		{
			targetArray = bigImages;
			mapArray = bigGlyphMap;
			text = text.toUpperCase();
		}

		for (int i = 0; i < text.length(); i++)
		{
			// Sums the image widths of the mapped glyphs, using only the low 8 bits of each
			// character.
			width += targetArray[(mapArray[(text.charAt(i) & 255)] & 255)].getWidth();
		}

		return width;
    }

    /**
     * Returns the horizontal advance. leftToRight picks the anchor: TOP|LEFT for left-to-right
     * drawing, or TOP|RIGHT, so x is the glyph's right edge when drawing backwards.
     */
    private static int drawGlyph(Graphics g, int character, int x, int y, int type, boolean leftToRight)
    {
		Image[] targetArray = null;
		byte[] mapArray = null;
		int characterWidth = 0;
		character &= 255;
		// The anchor matters to the right-to-left caller, which passes x as the glyph's right
		// edge.
		int anchor = leftToRight ? Graphics.TOP | Graphics.LEFT : Graphics.TOP | Graphics.RIGHT;

		if (type == 0)
		{
			targetArray = plainImages;
			mapArray = plainGlyphMap;
			characterWidth = 4;
		}
		else if (type == 1)
		{
			targetArray = textImages;
			mapArray = textGlyphMap;
			characterWidth = 5;
		}
		else if (type == 2)
		{
			targetArray = bigImages;
			mapArray = bigGlyphMap;
			characterWidth = 6;
		}
		// A space draws nothing and advances by a fixed width for each set: 4, 5 or 6.
		if (character == 32)    //   ' '
		{
			return characterWidth;
		}
		// In the text set a slash uses the plain glyph, moved 2 pixels down, and advances by that
		// glyph's width.
		if ((character == 47) && (type == 1))    //  '/'
		{
			g.drawImage(plainImages[(plainGlyphMap[character] & 255)], x, y + 2, anchor);
			return plainImages[(plainGlyphMap[character] & 255)].getWidth();
		}
		// The '#' character is drawn with a bold system font in white and advances 9 pixels. The
		// colour and font stay set on g afterwards.
		if (character == 35)    // '#'
		{
			g.setColor(16777215);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
			g.drawChar((char)character, x, y, anchor);
			return 9;
		}

		g.drawImage(targetArray[(mapArray[character] & 255)], x, y, anchor);    // draw character Image on position(x,y)

		return targetArray[(mapArray[character] & 255)].getWidth();
    }

    public static void drawText(String text, Graphics g, int x, int y, int type)
    {
		int length = 0;

		if ((type == 2) || (type == 1))    // fonts 1 and 2 are drawn in uppercase
		{
			text = text.toUpperCase();
		}

		for (int i = 0; i < text.length(); i++)
		{
			// The cast keeps only the low byte of each character before the lookup.
			length += drawGlyph(g, (byte)text.charAt(i), x + length, y, type, true);
		}
    }

    public static void drawTextCentered(String text, Graphics g, int y, int type)
    {
		int width = measureWidth(text, type);
		// The width is capped at the 176-pixel line, so text that is too wide starts at x = 0. A
		// width of 100 gives x = (176 - 100) / 2 = 38.
		if (width > 176)
		{
			width = 176;
		}

		drawText(text, g, (176 - width) / 2, y, type);
    }

    public static void drawTextRightToLeft(String text, Graphics g, int x, int y, int type)
    {
		int length = 0;

		if ((type == 2) || (type == 1))
		{
			text = text.toUpperCase();
		}

		// The loop walks from the last character to the first. x stays the right edge, and each
		// advance moves the pen further left.
		for (int i = text.length(); i > 0; i--)
		{
			length += drawGlyph(g, (byte)text.charAt(i - 1), x - length, y, type, false);
		}
    }

    public static void drawWrappedText(String text, Graphics g, int y, int type)
    {
		int offset = 0;
		int lineHeight = 0;
		Vector splitLines = new Vector();

		if (type == 0)
		{
			lineHeight = 14;
		}
		else if (type == 1)
		{
			lineHeight = 14;
		}
		else if (type == 2)
		{
			lineHeight = 20;
		}

		// Lines split at code 164 only when the whole string is wider than 176. Otherwise the
		// separators stay in the single line drawn.
		if (measureWidth(text, type) > 176)
		{
			for (int i = 0; i < text.length(); i++)
			{
				if ((text.charAt(i) & 255) == 164)
				{
					splitLines.addElement(text.substring(offset, i));
					offset = i + 1;
				}
			}
		}

		splitLines.addElement(text.substring(offset, text.length()));
		for (int idx = 0; idx < splitLines.size(); idx++)
		{
			// With type 0, a wide string "AB", 164, "CD" draws "AB" centred at y and "CD" centred
			// at y + 14.
			drawTextCentered((String)splitLines.elementAt(idx), g, y + idx * lineHeight, type);
		}
    }
}
