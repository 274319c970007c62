/*
 * Supplies tab folder geometry and painting on the shared styled skin, dispatching on the numeric
 * part of the info: fixed sizes and insets, simple borders, the item area background, separators,
 * focus rectangles and drop cues. Several getRect cases borrow fields from the superclass's part 8
 * rectangle and overwrite info.part to 8 in the process. Two static helpers derive an icon size
 * from the toolbar height and read the vertical DPI on win32. Unlisted parts fall back to the
 * superclass for size and decoration, and to null for getRect.
 */
package com.ibm.rcp.swt.swidgets.skins.styled;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Folder skin
 */
public class StyledTabFolderSkin extends AbstractStyledSkin {
	
 
	/**
	 * @param display
	 *            Display
	 */
	public StyledTabFolderSkin(final Display display) {
		super(display);
	}


	/**
	 * @param skinInfo
	 *            SkinInfo
	 * @return Point
	 */
	public Point getSize(final AbstractSkinInfo skinInfo) {

		Point size = null;

		// Only part 107 has a fixed 16x16 size; everything else comes from the superclass.
		switch (skinInfo.part) {
		
		case 107:
			 
			size= new Point (16,16) ;
			break;
			
		default:
			size = super.getSize(skinInfo);
		}

		return size;
	}

	/**
	 * @return int
	 */
	public static int calculateSizeOfIcon() {
		// Toolbar height times the factor, rounded: height 21 gives 16.0, so 16, and height 28
		// gives 21.33, so 21.
		return (int) Math.round(0.7619047619047619
				* StyledToolBarSkin.getToolbarHeight());
	}

	/**
	 * @return int
	 */
	public static int GetDPI() {
		// Only on win32 is the vertical DPI read from the default display; other platforms get -1.
		if ("win32".equals(SWT.getPlatform())) {
			return Display.getDefault().getDPI().y;
		}
		return -1;
	}

	/**
	 * @param skinInfo
	 *            AbstractSkinInfo
	 * @return Rectangle
	 */
	public Rectangle getRect(final AbstractSkinInfo skinInfo) {
		// Parts not listed leave rect null, so null is returned.
		Rectangle rect = null;
		switch (skinInfo.part) {
		case 32:
			rect = super.getRect(skinInfo);
			break;
		case 106:
			// When state bit 4 is set, the width and height are 4; otherwise they are 3.
			rect = ( (skinInfo.state & 4) == 4) ?
					new Rectangle(4, 5, 4, 4)
					: new Rectangle(4, 5, 3, 3);

			break;
		case 108:
			// Cases 108, 111 and 117 overwrite the caller's part with 8 to fetch the superclass's
			// part 8 rectangle, leaving the info at part 8. Case 108 keeps only its y, 111 keeps x
			// and width, and 117 keeps y.
			skinInfo.part = 8;
			rect = super.getRect(skinInfo);
			rect = new Rectangle(0, rect.y, 0, 0);
			break;
		case 109:
			rect = new Rectangle(4, 5, 4, 9);
			break;
		case 110:
			rect = new Rectangle(3, 2, 3, 0);
			break;
		case 111:
			skinInfo.part = 8;
			rect = super.getRect(skinInfo);
			rect = new Rectangle(rect.x, 0, rect.width, 3);
			break;
		case 117:
			skinInfo.part = 8;
			rect = super.getRect(skinInfo);
			rect = new Rectangle(3, rect.y, 4, 3);
			break;
		default:
		}
		return rect;
	}

	/**
	 * @param gc
	 *            GC
	 * @param rect
	 *            Rectangle
	 * @param skinInfo
	 *            SkinInfo
	 */
	public void drawBorder(final GC gc, final Rectangle rect, final AbstractSkinInfo skinInfo) {
		checkGC(gc);
		switch (skinInfo.part) {
		// Parts 32 and 121 share the simple border; other parts draw nothing.
		case 32 :
		case 121 :
			drawSimpleBorder(gc, rect, skinInfo);
			break;
		default:
		}
	}

	/**
	 * @param gc
	 *            GC
	 * @param rect
	 *            Rectangle
	 * @param skinInfo
	 *            SkinInfo
	 */
	public void drawBackground(final GC gc, final Rectangle rect, final AbstractSkinInfo skinInfo) {
		checkGC(gc);
		switch (skinInfo.part) {
		case 113 :
			drawItemAreaBackground(gc, rect, skinInfo);
			break;
		
		default:
			// nothing
		}

	}

	/**
	 * @param gc
	 *            GC
	 * @param rect
	 *            Rectangle
	 * @param skinInfo
	 *            SkinInfo
	 */
	public void drawDecoration(final GC gc, final Rectangle rect, final AbstractSkinInfo skinInfo) {
		checkGC(gc);
		switch (skinInfo.part) {
		case 64 :
			drawSeparator(gc, rect, skinInfo);
			break;
		case 2 :
			drawFocus(gc, rect, skinInfo.state);
			break;
		case 120 :
			drawDropCue(gc, rect,skinInfo.direction);
			break;
		default:
			// Any other decoration part is handled by the superclass.
			super.drawDecoration(gc, rect, skinInfo);
		}
	}

	/**
	 * @param gc
	 *            GC
	 * @param rect
	 *            Rectangle
	 * @param text
	 *            String
	 * @param direction
	 *            int
	 * @param skinInfo
	 *            AbstractSkinInfo
	 */
	public void drawText(final GC gc, final Rectangle rect, final String text, final int direction,
			 final AbstractSkinInfo skinInfo) {
		 // No tab folder text is painted; the call returns at once.
		 return ;
		
	}

	/**
	 * @param gc
	 *            GC
	 * @param rect
	 *            Rectangle
	 * @param image
	 *            Image
	 * @param skinInfo
	 *            AbstractSkinInfo
	 */
	public void drawImage(final GC gc, final Rectangle rect, final Image image,
			final AbstractSkinInfo skinInfo) {
		checkGC(gc);
		// The full image bounds are always scaled to fill rect, whether the image is smaller or
		// larger.
		Rectangle bnd= image.getBounds();
		gc.drawImage(image,
				bnd.x,bnd.y, bnd.width, bnd.height,
				rect.x, rect.y, rect.width, rect.height);
	}

	private void drawItemAreaBackground(final GC gc, final Rectangle rect,
			final AbstractSkinInfo skinInfo) {
		drawSimpleBackground(gc, rect, skinInfo);
	}


 

	/**
	 * @param gc
	 *            GC
	 * @param rect
	 *            Rectangle
	 * @param skinInfo
	 *            AbstractSkinInfo
	 */
	private void drawSeparator(final GC gc, final Rectangle rect, final AbstractSkinInfo skinInfo) {
		// Vertical line in row 0 of borderColor at the info's state index; it runs to y+height
		// inclusive, so it is height+1 pixels long.
		int separatorState = this.getStateIndex(skinInfo);
		gc.setForeground(borderColor[0][separatorState]);
		gc.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height);
	}

	/**
	 * @param gc
	 *            GC
	 * @param rect
	 *            Rectangle
	 * @param state
	 *            int
	 */
	private void drawFocus(final GC gc, final Rectangle rect, final int state) {
		gc.drawFocus(rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * Draws the drop cue; position 1 draws a horizontal cue, anything else
	 * a vertical one.
	 */
	private void drawDropCue(final GC gc, final Rectangle rect, final int position) {
		// Advanced graphics is switched off for the pixel-exact fills, and the caller's setting is
		// restored at the end.
		boolean advanced = gc.getAdvanced();
		gc.setAdvanced(false);
		
		// Position 1 draws a 2-pixel bar from x+2 at y+2, capped at each end by a 6-tall and a
		// 4-tall column. Otherwise it draws a 2-wide vertical bar at x+2 between mirrored caps 6
		// and 4 pixels wide at the top and bottom.
		if (position == 1) {
			gc.setBackground(foregroundColor[0]);
			gc.fillRectangle(rect.x+2, rect.y+2, rect.width-2, 2);
			gc.fillRectangle(rect.x+2, rect.y, 1, 6);
			gc.fillRectangle(rect.x+3, rect.y+1, 1, 4);
			gc.fillRectangle(rect.x+rect.width-1, rect.y, 1, 6);
			gc.fillRectangle(rect.x+rect.width-2, rect.y+1, 1, 4);
		} else {
			gc.setBackground(foregroundColor[0]);
			
			gc.fillRectangle(rect.x, rect.y, 6, 1);
			gc.fillRectangle(rect.x+1, rect.y+1, 4, 1);

			gc.fillRectangle(rect.x, rect.y+rect.height-1, 6, 1);
			gc.fillRectangle(rect.x+1, rect.y+rect.height-2, 4, 1);
			
			gc.fillRectangle(rect.x+2, rect.y+2, 2, rect.height-4);
		}

		gc.setAdvanced(advanced);
	}
	

}
