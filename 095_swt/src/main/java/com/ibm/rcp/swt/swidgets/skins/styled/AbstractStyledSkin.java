/*
 * Paints styled widget chrome with SWT from per-state style tables: backgrounds (plain, gradient
 * or rounded), borders, focus rectangles, arrows, chevrons and minimize/maximize glyphs, and also
 * reports their sizes and insets. setStyles fills the tables for one state at a time, keyed by the
 * element's pseudo-class. Every query and draw method turns the skinInfo.state bits into a state
 * index with getStateIndex and then reads the same tables. The antialias flags are static, so they
 * are shared by every instance, and the constructor or a failing GC call can change them for all
 * instances.
 */
package com.ibm.rcp.swt.swidgets.skins.styled;

import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.Skin;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public abstract class AbstractStyledSkin implements Skin, StyledSkin {

	/**
	 * Used by getSize for minimize/maximize parts: always the height, and the width when no list
	 * image is set for the state.
	 */
	private static final int MIN_MAX_BUTTON_SIZE = 15;
	/**
	 * Fill colour for hovered and selected minimize/maximize glyphs; a new Color is built from it
	 * on each draw and disposed at the end of that case.
	 */
	private static final RGB MINMAX_FILL = new RGB(199, 214, 252);
	/**
	 * Static, so one instance's constructor or a failing GC call changes antialiasing for every
	 * skin; both flags start true.
	 */
	private static boolean hasAntiAlias = true;
	private static boolean hasTextAntiAlias = true;

	/**
	 * State indices, used as the index into each per-state array; STATE_COUNT is the length of
	 * every such array.
	 */
	protected static final int NORMAL_INDEX = 0;
	protected static final int HOVER_INDEX = 1;
	protected static final int PRESSED_INDEX = 2;
	protected static final int SELECTED_INDEX = 3;
	protected static final int DISABLED_INDEX = 4;
	protected static final int FOCUS_IDNEX = 5;
	protected static final int HOVER_SELECTED_INDEX = 6;
	protected static final int STATE_COUNT = 7; 	
	
	/**
	 * Side indices, used as the first index of borderColor, borderWidth, margin and padding.
	 */
	protected static final int TOP_INDEX = 0;
	protected static final int RIGHT_INDEX = 1;
	protected static final int BOTTOM_INDEX = 2;
	protected static final int LEFT_INDEX = 3;
	
	/**
	 * Corner indices index the first dimension of arcWidth and arcHeight, and they reuse the
	 * values 0 to 3, so row 0 is both TOP_INDEX and BOTTOM_LEFT_INDEX, and row 3 is both
	 * LEFT_INDEX and TOP_LEFT_INDEX.
	 */
	protected static final int BOTTOM_LEFT_INDEX = 0;
	protected static final int BOTTOM_RIGHT_INDEX = 1;
	protected static final int TOP_RIGHT_INDEX = 2;
	protected static final int TOP_LEFT_INDEX = 3;
	
	/**
	 * One-dimensional style arrays are indexed by state; the two-dimensional ones are [side or
	 * corner][state].
	 */
	protected Color[] bgColor;
	protected Image[] bgImage;
	protected Image[] listImage;
	/**
	 * Only the TOP row is filled by default; the other side rows start null, and drawSimpleBorder
	 * then falls back to the colour of the previous side.
	 */
	protected Color[][] borderColor;
	protected Color[] foregroundColor;
	/**
	 * A null entry for a state means no gradient, and the solid bgColor is used instead;
	 * bgGradPercent is read alongside it for the same state.
	 */
	protected Color[][] bgGradColor;
	protected int[][] bgGradPercent;
	protected Font[] fonts;
	/**
	 * All corner radii start at 0, so by default every state takes the simple, square drawing
	 * path.
	 */
	protected int[][] arcWidth;
	protected int[][] arcHeight;
	protected int[][] borderWidth;
	protected int[][] margin;
	protected int[][] padding;
	protected Display display;
	/**
	 * Defaults to false for each state; when true, the background fill is skipped but a background
	 * image is still drawn.
	 */
	private boolean[] backgroundTransparent;
	
	/**
	 * Read once when the class loads; only the exact string "true" turns on the temporary
	 * disabling of advanced graphics in drawSimpleBackground.
	 */
	private static final String GDI_SCALING_ENABLED = System.getProperty("NOTES_GDISCALING_ENABLED"); //$NON-NLS-1$

	/**
	 * Defaults are built before the StyleService is read, so the tables are ready even when the
	 * display carries no such service.
	 */
	public AbstractStyledSkin(Display display) {
		this.display = display;
		
		initDefaultStyles();
		
		// Bit 1 of getAdvanced sets shape antialiasing and bit 2 sets text antialiasing, e.g. 3
		// turns both on and 2 turns on only text; without a service the static flags keep their
		// current values.
		StyleService data = (StyleService) display.getData(StyleService.class.getName());
		if (data != null) {
			int advanced = data.getAdvanced();
			hasAntiAlias = (advanced & 1) != 0;
			hasTextAntiAlias = (advanced & 2) != 0;
		}
	}

	/**
	 * Resets every table for all states, so calling it again, as setStyles(null) does, discards
	 * anything set earlier by setStyles.
	 */
	protected void initDefaultStyles() {
		Color bg = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		Color fg = display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
		Color sbg = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
		Color sfg = display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
		Color border = display.getSystemColor(SWT.COLOR_WIDGET_BORDER);
		Font font = display.getSystemFont();

		// SELECTED_INDEX and HOVER_SELECTED_INDEX get the list background and foreground, while
		// the other five states get the widget colours.
		bgColor = new Color[] { bg, bg, bg, sbg, bg, bg, sbg };
		bgGradColor = new Color[STATE_COUNT][];
		bgGradPercent = new int[STATE_COUNT][];
		bgImage = new Image[STATE_COUNT];
		listImage = new Image[STATE_COUNT];
		// Only the TOP row gets the widget border colour; the right, bottom and left rows stay
		// null until a style sets them.
		borderColor = new Color[][] { { border, border, border, border, border, border, border },
				new Color[STATE_COUNT], new Color[STATE_COUNT], new Color[STATE_COUNT] };
		backgroundTransparent = new boolean[STATE_COUNT];
		foregroundColor = new Color[] { fg, fg, fg, sfg, fg, fg, sfg };
		fonts = new Font[] { font, font, font, font, font, font, font };
		arcWidth = new int[][] { new int[STATE_COUNT], new int[STATE_COUNT], new int[STATE_COUNT],
				new int[STATE_COUNT] };
		arcHeight = new int[][] { new int[STATE_COUNT], new int[STATE_COUNT], new int[STATE_COUNT],
				new int[STATE_COUNT] };
		borderWidth = new int[][] { new int[STATE_COUNT], new int[STATE_COUNT], new int[STATE_COUNT],
				new int[STATE_COUNT] };
		margin = new int[][] { new int[STATE_COUNT], new int[STATE_COUNT], new int[STATE_COUNT],
				new int[STATE_COUNT] };
		padding = new int[][] { new int[STATE_COUNT], new int[STATE_COUNT], new int[STATE_COUNT],
				new int[STATE_COUNT] };
	}

	/**
	 * Releases nothing: the default colours and font come from the display, and images and colours
	 * passed in through setStyles are not disposed here.
	 */
	public void dispose() {
	}

	/**
	 * Turns on advanced graphics and then applies the shared antialias flags; the values 1 and 0
	 * are SWT.ON and SWT.OFF.
	 */
	public void checkGC(GC gc) {
		gc.setAdvanced(true);
		// setAdvanced(true) may not take effect when advanced graphics are unavailable, so
		// antialiasing is set only after getAdvanced confirms it.
		if (gc.getAdvanced()) {
			if (hasAntiAlias) {
				safeSetAntialias(gc, 1);
			} else {
				safeSetAntialias(gc, 0);
			}
			if (hasTextAntiAlias) {
				safeSetTextAntialias(gc, 1);
			} else {
				safeSetTextAntialias(gc, 0);
			}
		}
	}

	
	/**
	 * If the GC throws, the shared flag is cleared, so later checkGC calls on any instance request
	 * antialiasing off instead.
	 */
	private static void safeSetAntialias(GC gc, int antialias) {
		try {
			gc.setAntialias(antialias);
		} catch(Exception e) {
			hasAntiAlias = false;
		}
	}

	private static void safeSetTextAntialias(GC gc, int antialias) {
		try {
			gc.setTextAntialias(antialias);
		} catch(Exception e) {
			hasTextAntiAlias = false;
		}
	}
	
	/**
	 * Returns the four insets of a part packed into a Rectangle as left, top, right and bottom in
	 * x, y, width and height, not as a real rectangle; any other part gives all zeros.
	 */
	public Rectangle getRect(AbstractSkinInfo skinInfo) {
		int stateIndex = getStateIndex(skinInfo);
		Rectangle result = new Rectangle(0, 0, 0, 0);
		switch (skinInfo.part) {
		case 32:
			result.x = borderWidth[LEFT_INDEX][stateIndex];
			result.y = borderWidth[TOP_INDEX][stateIndex];
			result.width = borderWidth[RIGHT_INDEX][stateIndex];
			result.height = borderWidth[BOTTOM_INDEX][stateIndex];
			break;
		case 16:
			result.x = margin[LEFT_INDEX][stateIndex];
			result.y = margin[TOP_INDEX][stateIndex];
			result.width = margin[RIGHT_INDEX][stateIndex];
			result.height = margin[BOTTOM_INDEX][stateIndex];
			break;
		case 8:
			// Unlike the border and margin branches, padding is converted with
			// DefaultStyledElement.DIP2DDP before it is returned.
			result.x = DefaultStyledElement.DIP2DDP(padding[LEFT_INDEX][stateIndex]);
			result.y = DefaultStyledElement.DIP2DDP(padding[TOP_INDEX][stateIndex]);
			result.width = DefaultStyledElement.DIP2DDP(padding[RIGHT_INDEX][stateIndex]);
			result.height = DefaultStyledElement.DIP2DDP(padding[BOTTOM_INDEX][stateIndex]);
			break;
		}
		return result;
	}

	/**
	 * Returns the natural size of a part for the current state; parts not handled here, or image
	 * parts with no image, give 0 by 0.
	 */
	public Point getSize(AbstractSkinInfo skinInfo) {
		int stateIndex = getStateIndex(skinInfo);
		Point size = new Point(0, 0);
		switch (skinInfo.part) {
		case 0:
			if (bgImage[stateIndex] != null) {
				Rectangle bounds = bgImage[stateIndex].getBounds();
				size.x = bounds.width;
				size.y = bounds.height;
			}
			break;
		case 1:
			if (listImage[stateIndex] != null) {
				Rectangle bounds = listImage[stateIndex].getBounds();
				size.x = bounds.width;
				size.y = bounds.height;
			}
			break;
		// An arrow is 5 wide by 3 tall (11 by 7 in high contrast); directions 4 and 8 swap this to
		// 3 by 5, which matches the three-column drawing in drawArrow.
		case 4:
			if (display.getHighContrast()) {
				size = new Point(11, 7);
			} else {
				size = new Point(5, 3);
			}
			if (skinInfo.direction == 4 || skinInfo.direction == 8) {
				size = new Point(size.y, size.x);
			}
			break;
		// The width comes from the list image when one is set, otherwise from MIN_MAX_BUTTON_SIZE;
		// the height is then forced to 15 even when an image was measured.
		case 128:
		case 256:
			if (listImage[stateIndex] != null) {
				Rectangle bounds = listImage[stateIndex].getBounds();
				size.x = bounds.width;
				size.y = bounds.height;
			} else {
				size.x = MIN_MAX_BUTTON_SIZE;
			}
			size.y = MIN_MAX_BUTTON_SIZE;
			break;
		// The chevron is 18 by 15 by default, 15 by 18 when direction is 256, and 35 by 28 in high
		// contrast whatever the direction.
		case 512:
			if (display.getHighContrast()) {
				size = new Point(35, 28);
			} else {
				if( skinInfo.direction == 256 ){
					size = new Point(15, 18);
				} else {
					size = new Point(18, 15);
				}
			}
			break;
		}
		return size;
	}

	/**
	 * Prepares the GC once with checkGC and then dispatches on the part; parts not listed here
	 * draw nothing.
	 */
	public void drawDecoration(GC gc, Rectangle bounds, AbstractSkinInfo skinInfo) {
		checkGC(gc);
		int stateIndex = getStateIndex(skinInfo);
		switch (skinInfo.part) {
		case 1:
			if (listImage[stateIndex] != null) {
				gc.drawImage(listImage[stateIndex], bounds.x, bounds.y);
			}
			break;
		case 2:
			// The focus rectangle is drawn only when state bit 4 is set, the same bit
			// getStateIndex maps to the selected states.
			if ((skinInfo.state & 4) == 4) {
				gc.drawFocus(bounds.x, bounds.y, bounds.width, bounds.height);
			}
			break;
		case 4:
			drawArrow(gc, bounds, skinInfo);
			break;
		case 512:
			drawChevron(gc, bounds, skinInfo);
			break;
		case 128:
			drawMinimize(gc, bounds, skinInfo);
			break;
		case 256:
			drawMaximize(gc, bounds, skinInfo);
			break;
		}
	}

	
	/**
	 * Draws one-pixel lines along each side whose width is above zero, whatever the size of that
	 * width, or one rounded rectangle when the row-0 radius is set.
	 */
	protected void drawSimpleBorder(GC gc, Rectangle bounds, AbstractSkinInfo skinInfo) {
		int stateIndex = getStateIndex(skinInfo);
		int bt = borderWidth[TOP_INDEX][stateIndex];
		int br = borderWidth[RIGHT_INDEX][stateIndex];
		int bb = borderWidth[BOTTOM_INDEX][stateIndex];
		int bl = borderWidth[LEFT_INDEX][stateIndex];
		// With all four widths zero nothing is drawn and the GC is not touched.
		if (bt == 0 && br == 0 && bb == 0 && bl == 0) {
			return;
		}
		// Row 0 of arcWidth and arcHeight is read through TOP_INDEX; as a corner index that row
		// holds the bottom-left radius, which setStyles fills from the border radius properties.
		if (arcWidth[TOP_INDEX][stateIndex] <= 0 && arcHeight[TOP_INDEX][stateIndex] <= 0) {
			checkGC(gc);
			// top
			Color color = borderColor[TOP_INDEX][stateIndex];

			// Lines stop at width - 1 and height - 1 so they stay inside bounds; e.g. bounds
			// 0,0,10,5 gives a top line from (0,0) to (9,0).
			if (bt > 0) {
				gc.setForeground(color);
				gc.drawLine(bounds.x, bounds.y, bounds.x + bounds.width - 1, bounds.y);
			}
			// Each side falls back to the colour used for the side before it, so if only the top
			// colour is set, the right, bottom and left lines all use it.
			if (br > 0) {
				Color brcolor = borderColor[RIGHT_INDEX][stateIndex];
				color = brcolor == null ? color : brcolor;
				gc.setForeground(color);
				gc.drawLine(bounds.x + bounds.width - 1, bounds.y, bounds.x + bounds.width - 1, bounds.y + bounds.height
						- 1);
			}
			if (bb > 0) {
				Color bbcolor = borderColor[BOTTOM_INDEX][stateIndex];
				color = bbcolor == null ? color : bbcolor;
				gc.setForeground(color);
				gc.drawLine(bounds.x, bounds.y + bounds.height - 1, bounds.x + bounds.width - 1, bounds.y
						+ bounds.height - 1);
			}
			if (bl > 0) {
				Color blcolor = borderColor[LEFT_INDEX][stateIndex];
				gc.setForeground(blcolor == null ? color : blcolor);
				gc.drawLine(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height - 1);
			}
		} else {
			checkGC(gc);
			// The rounded outline is always drawn in the top colour, and the per-side widths only
			// decide whether anything is drawn at all.
			gc.setForeground(borderColor[TOP_INDEX][stateIndex]);
			gc.drawRoundRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1,
					arcWidth[TOP_INDEX][stateIndex], arcHeight[TOP_INDEX][stateIndex]);
		}
	}
	
	/**
	 * Used when corners can differ: when all four radii pairs match it hands off to
	 * drawSimpleBorder, otherwise it strokes the path from buildRoundedPath.
	 */
	protected void drawAdvancedBorder(GC gc, Rectangle bounds, AbstractSkinInfo skinInfo) {
		checkGC(gc);
		int stateIndex = getStateIndex(skinInfo);
		int bt = borderWidth[TOP_INDEX][stateIndex];
		int br = borderWidth[RIGHT_INDEX][stateIndex];
		int bb = borderWidth[BOTTOM_INDEX][stateIndex];
		int bl = borderWidth[LEFT_INDEX][stateIndex];
		if (bt == 0 && br == 0 && bb == 0 && bl == 0) {
			return;
		}
	
		// Equal corners include the default all-zero case, so an unstyled skin never builds a Path
		// here.
		if (arcWidth[TOP_LEFT_INDEX][stateIndex] == arcWidth[TOP_RIGHT_INDEX][stateIndex] &&
				arcWidth[TOP_LEFT_INDEX][stateIndex] == arcWidth[BOTTOM_RIGHT_INDEX][stateIndex] &&
				arcWidth[TOP_LEFT_INDEX][stateIndex] == arcWidth[BOTTOM_LEFT_INDEX][stateIndex] &&
				arcHeight[TOP_LEFT_INDEX][stateIndex] == arcHeight[TOP_RIGHT_INDEX][stateIndex] &&
				arcHeight[TOP_LEFT_INDEX][stateIndex] == arcHeight[BOTTOM_RIGHT_INDEX][stateIndex] &&
				arcHeight[TOP_LEFT_INDEX][stateIndex] == arcHeight[BOTTOM_LEFT_INDEX][stateIndex]) {
			drawSimpleBorder(gc, bounds, skinInfo);
			return;
		}
		Path path = new Path(display);
		
		// The rectangle is shrunk by one pixel so the right and bottom strokes land inside bounds.
		Rectangle rect = new Rectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
		buildRoundedPath(path,  rect, stateIndex);
		
		// The clip is set to bounds and is still in effect on gc when the method returns.
		gc.setClipping(bounds);
		gc.setForeground(borderColor[TOP_INDEX][stateIndex]);
		gc.drawPath(path);

		path.dispose();
	}

	/**
	 * Fills a background whose corners may differ, clipped to the rounded path; when all corners
	 * match it hands off to drawSimpleBackground, which also draws the background image.
	 */
	protected void drawAdvancedBackground(GC gc, Rectangle bounds, AbstractSkinInfo skinInfo) {
		checkGC(gc);
		if (bounds.height == 0 || bounds.width == 0) {
			return;
		}
		int stateIndex = getStateIndex(skinInfo);
		
		if (arcWidth[TOP_LEFT_INDEX][stateIndex] == arcWidth[TOP_RIGHT_INDEX][stateIndex] &&
				arcWidth[TOP_LEFT_INDEX][stateIndex] == arcWidth[BOTTOM_RIGHT_INDEX][stateIndex] &&
				arcWidth[TOP_LEFT_INDEX][stateIndex] == arcWidth[BOTTOM_LEFT_INDEX][stateIndex] &&
				arcHeight[TOP_LEFT_INDEX][stateIndex] == arcHeight[TOP_RIGHT_INDEX][stateIndex] &&
				arcHeight[TOP_LEFT_INDEX][stateIndex] == arcHeight[BOTTOM_RIGHT_INDEX][stateIndex] &&
				arcHeight[TOP_LEFT_INDEX][stateIndex] == arcHeight[BOTTOM_LEFT_INDEX][stateIndex]) {
			drawSimpleBackground(gc, bounds, skinInfo);
			return;
		}
		
		checkGC(gc);
		boolean advanced = gc.getAdvanced();
		
		Path path = new Path(display);

		// The rectangle is shifted one pixel right and down from bounds and is one pixel smaller,
		// so the fill sits inside a border drawn by drawAdvancedBorder.
		Rectangle bRect = new Rectangle(bounds.x + 1, bounds.y + 1, bounds.width - 1, bounds.height - 1);
		buildRoundedPath(path, bRect, stateIndex);

		if (!backgroundTransparent[stateIndex]) {
			Color bg = bgColor[stateIndex];
			Color[] grad = bgGradColor != null ? bgGradColor[stateIndex] : null;
			int[] percent = bgGradPercent != null ? bgGradPercent[stateIndex] : null;
	
			if (grad != null && advanced) {
				// The scratch image is bounds.y + bounds.height tall and the gradient is painted
				// starting at row bounds.y, so when the pattern is anchored at the drawing origin
				// the gradient rows line up with the target rows.
				Image pImage = new Image(display, bounds.width, bounds.height + bounds.y);
				GC pGC = new GC(pImage);
				Rectangle r = new Rectangle(0, bounds.y, bounds.width, bounds.height);
				GraphicsUtil.fillGradient(pGC, r, grad, percent, true);
				
				// The pattern, its GC and the image hold OS resources, so all three are disposed
				// right after the single fill.
				Pattern pattern = new Pattern(null, pImage);
				gc.setBackgroundPattern(pattern);
				gc.setClipping(path);
				gc.fillRectangle(bRect.x, bRect.y, bRect.width, bRect.height);
				
				pattern.dispose();
				pGC.dispose();
				pImage.dispose();
			} else {
	
				gc.setBackground(bg);
				gc.setClipping(path);
				gc.fillRectangle(bRect.x, bRect.y, bRect.width, bRect.height);
			}
		}
		path.dispose();
	}

	/**
	 * Traces the outline from the left edge down, through the bottom-left, bottom-right, top-right
	 * and top-left corners, with SWT arc angles counted counter-clockwise from 3 o'clock; each arc
	 * uses its corner's width and height as the diameter of the ellipse.
	 */
	protected void buildRoundedPath(Path path,  Rectangle rect, int stateIndex) {
		// Starts half a corner height below the top. For example, with rect 0,0,99,29 and all
		// radii 10, the path starts at (0,5) and goes down to (0,24) before the bottom-left arc.
		path.moveTo(rect.x, rect.y + arcHeight[LEFT_INDEX][stateIndex] / 2);
		path.lineTo(rect.x, rect.y + rect.height - arcHeight[BOTTOM_LEFT_INDEX][stateIndex] / 2);
		// Each arc is placed in a box the size of its corner in the matching corner of rect, and
		// the straight lines end half a radius from each corner to meet the arc.
		path.addArc(rect.x, rect.y + rect.height - arcHeight[BOTTOM_LEFT_INDEX][stateIndex],
				arcWidth[BOTTOM_LEFT_INDEX][stateIndex], arcHeight[BOTTOM_LEFT_INDEX][stateIndex], 180, 90);

		path.lineTo(rect.x + rect.width - arcWidth[BOTTOM_RIGHT_INDEX][stateIndex] / 2, rect.y + rect.height);
		path.addArc(rect.x + rect.width - arcWidth[BOTTOM_RIGHT_INDEX][stateIndex], rect.y + rect.height
				- arcHeight[BOTTOM_RIGHT_INDEX][stateIndex], arcWidth[BOTTOM_RIGHT_INDEX][stateIndex], arcHeight[BOTTOM_RIGHT_INDEX][stateIndex], -90, 90);

		path.lineTo(rect.x + rect.width, rect.y + arcHeight[TOP_RIGHT_INDEX][stateIndex] / 2);
		path.addArc(rect.x + rect.width - arcWidth[TOP_RIGHT_INDEX][stateIndex], rect.y,
				arcWidth[TOP_RIGHT_INDEX][stateIndex], arcHeight[TOP_RIGHT_INDEX][stateIndex], 0, 90);

		path.lineTo(rect.x + arcWidth[TOP_LEFT_INDEX][stateIndex] / 2, rect.y);
		path.addArc(rect.x, rect.y,
				arcWidth[TOP_LEFT_INDEX][stateIndex], arcHeight[TOP_LEFT_INDEX][stateIndex], 90, 90);
	}
	
	/**
	 * Draws the solid or gradient fill, respecting the row-0 radius, and then lays any background
	 * image on top at the top-left of bounds.
	 */
	protected void drawSimpleBackground(GC gc, Rectangle bounds, AbstractSkinInfo skinInfo) {
		if (bounds.height == 0 || bounds.width == 0) {
			return;
		}
		checkGC(gc);
		
		boolean advanced = gc.getAdvanced();
		int stateIndex = getStateIndex(skinInfo);
		
		if (!backgroundTransparent[stateIndex]) {
			Color bg = bgColor[stateIndex];
			Color[] grad = bgGradColor != null ? bgGradColor[stateIndex] : null;
			int[] percent = bgGradPercent != null ? bgGradPercent[stateIndex] : null;
			
			if (grad != null && advanced) {
				// With no radius the gradient goes straight onto the target GC; with a radius it
				// has to be turned into a pattern so the rounded fill can use it.
				if((arcWidth[TOP_INDEX][stateIndex] == 0) && (arcHeight[TOP_INDEX][stateIndex] == 0)) {
					GraphicsUtil.fillGradient(gc, bounds, grad, percent, true);
				} else {
					// The image is sized and filled as in drawAdvancedBackground, so the gradient
					// rows match the target rows.
					Image pImage = new Image(display, bounds.width, bounds.y + bounds.height);
					GC pGC = new GC(pImage);
					Rectangle r = new Rectangle(0, bounds.y, bounds.width, bounds.height);
					GraphicsUtil.fillGradient(pGC, r, grad, percent, true);
					
					Pattern pattern = new Pattern(display, pImage);
					gc.setBackgroundPattern(pattern);
					fillRoundRectangle(gc, bounds, arcWidth[TOP_INDEX][stateIndex], arcHeight[TOP_INDEX][stateIndex]);
					
					pattern.dispose();
					pGC.dispose();
					pImage.dispose();
				}
			} else {
				// When the GDI scaling property is "true", the solid fill is done with advanced
				// graphics off and the GC is switched back afterwards, but only if it was advanced
				// on entry.
				if (GDI_SCALING_ENABLED != null && "true".equals(GDI_SCALING_ENABLED) && advanced) {
					gc.setAdvanced(false);
				}

				gc.setBackground(bg);
				fillRoundRectangle(gc, bounds, arcWidth[TOP_INDEX][stateIndex], arcHeight[TOP_INDEX][stateIndex]);

				if (GDI_SCALING_ENABLED != null && "true".equals(GDI_SCALING_ENABLED) && advanced) {
					gc.setAdvanced(true);
				}
			}
		}
		// The image is drawn even when the background is transparent, so a transparent state can
		// still show a background image.
		if (bgImage[stateIndex] != null) {
			gc.drawImage(bgImage[stateIndex], bounds.x, bounds.y);
		}
	}
	

	/**
	 * Both arc values must be positive for a rounded fill; e.g. arcW 6 with arcH 0 gives a plain
	 * rectangle.
	 */
	protected void fillRoundRectangle(GC gc, Rectangle bounds, int arcW, int arcH) {
		if(arcW > 0 && arcH > 0) {
			gc.fillRoundRectangle(bounds.x, bounds.y, bounds.width, bounds.height, arcW, arcH);
		} else {
			gc.fillRectangle(bounds.x, bounds.y, bounds.width, bounds.height);
		}
	}

	/**
	 * Draws a small arrow in the state's foreground colour; direction bit 1 points up, 8 points
	 * right, 4 points left, and anything else points down, checked in that order.
	 */
	protected void drawArrow(GC gc, Rectangle bounds, AbstractSkinInfo skinInfo) {
		checkGC(gc);
		int stateIndex = getStateIndex(skinInfo);
		int offset = 0;

		// When state bit 2 (pressed) is set, the arrow moves one pixel right and down.
		if ((skinInfo.state & 2) == 2) {
			offset = 1;
		}

		// In high contrast every direction is a filled triangle in the 11 by 7 (or 7 by 11) box
		// that getSize reports.
		if (display.getHighContrast()) {
			gc.setBackground(foregroundColor[stateIndex]);
			if ((skinInfo.direction & 1) == 1) {
				gc.fillPolygon(new int[] { bounds.x + offset + bounds.width / 2, bounds.y + offset,
						bounds.x + offset + bounds.width,
						bounds.y + bounds.height + offset,
						bounds.x + offset,
						bounds.y + bounds.height + offset });

			} else if ((skinInfo.direction & 8) == 8) {
				gc.fillPolygon(new int[] { bounds.x + offset, bounds.y + offset,
						bounds.x + offset,
						bounds.y + bounds.height + offset,
						bounds.x + bounds.width + offset,
						bounds.y + bounds.height / 2 + offset });

			} else if ((skinInfo.direction & 4) == 4) {
				gc.fillPolygon(new int[] { bounds.x + offset, bounds.y + bounds.height / 2 + offset,
						bounds.x + bounds.width + offset,
						bounds.y + offset,
						bounds.x + bounds.width + offset,
						bounds.y + bounds.height + offset });
			} else {
				gc.fillPolygon(new int[] { bounds.x + offset, bounds.y + offset,
						bounds.x + offset + bounds.width,
						bounds.y + offset,
						bounds.x + offset + bounds.width / 2,
						bounds.y + bounds.height });
			}
		} else {
			// In normal contrast, up and down arrows are filled triangles, while left and right
			// arrows are built from pixel columns.
			gc.setBackground(foregroundColor[stateIndex]);
			if ((skinInfo.direction & 1) == 1) {
				gc.fillPolygon(new int[] { bounds.x + offset + bounds.width / 2, bounds.y + offset,
						bounds.x + offset + bounds.width,
						bounds.y + bounds.height + offset,
						bounds.x + offset,
						bounds.y + bounds.height + offset });

			} else if ((skinInfo.direction & 8) == 8) {
				// A right arrow in a 3 by 5 box is a full-height column at x, a column one pixel
				// shorter at each end at x + 1, and a single point at x + 2 on the middle row (y +
				// 2).
				gc.drawLine(bounds.x + offset, bounds.y + offset, bounds.x + offset,
						bounds.y + bounds.height - 1 + offset);
				gc.drawLine(bounds.x + 1 + offset, bounds.y + 1 + offset, bounds.x + 1 + offset,
						bounds.y + bounds.height - 2 + offset);
				gc.drawPoint(bounds.x + 2 + offset, bounds.y + bounds.height / 2 + offset);

			} else if ((skinInfo.direction & 4) == 4) {
				gc.drawPoint(bounds.x + offset, bounds.y + bounds.height / 2 + offset);
				gc.drawLine(bounds.x + 1 + offset, bounds.y + 1 + offset, bounds.x + 1 + offset,
						bounds.y + bounds.height - 2 + offset);
				gc.drawLine(bounds.x + 2 + offset, bounds.y + offset, bounds.x + 2 + offset,
						bounds.y + bounds.height - 1 + offset);
			} else {
				gc.fillPolygon(new int[] { bounds.x + offset, bounds.y + offset,
						bounds.x + offset + bounds.width,
						bounds.y + offset,
						bounds.x + offset + bounds.width / 2,
						bounds.y + bounds.height });
			}
		}
	}
	
	/**
	 * Draws the maximize glyph, or the restore glyph when state bit 0x100 is set; normal, hover
	 * and selected states draw it, and every other state draws nothing.
	 */
	private void drawMaximize(GC gc, Rectangle bounds, AbstractSkinInfo skinInfo) {
		if (bounds.width == 0 || bounds.height == 0) {
			return;
		}
		Color color = display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);

		// Math.max(1, 3) is always 3, so the glyph starts at bounds.x + 2 and bounds.y + 3.
		int minX = Math.max(1, 3);
		int minY = Math.max(1, 3);
		int x = bounds.x + minX - 1;
		int y = bounds.y + minY;
		int stateIndex = getStateIndex(skinInfo);
		boolean restore = (skinInfo.state & 0x100) == 0x100;
		switch (stateIndex) {
		// The maximize glyph is a 7 by 9 box with a bar two rows below its top; the restore glyph
		// is two overlapping 5 by 4 boxes, each with its own bar.
		case NORMAL_INDEX: {
			if (!restore) {
				// draw maximize button
				gc.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				gc.fillRectangle(x, y, 7, 9);
				gc.setForeground(color);
				gc.drawRectangle(x, y, 7, 9);
				gc.drawLine(x + 1, y + 2, x + 6, y + 2);
			} else {
				// draw restore button
				gc.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				gc.fillRectangle(x, y + 3, 5, 4);
				gc.fillRectangle(x + 2, y, 5, 4);
				gc.setForeground(color);
				gc.drawRectangle(x, y + 3, 5, 4);
				gc.drawRectangle(x + 2, y, 5, 4);
				gc.drawLine(x + 3, y + 1, x + 6, y + 1);
				gc.drawLine(x + 1, y + 4, x + 4, y + 4);
			}
			break;
		}
		case HOVER_INDEX: {
			// Hover uses the MINMAX_FILL colour instead of the list background; the outline stays
			// in the list foreground.
			color = new Color(display, MINMAX_FILL);
			if (!restore) {
				// draw maximize button
				gc.setBackground(color);
				gc.fillRectangle(x, y, 7, 9);
				gc.setForeground(display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
				gc.drawRectangle(x, y, 7, 9);
				gc.drawLine(x + 1, y + 2, x + 6, y + 2);
			} else {
				// draw restore button
				gc.setBackground(color);
				gc.fillRectangle(x, y + 3, 5, 4);
				gc.fillRectangle(x + 2, y, 5, 4);
				gc.setForeground(display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
				gc.drawRectangle(x, y + 3, 5, 4);
				gc.drawRectangle(x + 2, y, 5, 4);
				gc.drawLine(x + 3, y + 1, x + 6, y + 1);
				gc.drawLine(x + 1, y + 4, x + 4, y + 4);
			}
			color.dispose();
			break;
		}
		case SELECTED_INDEX: {
			color = new Color(display, MINMAX_FILL);
			if (!restore) {
				// draw maximize button
				gc.setBackground(color);
				// Selected draws the same shapes as hover, moved one pixel right and down.
				gc.fillRectangle(x + 1, y + 1, 7, 9);
				gc.setForeground(display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
				gc.drawRectangle(x + 1, y + 1, 7, 9);
				gc.drawLine(x + 2, y + 3, x + 7, y + 3);
			} else {
				// draw restore button
				gc.setBackground(color);
				gc.fillRectangle(x + 1, y + 4, 5, 4);
				gc.fillRectangle(x + 3, y + 1, 5, 4);
				gc.setForeground(display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
				gc.drawRectangle(x + 1, y + 4, 5, 4);
				gc.drawRectangle(x + 3, y + 1, 5, 4);
				gc.drawLine(x + 4, y + 2, x + 7, y + 2);
				gc.drawLine(x + 2, y + 5, x + 5, y + 5);
			}
			color.dispose();
			break;
		}
		// The disabled, focus and hover-selected cases are listed but draw nothing, and pressed
		// has no case, so it also draws nothing.
		case DISABLED_INDEX: {
			break;
		}
		case FOCUS_IDNEX: {
			break;
		}
		case HOVER_SELECTED_INDEX: {
			break;
		}
		}

	}

	/**
	 * Same layout and state handling as drawMaximize, but the glyph is a 9 by 3 bar; with state
	 * bit 0x100 it draws the same restore glyph as drawMaximize.
	 */
	private void drawMinimize(GC gc, Rectangle bounds, AbstractSkinInfo skinInfo) {
		if (bounds.width == 0 || bounds.height == 0) {
			return;
		}
		Color color = display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
		int minX = Math.max(1, 3);
		int minY = Math.max(1, 3);
		int x = bounds.x + minX - 1;
		int y = bounds.y + minY;
		int stateIndex = getStateIndex(skinInfo);
		boolean restore = (skinInfo.state & 0x100) == 0x100;
		switch (stateIndex) {
		case NORMAL_INDEX: {
			if (!restore) {
				gc.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				// The bar is placed at the same offset as the maximize box, that is bounds.x + 2
				// and bounds.y + 3.
				gc.fillRectangle(x, y, 9, 3);
				gc.setForeground(color);
				gc.drawRectangle(x, y, 9, 3);
			} else {
				// draw restore button
				gc.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				gc.fillRectangle(x, y + 3, 5, 4);
				gc.fillRectangle(x + 2, y, 5, 4);
				gc.setForeground(color);
				gc.drawRectangle(x, y + 3, 5, 4);
				gc.drawRectangle(x + 2, y, 5, 4);
				gc.drawLine(x + 3, y + 1, x + 6, y + 1);
				gc.drawLine(x + 1, y + 4, x + 4, y + 4);
			}
			break;
		}
		case HOVER_INDEX: {
			color = new Color(display, MINMAX_FILL);
			if (!restore) {
				gc.setBackground(color);
				gc.fillRectangle(x, y, 9, 3);
				gc.setForeground(display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
				gc.drawRectangle(x, y, 9, 3);
			} else {
				// draw restore button
				gc.setBackground(color);
				gc.fillRectangle(x, y + 3, 5, 4);
				gc.fillRectangle(x + 2, y, 5, 4);
				gc.setForeground(display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
				gc.drawRectangle(x, y + 3, 5, 4);
				gc.drawRectangle(x + 2, y, 5, 4);
				gc.drawLine(x + 3, y + 1, x + 6, y + 1);
				gc.drawLine(x + 1, y + 4, x + 4, y + 4);
			}
			color.dispose();
			break;
		}
		case SELECTED_INDEX: {
			color = new Color(display, MINMAX_FILL);
			if (!restore) {
				gc.setBackground(color);
				gc.fillRectangle(x + 1, y + 1, 9, 3);
				gc.setForeground(display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
				gc.drawRectangle(x + 1, y + 1, 9, 3);
			} else {
				// draw restore button
				gc.setBackground(color);
				gc.fillRectangle(x + 1, y + 4, 5, 4);
				gc.fillRectangle(x + 3, y + 1, 5, 4);
				gc.setForeground(display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
				gc.drawRectangle(x + 1, y + 4, 5, 4);
				gc.drawRectangle(x + 3, y + 1, 5, 4);
				gc.drawLine(x + 4, y + 2, x + 7, y + 2);
				gc.drawLine(x + 2, y + 5, x + 5, y + 5);
			}
			color.dispose();
			break;
		}
		case DISABLED_INDEX: {
			break;
		}
		case FOCUS_IDNEX: {
			break;
		}
		case HOVER_SELECTED_INDEX: {
			break;
		}
		}

	}

	/**
	 * Draws a chevron centred in bounds, moved one pixel right and down when state bit 2 is set;
	 * it relies on the caller, drawDecoration, having called checkGC first.
	 */
	private void drawChevron(GC gc, Rectangle bounds, AbstractSkinInfo skinInfo) {
		int offset = 0;

		if ((skinInfo.state & 2) == 2) {
			offset = 1;
		}

		// High contrast switches antialiasing off (0) for crisp pixels and puts back the saved
		// value at the end; it always uses the normal-state foreground, whatever the current
		// state.
		if (display.getHighContrast()) {
			int save = gc.getAntialias();
			gc.setAntialias(0);
			gc.setForeground(foregroundColor[NORMAL_INDEX]);
			// These rows shorten by about two pixels each from 12 rows above centre down to 6
			// above, forming a solid downward-pointing triangle above the chevrons.
			gc.drawLine(bounds.x + bounds.width / 2 - 6 + offset, bounds.y + bounds.height / 2 - 12 + offset, bounds.x
					+ bounds.width / 2 - 6 + offset + 12, bounds.y + bounds.height / 2 - 12 + offset);
			gc.drawLine(bounds.x + bounds.width / 2 - 5 + offset, bounds.y + bounds.height / 2 - 11 + offset, bounds.x
					+ bounds.width / 2 - 6 + offset + 11, bounds.y + bounds.height / 2 - 11 + offset);
			gc.drawLine(bounds.x + bounds.width / 2 - 4 + offset, bounds.y + bounds.height / 2 - 10 + offset, bounds.x
					+ bounds.width / 2 - 4 + offset + 8, bounds.y + bounds.height / 2 - 10 + offset);
			gc.drawLine(bounds.x + bounds.width / 2 - 3 + offset, bounds.y + bounds.height / 2 - 9 + offset, bounds.x
					+ bounds.width / 2 - 4 + offset + 7, bounds.y + bounds.height / 2 - 9 + offset);
			gc.drawLine(bounds.x + bounds.width / 2 - 2 + offset, bounds.y + bounds.height / 2 - 8 + offset, bounds.x
					+ bounds.width / 2 - 2 + offset + 4, bounds.y + bounds.height / 2 - 8 + offset);
			gc.drawLine(bounds.x + bounds.width / 2 - 1 + offset, bounds.y + bounds.height / 2 - 7 + offset, bounds.x
					+ bounds.width / 2 - 1 + offset + 2, bounds.y + bounds.height / 2 - 7 + offset);
			gc.drawPoint(bounds.x + bounds.width / 2 + offset, bounds.y + bounds.height / 2 - 6 + offset);

			// Two downward V shapes made of single points, centred 2 and 6 rows below the middle
			// of bounds.
			gc.drawPoint(bounds.x + bounds.width / 2 - 4 + offset, bounds.y + bounds.height / 2 - 2 + offset);
			gc.drawPoint(bounds.x + bounds.width / 2 + 4 + offset, bounds.y + bounds.height / 2 - 2 + offset);
			gc.drawPoint(bounds.x + bounds.width / 2 - 3 + offset, bounds.y + bounds.height / 2 - 1 + offset);
			gc.drawPoint(bounds.x + bounds.width / 2 + 3 + offset, bounds.y + bounds.height / 2 - 1 + offset);
			gc.drawPoint(bounds.x + bounds.width / 2 - 2 + offset, bounds.y + bounds.height / 2 + offset);
			gc.drawPoint(bounds.x + bounds.width / 2 + 2 + offset, bounds.y + bounds.height / 2 + offset);
			gc.drawPoint(bounds.x + bounds.width / 2 - 1 + offset, bounds.y + bounds.height / 2 + 1 + offset);
			gc.drawPoint(bounds.x + bounds.width / 2 + 1 + offset, bounds.y + bounds.height / 2 + 1 + offset);
			gc.drawPoint(bounds.x + bounds.width / 2 + offset, bounds.y + bounds.height / 2 + 2 + offset);

			gc.drawPoint(bounds.x + bounds.width / 2 - 4 + offset, bounds.y + bounds.height / 2 + 6 + offset);
			gc.drawPoint(bounds.x + bounds.width / 2 + 4 + offset, bounds.y + bounds.height / 2 + 6 + offset);
			gc.drawPoint(bounds.x + bounds.width / 2 - 3 + offset, bounds.y + bounds.height / 2 + 7 + offset);
			gc.drawPoint(bounds.x + bounds.width / 2 + 3 + offset, bounds.y + bounds.height / 2 + 7 + offset);
			gc.drawPoint(bounds.x + bounds.width / 2 - 2 + offset, bounds.y + bounds.height / 2 + 8 + offset);
			gc.drawPoint(bounds.x + bounds.width / 2 + 2 + offset, bounds.y + bounds.height / 2 + 8 + offset);
			gc.drawPoint(bounds.x + bounds.width / 2 - 1 + offset, bounds.y + bounds.height / 2 + 9 + offset);
			gc.drawPoint(bounds.x + bounds.width / 2 + 1 + offset, bounds.y + bounds.height / 2 + 9 + offset);
			gc.drawPoint(bounds.x + bounds.width / 2 + offset, bounds.y + bounds.height / 2 + 10 + offset);
			gc.setAntialias(save);
		} else {
			int stateIndex = getStateIndex(skinInfo);
			gc.setForeground(foregroundColor[stateIndex]);
			// When DIP2DDP returns more than the raw height, the chevrons are drawn with extra
			// outer points and spaced further apart.
			int hle = DefaultStyledElement.DIP2DDP(bounds.height);
			
			// Any direction other than 512 gives two stacked downward V shapes; 512 gives two
			// side-by-side right-pointing shapes.
			if( skinInfo.direction != 512) {
				if( hle > bounds.height ) {
					gc.drawPoint(bounds.x + bounds.width / 2 - 4 + offset, bounds.y + bounds.height / 2 - 3 + offset);
					gc.drawPoint(bounds.x + bounds.width / 2 + 4 + offset, bounds.y + bounds.height / 2 - 3 + offset);
					gc.drawPoint(bounds.x + bounds.width / 2 - 3 + offset, bounds.y + bounds.height / 2 - 2 + offset);
					gc.drawPoint(bounds.x + bounds.width / 2 + 3 + offset, bounds.y + bounds.height / 2 - 2 + offset);	
				} 
				gc.drawPoint(bounds.x + bounds.width / 2 - 2 + offset, bounds.y + bounds.height / 2 - 1 + offset);
				gc.drawPoint(bounds.x + bounds.width / 2 + 2 + offset, bounds.y + bounds.height / 2 - 1 + offset);
				gc.drawPoint(bounds.x + bounds.width / 2 - 1 + offset, bounds.y + bounds.height / 2 + offset);
				gc.drawPoint(bounds.x + bounds.width / 2 + 1 + offset, bounds.y + bounds.height / 2 + offset);
				gc.drawPoint(bounds.x + bounds.width / 2 + offset, bounds.y + bounds.height / 2 + 1 + offset);

				if( hle > bounds.height ) {
					gc.drawPoint(bounds.x + bounds.width / 2 - 4 + offset, bounds.y + bounds.height / 2 + 4 + offset);
					gc.drawPoint(bounds.x + bounds.width / 2 + 4 + offset, bounds.y + bounds.height / 2 + 4 + offset);
					gc.drawPoint(bounds.x + bounds.width / 2 - 3 + offset, bounds.y + bounds.height / 2 + 5 + offset);
					gc.drawPoint(bounds.x + bounds.width / 2 + 3 + offset, bounds.y + bounds.height / 2 + 5 + offset);
					gc.drawPoint(bounds.x + bounds.width / 2 - 2 + offset, bounds.y + bounds.height / 2 + 6 + offset);
					gc.drawPoint(bounds.x + bounds.width / 2 + 2 + offset, bounds.y + bounds.height / 2 + 6 + offset);
					gc.drawPoint(bounds.x + bounds.width / 2 - 1 + offset, bounds.y + bounds.height / 2 + 7 + offset);
					gc.drawPoint(bounds.x + bounds.width / 2 + 1 + offset, bounds.y + bounds.height / 2 + 7 + offset);
					gc.drawPoint(bounds.x + bounds.width / 2 + offset, bounds.y + bounds.height / 2 + 8 + offset);
					
				} else {
					gc.drawPoint(bounds.x + bounds.width / 2 - 2 + offset, bounds.y + bounds.height / 2 + 3 + offset);
					gc.drawPoint(bounds.x + bounds.width / 2 + 2 + offset, bounds.y + bounds.height / 2 + 3 + offset);
					gc.drawPoint(bounds.x + bounds.width / 2 - 1 + offset, bounds.y + bounds.height / 2 + 4 + offset);
					gc.drawPoint(bounds.x + bounds.width / 2 + 1 + offset, bounds.y + bounds.height / 2 + 4 + offset);
					gc.drawPoint(bounds.x + bounds.width / 2 + offset, bounds.y + bounds.height / 2 + 5 + offset);
				}
			} else {
				// Each right-pointing shape narrows to one point at its tip, at width / 2 + 1 for
				// the first and width / 2 + 5 for the second.
				gc.drawPoint(bounds.x + bounds.width / 2 - 2 + offset, bounds.y + bounds.height / 2 - 3 + offset);
				gc.drawPoint(bounds.x + bounds.width / 2 - 2 + offset, bounds.y + bounds.height / 2 + 3 + offset);
				gc.drawPoint(bounds.x + bounds.width / 2 - 1 + offset, bounds.y + bounds.height / 2 - 2 + offset);
				gc.drawPoint(bounds.x + bounds.width / 2 - 1 + offset, bounds.y + bounds.height / 2 + 2 + offset);
				gc.drawPoint(bounds.x + bounds.width / 2 + offset, bounds.y + bounds.height / 2 - 1 + offset);
				gc.drawPoint(bounds.x + bounds.width / 2 + offset, bounds.y + bounds.height / 2 + 1 + offset);
				gc.drawPoint(bounds.x + bounds.width / 2 + 1 + offset, bounds.y + bounds.height / 2 + offset);
				gc.drawPoint(bounds.x + bounds.width / 2 + 3 + offset, bounds.y + bounds.height / 2 - 2 + offset);
				gc.drawPoint(bounds.x + bounds.width / 2 + 3 + offset, bounds.y + bounds.height / 2 + 2 + offset);
				gc.drawPoint(bounds.x + bounds.width / 2 + 4 + offset, bounds.y + bounds.height / 2 - 1 + offset);
				gc.drawPoint(bounds.x + bounds.width / 2 + 4 + offset, bounds.y + bounds.height / 2 + 1 + offset);
				gc.drawPoint(bounds.x + bounds.width / 2 + 5 + offset, bounds.y + bounds.height / 2 + offset);
			}
		}
	}

	/**
	 * Writes the given style map into the table entries of the one state named by the container's
	 * pseudo-class; keys that are absent leave the earlier values, and a null map resets every
	 * state to the defaults.
	 */
	public void setStyles(StyledElement container, Map styles) {
		if (styles == null) {
			initDefaultStyles();
			return;
		}

		// A null pseudo-class counts as "normal".
		String ps = container.getPseudoClassName();
		int stateIndex = -1;
		
		if (ps == null || "normal".equals(ps)) { //$NON-NLS-1$
			stateIndex = NORMAL_INDEX;
		} else if ("hover".equals(ps)) { //$NON-NLS-1$
			stateIndex = HOVER_INDEX;
		} else if ("selected".equals(ps)) { //$NON-NLS-1$
			stateIndex = SELECTED_INDEX;
		} else if ("pressed".equals(ps)) { //$NON-NLS-1$
			stateIndex = PRESSED_INDEX;
		} else if ("disabled".equals(ps)) { //$NON-NLS-1$
			stateIndex = DISABLED_INDEX;
		} else if (ps.indexOf(':') >= 0) {
			if (ps.indexOf("hover") >= 0 && ps.indexOf("selected") >= 0) { //$NON-NLS-1$ //$NON-NLS-2$
				stateIndex = HOVER_SELECTED_INDEX;
			}
		}
			
		if( stateIndex == -1 ) {
			return;
		}
			
		// The gradient colours are copied into a new array; the percentages are updated only when
		// that key is also present, otherwise any earlier percentages for the state stay.
		Color[] grad = (Color[]) styles.get("BACKGROUND_GRADIENT_COLOR_PROPERTY");
		if (grad != null) {
			bgGradColor[stateIndex] = new Color[grad.length];
			for (int i=0;i<grad.length;i++) bgGradColor[stateIndex][i] = grad[i]; 
					
			// Percentages are cut to whole numbers with intValue, e.g. 49.9f becomes 49.
			Float[] percent = (Float[]) styles.get("BACKGROUND_GRADIENT_PERCENT_PROPERTY");
			if (percent != null) {
				bgGradPercent[stateIndex] = new int[percent.length];
				for (int i = 0; i < percent.length; i++) {
					bgGradPercent[stateIndex][i] = percent[i].intValue();
				}
			}
			backgroundTransparent[stateIndex] = false;
		}			
		// The solid colour is read after the gradient and clears it, so when a map has both, the
		// state ends up with the solid colour.
		Color bg = (Color) styles.get("BACKGROUND_COLOR_PROPERTY");
		if (bg != null) {
			bgColor[stateIndex] = bg;
			bgGradColor[stateIndex] = null;
			bgGradPercent[stateIndex] = null;
			backgroundTransparent[stateIndex] = false;
		}

		// Read last of the background keys, so an explicit transparency value overrides the false
		// that a colour or gradient set just above.
		Boolean bgTransparent = (Boolean) styles.get("BACKGROUND_COLOR_TRANSPARENT_PROPERTY");
		if (bgTransparent != null) {
			backgroundTransparent[stateIndex] = bgTransparent.booleanValue();
		}

		// Image and colour references are stored as given, with no copy, and this class never
		// disposes them.
		Image i = (Image) styles.get("BACKGROUND_IMAGE_PROPERTY");
		if (i != null) {
			bgImage[stateIndex] = i;
		}
		i = (Image) styles.get("LIST_STYLE_IMAGE_PROPERTY");
		if (i != null) {
			listImage[stateIndex] = i;
		}

		Color fg = (Color) styles.get("COLOR_PROPERTY");
		if (fg != null) {
			foregroundColor[stateIndex] = fg;
		}
		Font f = (Font) styles.get("FONT_PROPERTY");
		if (f != null) {
			fonts[stateIndex] = f;
		}

		// Margins, padding and border widths take only the x value of each Point; y is ignored.
		Point p = (Point) styles.get("MARGIN_TOP_PROPERTY");
		if (p != null) {
			margin[TOP_INDEX][stateIndex] = p.x;
		}
		p = (Point) styles.get("MARGIN_RIGHT_PROPERTY");
		if (p != null) {
			margin[RIGHT_INDEX][stateIndex] = p.x;
		}
		p = (Point) styles.get("MARGIN_BOTTOM_PROPERTY");
		if (p != null) {
			margin[BOTTOM_INDEX][stateIndex] = p.x;
		}
		p = (Point) styles.get("MARGIN_LEFT_PROPERTY");
		if (p != null) {
			margin[LEFT_INDEX][stateIndex] = p.x;
		}
		p = (Point) styles.get("PADDING_TOP_PROPERTY");
		if (p != null) {
			padding[TOP_INDEX][stateIndex] = p.x;
		}
		p = (Point) styles.get("PADDING_RIGHT_PROPERTY");
		if (p != null) {
			padding[RIGHT_INDEX][stateIndex] = p.x;
		}
		p = (Point) styles.get("PADDING_BOTTOM_PROPERTY");
		if (p != null) {
			padding[BOTTOM_INDEX][stateIndex] = p.x;
		}
		p = (Point) styles.get("PADDING_LEFT_PROPERTY");
		if (p != null) {
			padding[LEFT_INDEX][stateIndex] = p.x;
		}
		// The shorthand radius is applied first to all four corners, so the per-corner keys below
		// can still override single corners.
		p = (Point) styles.get("BORDER_RADIUS_PROPERTY");
		if (p != null) {
			arcWidth[TOP_LEFT_INDEX][stateIndex] = p.x;
			arcHeight[TOP_LEFT_INDEX][stateIndex] = p.y;
			arcWidth[BOTTOM_LEFT_INDEX][stateIndex] = p.x;
			arcHeight[BOTTOM_LEFT_INDEX][stateIndex] = p.y;
			arcWidth[BOTTOM_RIGHT_INDEX][stateIndex] = p.x;
			arcHeight[BOTTOM_RIGHT_INDEX][stateIndex] = p.y;
			arcWidth[TOP_RIGHT_INDEX][stateIndex] = p.x;
			arcHeight[TOP_RIGHT_INDEX][stateIndex] = p.y;
		}
		p = (Point) styles.get("BORDER_BOTTOM_LEFT_RADIUS_PROPERTY");
		if (p != null) {
			arcWidth[BOTTOM_LEFT_INDEX][stateIndex] = p.x;
			arcHeight[BOTTOM_LEFT_INDEX][stateIndex] = p.y;
		}
		p = (Point) styles.get("BORDER_BOTTOM_RIGHT_RADIUS_PROPERTY");
		if (p != null) {
			arcWidth[BOTTOM_RIGHT_INDEX][stateIndex] = p.x;
			arcHeight[BOTTOM_RIGHT_INDEX][stateIndex] = p.y;
		}
		p = (Point) styles.get("BORDER_TOP_RIGHT_RADIUS_PROPERTY");
		if (p != null) {
			arcWidth[TOP_RIGHT_INDEX][stateIndex] = p.x;
			arcHeight[TOP_RIGHT_INDEX][stateIndex] = p.y;
		}
		p = (Point) styles.get("BORDER_TOP_LEFT_RADIUS_PROPERTY");
		if (p != null) {
			arcWidth[TOP_LEFT_INDEX][stateIndex] = p.x;
			arcHeight[TOP_LEFT_INDEX][stateIndex] = p.y;
		}
		// Border widths decide only whether a side is drawn at all; the drawing code always draws
		// one-pixel lines.
		p = (Point) styles.get("BORDER_TOP_WIDTH_PROPERTY");
		if (p != null) {
			borderWidth[TOP_INDEX][stateIndex] = p.x;
		}
		p = (Point) styles.get("BORDER_RIGHT_WIDTH_PROPERTY");
		if (p != null) {
			borderWidth[RIGHT_INDEX][stateIndex] = p.x;
		}
		p = (Point) styles.get("BORDER_BOTTOM_WIDTH_PROPERTY");
		if (p != null) {
			borderWidth[BOTTOM_INDEX][stateIndex] = p.x;
		}
		p = (Point) styles.get("BORDER_LEFT_WIDTH_PROPERTY");
		if (p != null) {
			borderWidth[LEFT_INDEX][stateIndex] = p.x;
		}

		// Side colours that stay null here fall back, in drawSimpleBorder, to the colour of the
		// previous side.
		Color borderColorValue = (Color) styles.get("TOP_BORDER_COLOR_PROPERTY");
		if (borderColorValue != null) {
			borderColor[TOP_INDEX][stateIndex] = borderColorValue;
		}
		borderColorValue = (Color) styles.get("RIGHT_BORDER_COLOR_PROPERTY");
		if (borderColorValue != null) {
			borderColor[RIGHT_INDEX][stateIndex] = borderColorValue;
		}
		borderColorValue = (Color) styles.get("BOTTOM_BORDER_COLOR_PROPERTY");
		if (borderColorValue != null) {
			borderColor[BOTTOM_INDEX][stateIndex] = borderColorValue;
		}
		borderColorValue = (Color) styles.get("LEFT_BORDER_COLOR_PROPERTY");
		if (borderColorValue != null) {
			borderColor[LEFT_INDEX][stateIndex] = borderColorValue;
		}
	}

	/**
	 * Returns the font stored for the state that skinInfo maps to; every state starts with the
	 * display's system font.
	 */
	public Font getFont(AbstractSkinInfo skinInfo) {
		int stateIndex = getStateIndex(skinInfo);
		return fonts[stateIndex];
	}

	/**
	 * Measures with advanced graphics switched off, so the metrics come from the non-advanced text
	 * path, then restores the mode so the caller's GC is left unchanged.
	 */
	public FontMetrics getFontMetrics(GC gc) {
		boolean advanced = gc.getAdvanced();
		if (advanced) {
			gc.setAdvanced(false);
		}
		
		FontMetrics res = gc.getFontMetrics();
		
		if (advanced) {
			gc.setAdvanced(true);
		}
		
		return res;
	}

	/**
	 * Same switch as getFontMetrics: the extent is measured with advanced graphics off and the
	 * mode is restored afterwards.
	 */
	public Point textExtent(GC gc, String str) {
		boolean advanced = gc.getAdvanced();
		if (advanced) {
			gc.setAdvanced(false);
		}
		
		Point res = gc.textExtent(str);
		
		if (advanced) {
			gc.setAdvanced(true);
		}
		
		return res;
	}

	/**
	 * The flags variant follows the same pattern and passes the flags straight to GC.textExtent.
	 */
	public Point textExtent(GC gc, String str, int flags) {
		boolean advanced = gc.getAdvanced();
		if (advanced) {
			gc.setAdvanced(false);
		}
		
		Point res = gc.textExtent(str, flags);
		
		if (advanced) {
			gc.setAdvanced(true);
		}
		
		return res;
	}

	/**
	 * Maps the state bits to a single index, checking in priority order: 2 pressed, 8 hover
	 * (hover-selected when 4 is also set), 4 selected, 1 disabled, 64 focus, otherwise normal.
	 */
	protected final int getStateIndex(AbstractSkinInfo skinInfo) {
		int stateIndex = NORMAL_INDEX;
		// Pressed wins over everything, e.g. state 6 (bits 2 and 4) gives PRESSED_INDEX and state
		// 12 (bits 8 and 4) gives HOVER_SELECTED_INDEX.
		if ((skinInfo.state & 2) == 2) {
			stateIndex = PRESSED_INDEX;
		} else if ((skinInfo.state & 8) == 8) {
			stateIndex = (skinInfo.state & 4) == 4 ? HOVER_SELECTED_INDEX : HOVER_INDEX;
		} else if ((skinInfo.state & 4) == 4) {
			stateIndex = SELECTED_INDEX;
		} else if ((skinInfo.state & 1) == 1) {
			stateIndex = DISABLED_INDEX;
		} else if ((skinInfo.state & 64) == 64) {
			stateIndex = FOCUS_IDNEX;
		}

		return stateIndex;
	}
}
