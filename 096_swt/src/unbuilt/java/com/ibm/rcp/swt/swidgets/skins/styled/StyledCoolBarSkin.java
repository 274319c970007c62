/*
 * Supplies SCoolBar sizes and rectangles as fixed constants chosen by info.part and returns null
 * for parts it does not list. It draws the chevron and gripper decorations itself, sends borders
 * and backgrounds to the inherited simple helpers, and does nothing for text and images.
 * SCoolBarSkinInfo's BORDER (5) and MARGINS (11) hide the AbstractSkinInfo values 32 and 16, so
 * callers must set part to this class's constants for these switches to match.
 */
package com.ibm.rcp.swt.swidgets.skins.styled;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.SCoolBarSkinInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Skin class of the {@link SCoolBar} according to the implementation of the {@link StyledCoolBarRenderer}.
 * 
 */
public class StyledCoolBarSkin extends AbstractStyledSkin {

	/**
	 * Creates this skin.
	 * 
	 * @param display The display.
	 */
	public StyledCoolBarSkin(Display display) {
		super(display);
	}

	/**
	 * {@inheritDoc}
	 */
	public Rectangle getInsets(AbstractSkinInfo sb) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public Point getSize(AbstractSkinInfo sb) {
		// Any part not listed falls through to null, so callers must handle a missing size.
		switch (sb.part) {
			case SCoolBarSkinInfo.DEFAULT_CHEVRON:
				return new Point(15, 18);
			case SCoolBarSkinInfo.ITEM_MIN_SIZE:
				return new Point(26, 26);
			case SCoolBarSkinInfo.ITEM_MAX_SIZE:
				return new Point(-1, -1);
			case SCoolBarSkinInfo.DEFAULT_GRIPPER:
				return new Point(10, -1);
		}

		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public Rectangle getRect(AbstractSkinInfo sb) {
		// Parts other than these four yield null rather than an empty rectangle.
		switch (sb.part) {
			case SCoolBarSkinInfo.BORDER:
				return new Rectangle(0, 0, 1, 0);
			case SCoolBarSkinInfo.MARGINS:
				return new Rectangle(0,0,0,0);
			case SCoolBarSkinInfo.CHEVRON_INSETS:
				return new Rectangle(3, 8, 4, 3);
			case SCoolBarSkinInfo.ITEM_BORDER:
				return new Rectangle(0, 0, 2, 0);
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public void drawBorder(GC gc, Rectangle r, AbstractSkinInfo sb) {
		drawSimpleBorder(gc, r, sb);
	}

	/**
	 * {@inheritDoc}
	 */
	public void drawBackground(GC gc, Rectangle r, AbstractSkinInfo sb) {
		drawSimpleBackground(gc, r, sb);
	}

	/**
	 * Draws two five-pixel-wide V shapes around the centre point. For rect (0,0,15,18) the centre
	 * is (7,9): the upper V is (5,8),(9,8),(6,9),(8,9),(7,10) and the lower V is
	 * (5,12),(9,12),(6,13),(8,13),(7,14).
	 */
	private void drawChevron(GC gc, Rectangle rect, int state) {

		/*
		 * Two stacked downward chevrons, drawn point by point
		 * around the center of the rectangle.
		 */

		int x = 0;
		int y = 0;


		gc.setForeground(Display.getDefault().getSystemColor(
				SWT.COLOR_DARK_GRAY));
		/* line 0 */
		gc.drawPoint(rect.x + rect.width / 2 -2 + x, rect.y + rect.height / 2-1 + y);
		gc.drawPoint(rect.x + rect.width / 2 +2 + x, rect.y + rect.height / 2-1 + y);
		/* line 1 */
		gc.drawPoint(rect.x + rect.width / 2 -1 + x, rect.y + rect.height / 2-0 + y);
		gc.drawPoint(rect.x + rect.width / 2 +1 + x, rect.y + rect.height / 2-0 + y);
		/* line 2 */
		gc.drawPoint(rect.x + rect.width / 2+x, rect.y + rect.height / 2+1 + y);
		/* line 3 */
		gc.drawPoint(rect.x + rect.width / 2 -2+x, rect.y + rect.height / 2+3 + y);
		gc.drawPoint(rect.x + rect.width / 2 +2+x, rect.y + rect.height / 2+3 + y);
		/* line 4 */
		gc.drawPoint(rect.x + rect.width / 2 -1+x, rect.y + rect.height / 2+4 + y);
		gc.drawPoint(rect.x + rect.width / 2 +1+x, rect.y + rect.height / 2+4 + y);
		/* line 5 */
		gc.drawPoint(rect.x + rect.width / 2+x, rect.y + rect.height / 2+5 + y);

	}

	private void drawGripper(GC gc, Rectangle rect, int state) {
		// The outline is 65% of the height, truncated, and centred vertically. For height 26, h =
		// 16 and y = rect.y + 13 - 8 = rect.y + 5; with width 10 the round rectangle starts 2
		// pixels in and is 3 pixels wide.
		int h = (int) (rect.height * .65f);
		int y = rect.y + rect.height/2 - h/2;

		gc.setForeground(display.getSystemColor(
				SWT.COLOR_WIDGET_DARK_SHADOW));

		gc.drawRoundRectangle(rect.x +2, y, rect.width-7, h, 2, 2);
	}

	/**
	 * {@inheritDoc}
	 */
	public void drawDecoration(GC gc, Rectangle rect, AbstractSkinInfo sb) {
		// checkGC runs before any part is drawn; parts other than the chevron and gripper draw
		// nothing.
		checkGC(gc);
		switch (sb.part) {
			case SCoolBarSkinInfo.DEFAULT_CHEVRON :
				drawChevron(gc, rect, sb.state);
				break;
			case SCoolBarSkinInfo.DEFAULT_GRIPPER :
				drawGripper(gc, rect, sb.state);
				break;
		}
	}

	/**
	 * Empty implementation, not necessary.
	 */
	public void drawText(GC gc, Rectangle r, String text, int align, AbstractSkinInfo sb) {
	}

	/**
	 * Empty implementation, not necessary.
	 */
	public void drawImage(GC gc, Rectangle rect, Image image, AbstractSkinInfo sb) {
	}

}
