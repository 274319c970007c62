/*
 * Supplies menu geometry and painting on top of the shared styled skin. getRect and getSize return
 * insets and fixed sizes keyed by the numeric part of an SMenuSkinInfo, and the draw methods
 * dispatch on that same part to private painters. Colours come from the inherited borderColor,
 * bgColor, bgGradColor and foregroundColor tables. The separator and gripper painters write the
 * widget shadow system colour into empty border entries, so those defaults stay in the tables for
 * later calls. Info objects of any other type get default results and no drawing.
 */
package com.ibm.rcp.swt.swidgets.skins.styled;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.SMenuSkinInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Menu skin
 */
public class StyledMenuSkin extends AbstractStyledSkin {

	/**
	 * Vertical step added after each dot set in drawGripper. Together with the one-pixel step
	 * taken inside a set, each set starts 4 pixels below the previous one.
	 */
	private static final int GRIPPER_DOT_HEIGHT = 2;

	private static final int GRIPPER_DOT_WIDTH = 2;

	private static final int GRIPPER_DOT_GAP = 2;

	/**
	 * @param display
	 *            Display
	 */
	public StyledMenuSkin(Display display) {
		super(display);
	}

	/**
	 * @param info
	 *            AbstractSkinInfo
	 * @return Rectangle
	 */
	@Override
	public Rectangle getRect(AbstractSkinInfo info) {
		// Returned unchanged for non-menu info and for parts not listed below.
		Rectangle rect = new Rectangle(1, 1, 1, 1);

		if (!(info instanceof SMenuSkinInfo)) {
			return rect;
		}

		AbstractSkinInfo skinInfo = (SMenuSkinInfo) info;
		switch (skinInfo.part) {
		case 1:
			rect = new Rectangle(0, 5, 0, 0);
			break;
		case 9:
			rect = new Rectangle(0, 5, 0, 5);
			break;
		case 10:
			// Rewrites the caller's part to 8 so the superclass computes part 8's rectangle; the
			// info stays at part 8 after the call. If that rectangle is empty, (4,2,3,2) is used.
			skinInfo.part = 8;
			rect = super.getRect(skinInfo);
			if (rect.isEmpty()) {
				rect = new Rectangle(4, 2, 3, 2);
			}
			break;
		case 11:
			// Same pattern with part 16 and fallback (2,2,0,0); as the last case it needs no
			// break.
			skinInfo.part = 16;
			rect = super.getRect(skinInfo);
			if (rect.isEmpty()) {
				rect = new Rectangle(2, 2, 0, 0);
			}
		}

		return rect;
	}

	/**
	 * @param info
	 *            AbstractSkinInfo
	 * @return Point
	 */
	@Override
	public Point getSize(AbstractSkinInfo info) {
		// Non-menu info and unlisted parts yield (0,0).
		Point size = new Point(0, 0);

		if (!(info instanceof SMenuSkinInfo)) {
			return size;
		}

		switch (((SMenuSkinInfo) info).part) {
		case 4:
			size = new Point(4, -1);
			break;
		case 5:
			// Width comes from borderWidth[3][0] and height from borderWidth[0][0], each raised to
			// 1 when zero; for example, widths 0 and 2 give (1,2).
			int width = borderWidth[3][0];
			if (width == 0) {
				width = 1;
			}
			int height = borderWidth[0][0];
			if (height == 0) {
				height = 1;
			}
			size = new Point(width, height);
			break;
		case 3:
			size = new Point(4, 8);
			break;
		case 14:
			size = new Point(7, 7);
			break;
		case 15:
			size = new Point(5, 3);
			break;
		case 1:
			size = new Point(2, 2);
			break;
		}

		return size;
	}

	/**
	 * @param gc
	 *            GC
	 * @param rect
	 *            Rectangle
	 * @param info
	 *            AbstractSkinInfo
	 */
	@Override
	public void drawBorder(GC gc, Rectangle rect, AbstractSkinInfo info) {
		// Only part 5 gets a border; there is no type check here, so any AbstractSkinInfo with
		// part 5 qualifies.
		if (info.part == 5) {
			drawSimpleBorder(gc, rect, info);
		}
	}

	/**
	 * @param gc
	 *            GC
	 * @param rect
	 *            Rectangle
	 * @param info
	 *            AbstractSkinInfo
	 */
	@Override
	public void drawBackground(GC gc, Rectangle rect, AbstractSkinInfo info) {
		checkGC(gc);

		if (!(info instanceof SMenuSkinInfo)) {
			return;
		}

		AbstractSkinInfo skinInfo = (SMenuSkinInfo) info;
		switch (skinInfo.part) {
		case 8:
			drawImageBackground(gc, rect, skinInfo);
			break;
		case 16:
			drawParentBackground(gc, rect, skinInfo);
			break;
		case 18:
			drawGlobalItemBackground(gc, rect, skinInfo);
			break;
		}
	}

	/**
	 * @param gc
	 *            GC
	 * @param rect
	 *            Rectangle
	 * @param info
	 *            AbstractSkinInfo
	 */
	@Override
	public void drawDecoration(GC gc, Rectangle rect, AbstractSkinInfo info) {
		checkGC(gc);

		if (!(info instanceof SMenuSkinInfo)) {
			return;
		}

		SMenuSkinInfo skinInfo = (SMenuSkinInfo) info;
		// The scroller case reads direction, which is available only after the cast to
		// SMenuSkinInfo.
		switch (info.part) {
		case 1:
			drawSeparator(gc, rect, skinInfo.state);
			break;
		case 4:
			drawGripper(gc, rect, skinInfo.state);
			break;
		case 15:
			drawScroller(gc, rect, skinInfo.direction);
			break;
		case 21:
			drawDragLine(gc, rect);
			break;
		}
	}

	/**
	 * @param gc
	 *            GC
	 * @param rect
	 *            Rectangle
	 * @param text
	 *            String
	 * @param state
	 *            int
	 * @param info
	 *            AbstractSkinInfo
	 */
	@Override
	public void drawText(GC gc, Rectangle rect, String text, int state,
			AbstractSkinInfo info) {
		// Menu text is not painted by this skin; the GC is left untouched.
		return;

	}

	/**
	 * @param gc
	 *            GC
	 * @param rect
	 *            Rectangle
	 * @param image
	 *            Image
	 * @param info
	 *            AbstractSkinInfo
	 */
	@Override
	public void drawImage(GC gc, Rectangle rect, Image image,
			AbstractSkinInfo info) {
		checkGC(gc);
		// An image that fits is drawn at its natural size at the rect's top-left corner. One
		// larger in either dimension is scaled to the rect: 16x16 into 20x20 stays unscaled, while
		// 24x16 into 20x20 becomes 20x20.
		if (image.getBounds().width <= rect.width
				&& image.getBounds().height <= rect.height) {
			gc.drawImage(image, rect.x, rect.y);
		} else {
			gc
					.drawImage(
							image,
							0,
							0,
							image.getBounds().width,
							image.getBounds().height,
							rect.x,
							rect.y,
							rect.width,
							rect.height);
		}
	}

	private void drawParentBackground(GC gc, Rectangle rect,
			AbstractSkinInfo info) {
		// Fill colour precedence is the last colour of the first gradient row, then bgColor[0],
		// then the list background system colour.
		if (bgGradColor[0] != null) {
			gc
					.setBackground(bgGradColor[0][bgGradColor[0].length - 1]);
		} else if (bgColor[0] != null) {
			gc.setBackground(bgColor[0]);
		} else {
			gc.setBackground(display
					.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		}
		gc.fillRectangle(rect.x, rect.y, rect.width, rect.height);
	}

	private void drawGlobalItemBackground(GC gc, Rectangle rect,
			AbstractSkinInfo info) {
		drawSimpleBackground(gc, rect, info);
	}

	private void drawImageBackground(GC gc, Rectangle rect,
			AbstractSkinInfo info) {
		checkGC(gc);
		// With no borderColor[3][1] the area is left unpainted.
		if (borderColor[3][1] != null) {
			gc.setBackground(borderColor[3][1]);
			gc.fillRectangle(rect);
		}
	}

	private void drawSeparator(GC gc, Rectangle rect, int state) {
		// Two rows of horizontal gradients, the second one pixel lower. In the first row
		// borderColor[1][0] runs to borderColor[3][0] at the centre and back; in the second,
		// borderColor[1][0] runs to white and back. With an odd width the last column is not
		// covered, e.g. width 101 paints 100.
		int halfWidth = rect.width / 2, halfHeight = rect.height / 2;

		Color white = display.getSystemColor(SWT.COLOR_WHITE);
		// Missing entries are replaced with the shadow colour and stored back into the shared
		// table.
		if (borderColor[3][0] == null) {
			borderColor[3][0] = display
					.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		}
		if (borderColor[1][0] == null) {
			borderColor[1][0] = display
					.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		}
		gc.setForeground(borderColor[1][0]);
		gc.setBackground(borderColor[3][0]);
		gc.fillGradientRectangle(rect.x, rect.y, halfWidth, halfHeight, false);
		gc.setForeground(borderColor[3][0]);
		gc.setBackground(borderColor[1][0]);
		gc.fillGradientRectangle(rect.x + halfWidth, rect.y, halfWidth,
				halfHeight, false);
		gc.setForeground(borderColor[1][0]);
		gc.setBackground(white);
		gc.fillGradientRectangle(rect.x, rect.y + 1, halfWidth, halfHeight,
				false);
		gc.setForeground(white);
		gc.setBackground(borderColor[1][0]);
		gc.fillGradientRectangle(rect.x + halfWidth, rect.y + 1, halfWidth,
				halfHeight, false);
	}

	private void drawScroller(GC gc, Rectangle rect, int direction) {
		gc.setBackground(foregroundColor[0]);
		int[] points = null;
		// Direction 19 gives a triangle with its apex at top centre; any other value puts the apex
		// at bottom centre. Both are filled in foregroundColor[0].
		if (direction == 19) {
			points = new int[] {
					rect.x + rect.width / 2,
					rect.y,
					rect.x,
					rect.y + rect.height,
					rect.x + rect.width,
					rect.y + rect.height };
		} else {
			points = new int[] {
					rect.x,
					rect.y,
					rect.x + rect.width,
					rect.y,
					rect.x + rect.width / 2,
					rect.y + rect.height };
		}
		gc.fillPolygon(points);
	}

	private void drawGripper(GC gc, Rectangle rect, int state) {
		if (borderColor[2][0] == null) {
			borderColor[2][0] = display
					.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		}
		if (borderColor[2][1] == null) {
			borderColor[2][1] = display
					.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		}

		Color white = display.getSystemColor(SWT.COLOR_WHITE);
		Color shadow = display
				.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		// Each array lists colours in dot order: top-left, top-right, bottom-left, bottom-right of
		// a 2x2 set.
		Color[] insideColors = { white, borderColor[2][0],
				borderColor[2][0],
				borderColor[2][0] };
		Color[] outsideColors = { borderColor[2][1],
				borderColor[2][1], white,
				borderColor[2][1] };
		Color[] highlightColors = { shadow, shadow, shadow, shadow };

		Color[] dotColors = null;

		// one dot set for every 4 pixels of height
		int dotSetAmount = 0;
		// Counts h = 4, 8, … below the height: height 13 gives 3 sets, and height 4 or less gives
		// none.
		for (int h = 4; h < rect.height; h += 4) {
			dotSetAmount++;
		}

		int dotSetX = rect.x + rect.width / 2;
		int dotSetY = rect.y + 2;
		int dotX = dotSetX;
		int dotY = dotSetY;

		// State bit 1 wins over bit 8; with neither set, the inside colours are used.
		if ((state & 1) == 1) {
			dotColors = highlightColors;
		} else if ((state & 8) == 8) {
			dotColors = outsideColors;
		} else {
			dotColors = insideColors;
		}
		// for each dot set
		for (int i = 1; i <= dotSetAmount; i++) {
			// for each dot in the set
			for (int j = 1; j <= dotColors.length; j++) {
				gc.setForeground(dotColors[j - 1]);
				gc.drawPoint(dotX, dotY);

				// After odd dots x moves right; after even dots x resets and y moves down, which
				// traces the 2x2 square.
				if (j % 2 == 0) {
					dotX = dotSetX;
					dotY += 1;
				} else {
					dotX += 1;
				}
			}
			dotX = dotSetX;
			dotY += GRIPPER_DOT_HEIGHT;
		}
	}

	private void drawDragLine(GC gc, Rectangle rect) {
		int x = rect.x, y = rect.y;
		// endWidth is one past the right edge. Two-pixel-wide end caps four pixels tall are joined
		// by a two-pixel bar at y+1 and y+2. Display.getCurrent() is null off the UI thread, so
		// this must run there.
		int endWidth = rect.x + rect.width + 1;
		gc.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_LIST_FOREGROUND));

		gc.drawLine(x, y, x, y + 3);
		gc.drawLine(x + 1, y, x + 1, y + 3);

		gc.drawLine(x + 2, y + 1, endWidth - 2, y + 1);
		gc.drawLine(x + 2, y + 2, endWidth - 2, y + 2);

		gc.drawLine(endWidth - 1, y, endWidth - 1, y + 3);
		gc.drawLine(endWidth, y, endWidth, y + 3);
	}
}
