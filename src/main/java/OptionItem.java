/*
 * Menu row that shows a label with one value picked from a list of options, each option paired
 * with an image that may be null. Actions 3 and 4 step the selection left or right with
 * wraparound. A step skips the index currently chosen by the other option row in slot 0 or 1 of
 * the owning menu, so the two rows cannot settle on the same value. drawItem draws the row and its
 * arrows, and when arrowState is 1 or 2 it also feeds the selection into the shared DialogRenderer
 * scene and redraws it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionItem extends MenuEntry
{
    private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private String label;
    private Vector options = new Vector();
    public Vector optionImages = new Vector();
    public int selectedIndex = 0;
    public byte arrowState = 0;
    public byte imageMode = 0;
    public boolean selected = false;
    private ItemMenu owner;

    public final void drawHighlighted(Graphics g, int y)
    {
    }

    public final boolean isSelectable()
    {
		return true;
    }

    public final void setSelected(boolean e)
    {
		selected = e;
    }

    public final boolean isSelected()
    {
		return selected;
    }

    public OptionItem(String lbl, ItemMenu owner)
    {
		label = lbl;
		this.owner = owner;
    }

    public final void addOption(String opt, Image img)
    {
		options.addElement(opt);
		// Both vectors grow together, so selectedIndex indexes the option text and its image
		// alike.
		optionImages.addElement(img);
    }

    public final void selectIndex(int index, boolean apply)
    {
		if (apply)
		{
			selectedIndex = index;
		}
    }

    private boolean sharesIndexWithPeer()
    {
		if (owner != null)
		{
			int other = 0;
			// The peer is slot 1 when this item is slot 0, and slot 0 otherwise. The peer is cast
			// to OptionItem.
			if (equals(owner.getItem(0)))
			{
				other = 1;
			}
			if (selectedIndex == ((OptionItem)owner.getItem(other)).selectedIndex)
			{
				return true;
			}
			return false;
		}
		return false;
    }

    public final boolean onKey(int action)
    {
		switch (action)
		{
			case 3:
				selectedIndex -= 1;
				if (selectedIndex < 0)
				{
					selectedIndex = options.size() - 1;
				}
				// With 4 options and the peer at 2, moving left from 3 lands on 2, which the peer
				// holds, so the selection moves on to 1. Only one extra step is taken.
				if (sharesIndexWithPeer())
				{
					selectedIndex -= 1;
					if (selectedIndex < 0)
					{
						selectedIndex = options.size() - 1;
					}
				}
				break;
			case 4:
				selectedIndex += 1;
				if (selectedIndex >= options.size())
				{
					selectedIndex = 0;
				}
				if (sharesIndexWithPeer())
				{
					selectedIndex += 1;
					if (selectedIndex >= options.size())
					{
						selectedIndex = 0;
					}
				}
				break;
		}

		// Always returns false, whatever the action.
		return false;
    }

    public final void drawItem(Graphics g, int screenWidth, int screenHeight, int reserved, int startY)
    {
    	
		g.setColor(0);
		g.setFont(font);
		g.setClip(0, 0, 176, 208);
		if (selected)
		{
			g.drawImage(GameImages.menuSelectedImage, 0, startY, 0);    // draw Background Images
		}
		else
		{
			g.drawImage(GameImages.menuUnselectedImage, GameImages.menuSelectedImage.getWidth() - GameImages.menuUnselectedImage.getWidth(), startY, 0);
		}
		String text = label + " " + options.elementAt(selectedIndex);

		// The text starts at x = 59. When it is wider than the 117 pixels to the right edge it is
		// left-aligned there, otherwise it is centred in that span. A 57-pixel text starts at 59 +
		// 30 = 89.
		if (59 + (BitmapFont.measureWidth(text, 0)) > 176)
		{
			BitmapFont.drawText(text, g, 59, 2 + startY, 0);
		}
		else
		{
			BitmapFont.drawText(text, g, 59 + (117 - BitmapFont.measureWidth(text, 0)) / 2, 2 + startY, 0);
		}

		if ((arrowState >= 1) && (arrowState <= 2))
		{
			if (arrowState == 1)
			{
				// arrowState 1 drives the scene's left index and 2 its right index. The other
				// index keeps its current scene value.
				DialogRenderer.scene.leftIndex = selectedIndex;
				DialogRenderer.scene.layout(selectedIndex, DialogRenderer.scene.rightIndex, DialogRenderer.layoutBuffer);
			}
			else
			{
				DialogRenderer.scene.rightIndex = selectedIndex;
				DialogRenderer.scene.layout(DialogRenderer.scene.leftIndex, selectedIndex, DialogRenderer.layoutBuffer);
			}
			for (int i = 0; i < DialogRenderer.scene.nodes.length; i++)
			{
				// Every node is put back at its start position. Nodes in scaled mode get ten times
				// their scaled speed.
				DialogRenderer.scene.nodes[i].setPosition(DialogRenderer.scene.nodes[i].startX, DialogRenderer.scene.nodes[i].startY);
				if (!DialogRenderer.scene.nodes[i].scaledMode)
				{
					DialogRenderer.scene.nodes[i].currentSpeed = DialogRenderer.scene.nodes[i].baseSpeed;
				}
				else
				{
					DialogRenderer.scene.nodes[i].currentSpeed = 10 * DialogRenderer.scene.nodes[i].scaledSpeed;
				}
			}
			DialogRenderer.draw(g, screenWidth, screenHeight, true, true);
		}
		if (options.size() > 1)    // draw the left and right arrows
		{
			int h = GameImages.arrowImage.getHeight();
			// The arrow image is a strip of four equal frames. The left clip shows frame 0 at x =
			// 49. The right copy is drawn one frame-width further left, so its clip shows frame 1
			// at the right screen edge.
			int w = GameImages.arrowImage.getWidth() / 4;
			
			
			// Each arrow is centred vertically in the row background.
			g.setClip(49, startY + (GameImages.menuSelectedImage.getHeight() - GameImages.arrowImage.getHeight()) / 2, w, h);
			g.drawImage(GameImages.arrowImage, 49, startY + (GameImages.menuSelectedImage.getHeight() - GameImages.arrowImage.getHeight()) / 2, 0);
			g.setClip(screenWidth - w, startY + (GameImages.menuSelectedImage.getHeight() - GameImages.arrowImage.getHeight()) / 2, w, h);
			g.drawImage(GameImages.arrowImage, screenWidth - w - w, startY + (GameImages.menuSelectedImage.getHeight() - GameImages.arrowImage.getHeight()) / 2, 0);
			g.setClip(0, 0, 176, 208);
		}

		if (imageMode == 1)
		{
			Image image = (Image)optionImages.elementAt(selectedIndex);
			if (image != null)
			{
				// Drawn 5 pixels above the row; getHeight adds those 5 pixels.
				g.drawImage(image, 0, startY - 5, 0);
			}
		}
    }

    public final int getHeight()
    {
		return GameImages.menuSelectedImage.getHeight() + 5;
    }
}
