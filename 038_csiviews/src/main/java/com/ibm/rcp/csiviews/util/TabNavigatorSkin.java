package com.ibm.rcp.csiviews.util;

import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.workplace.ui.widgets.skins.AbstractSkinInfo;
import com.ibm.workplace.ui.widgets.skins.Skin;
import com.ibm.workplace.ui.widgets.skins.StyledSkin;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Skin for tab navigator tabs. Every per-state array holds five entries indexed by
 * NORMAL_INDEX..DISABLED_INDEX, and setStyles overwrites only the entry for one pseudo class.
 */
public class TabNavigatorSkin implements Skin, StyledSkin {

	/** The list of possible background colors */
	protected Color[] bgColor;

	/** The list of possible background colors of the gradient */
	protected Color[][] bgGradColor;

	/** The list of possible background colors of the gradient percent */
	protected int[][] bgGradPercent;

	/** The list of possible border colors */
	protected Color[][] borderColor;

	/** The list of possible foreground colors */
	protected Color[] foregroundColor;

	/** The list of possible fonts */
	protected Font[] fonts;

	/** The list of possible border arc widths for round rectangle */
	protected int[] arcWidth;

	/** The list of possible border arc heights for round rectangle */
	protected int[] arcHeight;

	/** The list of possible border widths */
	protected int[] borderWidth;
	
	/** The list of possible padding widths */
	protected int[] paddingWidth;
	
	/** The list of possible padding height */
	protected int[] paddingHeight;

	/* Index of states */
	protected static final int NORMAL_INDEX = 0;

	protected static final int HOVER_INDEX = 1;

	protected static final int PRESSED_INDEX = 2;

	protected static final int SELECTED_INDEX = 3;

	protected static final int DISABLED_INDEX = 4;
	
	
	/* Index of borders */
	protected static final int BORDER_TOP_INDEX = 0;

	protected static final int BORDER_RIGHT_INDEX = 1;

	protected static final int BORDER_BOTTOM_INDEX = 2;

	protected static final int BORDER_LEFT_INDEX = 3;

	private ImageData offscreenImageData; 
	private ImageData offscreenImageData2; 
	Display display;

	private TabSkinInfo maxFontSkinInfo = null;

	/* State bits of AbstractSkinInfo.state */
	static final int SELECTED = 4;

	/**
	 * Bit values tested against AbstractSkinInfo.state in getStateIndex. The disabled bit (1) is
	 * tested there inline.
	 */
	static final int PRESSED = 2;

	static final int HOVER = 8;

	/**
	 * Creates TabNavigatorSkin instance
	 * @param display
	 */

	public TabNavigatorSkin(Display display){
		this.display = display; 
		// display must be assigned first, because the defaults read system colors and the system
		// font from it.
		this.initDefaultStyles();		
	}

	/**
	 * Initializes defaults
	 */
	protected void initDefaultStyles() {
		Color sysBackColor = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		Color sysForeColor = display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
		Color sysSelectedForeColor = display.getSystemColor(SWT.COLOR_LIST_SELECTION);
		Color sysSelectedBackColor = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		Color sysBorderColor = display.getSystemColor(SWT.COLOR_WIDGET_BORDER);
		Font  sysFont = display.getSystemFont();

		// The selected state is drawn inverted: its background is the color read as
		// sysSelectedForeColor, and its text uses sysSelectedBackColor.
		bgColor = new Color[] { sysBackColor, sysBackColor, sysBackColor, sysSelectedForeColor, sysBackColor };
		// All five gradient entries start null, so drawBackground uses a flat fill until setStyles
		// supplies gradient colors.
		bgGradColor = new Color[5][];
		bgGradPercent = new int[5][];
		// Only the top border row is filled. The other rows stay null, and the drawing methods
		// read only BORDER_TOP_INDEX.
		borderColor = new Color[][]{
				{sysBorderColor, sysBorderColor, sysBorderColor, sysBorderColor, sysBorderColor},
				new Color[5], new Color[5], new Color[5]
		};
		foregroundColor = new Color[] { sysForeColor, sysForeColor, sysForeColor, sysSelectedBackColor, sysForeColor };
		fonts = new Font[]{sysFont,sysFont, sysFont, sysFont, sysFont};/*fonts order is: NORMAL, HOVER, PRESSED, SELECTED, DISABLED */
		arcWidth = new int[5];
		arcHeight = new int[5];
		borderWidth = new int[5];
		paddingWidth = new int[5];
		paddingHeight = new int[5];
	}

	/* (non-Javadoc)
	 * @see com.ibm.workplace.ui.widgets.skins.Skin#getInsets(int, int)
	 */
	public Rectangle getInsets(int state, int stateVariant) {
		// Return hardcoded
		return new Rectangle(1,1,1,1);
	}

	/* (non-Javadoc)
	 * @see com.ibm.workplace.ui.widgets.skins.Skin#getSize(int, int)
	 */
	public Point getSize(int state, int stateVariant) {
		// TODO Determine if we need to implement
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.workplace.ui.widgets.skins.Skin#getFont(int, int)
	 */
	public Font getFont(int state, int stateVariant) {
		// TODO Determine if we need to implement
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.workplace.ui.widgets.skins.Skin#getMargins(int, int)
	 */
	public Rectangle getMargins(int state, int stateVariant) {
		// Return hardcoded
		return new Rectangle(1,1,1,1);
	}

	/* (non-Javadoc)
	 * @see com.ibm.workplace.ui.widgets.skins.Skin#getRect(int, int)
	 */
	public Rectangle getRect(int state, int stateVariant) {
		// Return hardcoded
		return new Rectangle(1,1,1,1);
	}

	/* (non-Javadoc)
	 * @see com.ibm.workplace.ui.widgets.skins.Skin#dispose()
	 */
	public void dispose() {
	}

	/* (non-Javadoc)
	 * @see com.ibm.workplace.ui.widgets.skins.Skin#drawLine(org.eclipse.swt.graphics.GC, org.eclipse.swt.graphics.Point, org.eclipse.swt.graphics.Point, com.ibm.workplace.ui.widgets.skins.AbstractSkinInfo)
	 */
	public void drawLine(GC gc, Point src, Point dest, AbstractSkinInfo skinInfo) {
		if (src == null || dest == null) return;

		// getStateIndex reads skinInfo.state, so skinInfo must not be null here or in the other
		// drawing methods.
		int stateIndex = this.getStateIndex(skinInfo); 

		// Set color
		gc.setForeground(borderColor[BORDER_TOP_INDEX][stateIndex]);

		// Draw border
		gc.drawLine(src.x, src.y, dest.x, dest.y);
	}

	/* (non-Javadoc)
	 * @see com.ibm.workplace.ui.widgets.skins.Skin#drawBorder(org.eclipse.swt.graphics.GC, org.eclipse.swt.graphics.Rectangle, com.ibm.workplace.ui.widgets.skins.AbstractSkinInfo)
	 */
	public void drawBorder(GC gc, Rectangle rect, AbstractSkinInfo skinInfo) {
		// Get state
		int stateIndex = this.getStateIndex(skinInfo);

		// Set border color
		gc.setForeground(borderColor[BORDER_TOP_INDEX][stateIndex]);

		// Draw border
		gc.drawRoundRectangle(rect.x, rect.y, rect.width, rect.height, 5, 5);
	}

	/**
	 * With a gradient, the gradient is painted only inside a rounded rectangle and the existing
	 * screen pixels are kept in the corners. Without one, the rectangle gets a flat fill.
	 */
	public void drawBackground(GC gc, Rectangle rect, AbstractSkinInfo skinInfo) {

		// Get state
		int stateIndex = this.getStateIndex(skinInfo);

		// Get color
		Color backColor = bgColor[stateIndex];
		// These locals shadow the fields, so the fields must be reached through this.
		Color[] bgGradColor = (this.bgGradColor != null ? this.bgGradColor[stateIndex] : null);
		int[] bgGradPercent = (this.bgGradPercent != null ? this.bgGradPercent[stateIndex] : null);

		if (bgGradColor != null){
			// Render the gradient offscreen, then fill a rounded rectangle with it
			PaletteData palette = new PaletteData(0x0000FF00, 0x00FF0000, 0xFF000000);
			// The ImageData buffers are kept between calls and recreated only when the tab size
			// changes. The Image and GC objects are created per call and disposed at the end.
			if(offscreenImageData == null || (offscreenImageData.width != rect.width) || (offscreenImageData.height != rect.height))
			{
				offscreenImageData = new ImageData (rect.width, rect.height, 32, palette);
				offscreenImageData.type=0;
			}

			Image imageDst = new Image(null, offscreenImageData);
			GC gcDst = new GC(imageDst);

			fillGradient(gcDst, new Rectangle(0,0, rect.width, rect.height), bgGradColor, bgGradPercent, true);

			PaletteData palette2 = new PaletteData(0x0000FF00, 0x00FF0000, 0xFF000000);
			if(offscreenImageData2 == null || (offscreenImageData2.width != rect.width) || (offscreenImageData2.height != rect.height))
			{
				offscreenImageData2 = new ImageData (rect.width, rect.height, 32, palette2);
				offscreenImageData2.type=0;
			}

			Image imageDst2 = new Image(null, offscreenImageData2);

			// Copies what is already drawn under rect into the second image. Pixels outside the
			// rounded shape then keep the current background when the image is drawn back.
			gc.copyArea(imageDst2,rect.x, rect.y);

			GC gcDst2 = new GC(imageDst2);
			// The gradient image becomes a fill pattern, so fillRoundRectangle paints gradient
			// pixels only inside the same 5x5 arc that drawBorder uses.
			Pattern  pattern = new Pattern(null,imageDst);

			gcDst2.setBackgroundPattern(pattern);
			gcDst2.fillRoundRectangle(0,0, rect.width, rect.height,5, 5);
			gc.drawImage(imageDst2,rect.x, rect.y);

			// Every OS resource created in this call is released here. GCs are disposed before the
			// images they draw on.
			gcDst2.dispose();
			imageDst2.dispose();
			pattern.dispose();
			gcDst.dispose();
			imageDst.dispose();					
		}
		else{
			// Fill background
			gc.setBackground(bgColor[NORMAL_INDEX]);
			gc.fillRectangle(rect);		

			gc.setBackground(backColor);
			gc.fillRectangle(rect.x, rect.y, rect.width, rect.height);
		}
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.workplace.ui.widgets.skins.Skin#drawDecoration(org.eclipse.swt.graphics.GC, org.eclipse.swt.graphics.Rectangle, com.ibm.workplace.ui.widgets.skins.AbstractSkinInfo)
	 */
	public void drawDecoration(GC gc, Rectangle rect, AbstractSkinInfo skinInfo) {
	}

	/* (non-Javadoc)
	 * @see com.ibm.workplace.ui.widgets.skins.Skin#textExtent(org.eclipse.swt.graphics.GC, java.lang.String, com.ibm.workplace.ui.widgets.skins.AbstractSkinInfo)
	 */
	public Point textExtent(GC gc, String str, AbstractSkinInfo skinInfo) {
		// Get state
		int stateIndex = this.getStateIndex(skinInfo);

		// Set font
		gc.setFont(fonts[stateIndex]);
		return gc.textExtent(str);
	}

	/* (non-Javadoc)
	 * @see com.ibm.workplace.ui.widgets.skins.Skin#drawText(org.eclipse.swt.graphics.GC, org.eclipse.swt.graphics.Rectangle, java.lang.String, int, com.ibm.workplace.ui.widgets.skins.AbstractSkinInfo)
	 */
	public void drawText(GC gc, Rectangle rect, String str, int flags, AbstractSkinInfo skinInfo) {
		// Get state
		int stateIndex = this.getStateIndex(skinInfo);

		// Set color and font
		gc.setForeground(foregroundColor[stateIndex]);
		gc.setFont(fonts[stateIndex]);

		Point size = gc.textExtent(str);
		int x, y;

		// Centers the text and falls back to the left or top edge when the text is larger than
		// rect. Example: width 100 and text 40 give deltaX 30, so x = rect.x + 30. The text is
		// then shifted one more pixel right.
		int deltaX = (rect.width - size.x)/2;
		if( deltaX > 0 ) {
			x = deltaX + rect.x;
		} else {
			x = rect.x;
		}

		int deltaY = (rect.height - size.y)/2;
		if( deltaY > 0 ) {
			y = deltaY + rect.y;
		} else {
			y = rect.y;
		}

		// Draw text
		gc.drawText(str, x+1, y, flags);
	}

	/* 
	 * (non-Javadoc)
	 * @see com.ibm.workplace.ui.widgets.skins.Skin#drawImage(org.eclipse.swt.graphics.GC, org.eclipse.swt.graphics.Rectangle, org.eclipse.swt.graphics.Image, com.ibm.workplace.ui.widgets.skins.AbstractSkinInfo)
	 */
	public void drawImage(GC gc, Rectangle rect, Image image,
			AbstractSkinInfo skinInfo) {
		gc.drawImage(image, rect.x, rect.y);
	}

	/* (non-Javadoc)
	 * @see com.ibm.workplace.ui.widgets.skins.StyledSkin#getSize(com.ibm.workplace.ui.widgets.skins.AbstractSkinInfo)
	 */
	public Point getSize(AbstractSkinInfo skinInfo) {
		// TODO Determine if we need to implement
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.workplace.ui.widgets.skins.StyledSkin#getFont(com.ibm.workplace.ui.widgets.skins.AbstractSkinInfo)
	 */
	public Font getFont(AbstractSkinInfo skinInfo) {
		// TODO Determine if we need to implement
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.workplace.ui.widgets.skins.StyledSkin#getRect(com.ibm.workplace.ui.widgets.skins.AbstractSkinInfo)
	 */
	public Rectangle getRect(AbstractSkinInfo skinInfo) {
		// Return hardcoded
		return new Rectangle(1, 1, 1, 1);
	}

	/* (non-Javadoc)
	 * @see com.ibm.workplace.ui.widgets.skins.StyledSkin#getFontMetrics(com.ibm.workplace.ui.widgets.skins.AbstractSkinInfo)
	 */
	public FontMetrics getFontMetrics(AbstractSkinInfo skinInfo) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.workplace.ui.widgets.skins.StyledSkin#setStyles(com.ibm.rcp.swt.swidgets.StyledElement, java.util.Map)
	 */
	@SuppressWarnings("unchecked")	
	public void setStyles(StyledElement styledElement, Map attributes) {
		// If no attributes are specified then initialize defaults...
		if (attributes == null) {
			initDefaultStyles();
			return;
		}

		// Determine pseudo class
		int index = -1;
		// A null pseudo class counts as normal. The indexes must match the *_INDEX constants. An
		// unknown pseudo class returns without changing any state or recomputing maxFontSkinInfo.
		String pseudoClass = styledElement.getPseudoClassName();
		if (pseudoClass == null || "normal".equals(pseudoClass)) {
			index = 0;
		} else if ("hover".equals(pseudoClass)) {
			index = 1;
		} else if ("selected".equals(pseudoClass)) {
			index = 3;
		} else if ("pressed".equals(pseudoClass)) {
			index = 2;
		} else if ("disabled".equals(pseudoClass)) {
			index = 4;
		}

		// If unknown pseudo class just return
		if (index == -1)
			return;
		
		// Parse background gradient
		Color[] gradColors = (Color[]) attributes.get("BACKGROUND_GRADIENT_COLOR_PROPERTY"); 
		// The gradient colors are copied into a new array per state. Percentages are read only
		// when colors are given, and they are truncated to int (33.7 becomes 33).
		if(gradColors != null){
			this.bgGradColor[index] = new Color[gradColors.length];
			for(int i = 0; i < gradColors.length;i++){
				this.bgGradColor[index][i] = gradColors[i];
			}		
			Float[] gradPercent = (Float[]) attributes.get("BACKGROUND_GRADIENT_PERCENT_PROPERTY"); 
			if(gradPercent != null){
				this.bgGradPercent[index] = new int[gradPercent.length];
				for(int i = 0; i < gradPercent.length;i++){
					this.bgGradPercent[index][i] = gradPercent[i].intValue();
				}
			}
		}
		// Parse background color
		Color bgColor = (Color) attributes.get("BACKGROUND_COLOR_PROPERTY");
		// A plain background color is parsed after the gradient and clears it. If both are given,
		// the flat color wins.
		if (bgColor != null){
			this.bgColor[index] = bgColor;
			this.bgGradColor[index] = null;
			this.bgGradPercent[index] = null;
		}
		// Parse color
		Color color = (Color) attributes.get("COLOR_PROPERTY");
		if (color != null)
			this.foregroundColor[index] = color;

		// Parse font
		Font font = (Font) attributes.get("FONT_PROPERTY");
		if (font != null)
			this.fonts[index] = font;
		
		// Parse border-radius
		Point borderRadius = (Point) attributes.get("BORDER_RADIUS_PROPERTY");
		if(borderRadius != null){
			arcWidth[index] = borderRadius.x;
			arcHeight[index] = borderRadius.y;

		}
		// Parse border-top-width
		Point borderWidth = (Point) attributes.get("BORDER_TOP_WIDTH_PROPERTY");
		// Only the x of each Point is stored, including for padding-top.
		if (borderWidth != null)
			this.borderWidth[index] = borderWidth.x;

		Point paddingWidth = (Point) attributes.get("PADDING_LEFT_PROPERTY");
		if (paddingWidth != null)
			this.paddingWidth[index] = paddingWidth.x;

		Point paddingHeight = (Point) attributes.get("PADDING_TOP_PROPERTY");
		if (paddingHeight != null)
			this.paddingHeight[index] = paddingHeight.x;

		// Parse border-top-color
		Color borderColor = (Color) attributes.get("TOP_BORDER_COLOR_PROPERTY");
		if (borderColor != null){
			this.borderColor[BORDER_TOP_INDEX][index] = borderColor;				
		}

		// Recomputed after every accepted update, since the fonts may have changed.
		maxFontSkinInfo = computeMaxFontSkinInfo();
	}

	/**
	 * Gets state index of pseudo class
	 * @param skinInfo @see AbstractSkinInfo
	 * @return Index of pseudo class
	 */
	protected final int getStateIndex(AbstractSkinInfo skinInfo){
		int stateIndex = NORMAL_INDEX;

		// Precedence is hover, then pressed, then selected, then disabled. Example: state
		// HOVER|SELECTED = 12 maps to HOVER_INDEX.
		if ((skinInfo.state & TabNavigatorSkin.HOVER) == TabNavigatorSkin.HOVER) {
			stateIndex = HOVER_INDEX;
		} else if ((skinInfo.state & TabNavigatorSkin.PRESSED) == TabNavigatorSkin.PRESSED) { 
			stateIndex = PRESSED_INDEX;
		} else if ((skinInfo.state & TabNavigatorSkin.SELECTED) == TabNavigatorSkin.SELECTED) { 
			stateIndex = SELECTED_INDEX;
		} else if ((skinInfo.state & 1) == 1) { 
			// disabled state bit
			stateIndex = DISABLED_INDEX;
		}
		return stateIndex;
	} 

	/**
	 * percents are cumulative end positions (0-100), not band widths. Example: height 200, colors
	 * {A,B,C} and percents {50,100} give A→B over 0-100, then B→C over 100-200. A null color after
	 * the first takes the last color. A single color gives a solid fill. The leftover check
	 * compares pos with the height, which matches the end only when rect.y is 0, as drawBackground
	 * passes.
	 */
	static void fillGradient (GC gc, Rectangle rect, Color[] colors, int[] percents, boolean vertical) {
		Color lastColor = colors[colors.length - 1];
		if (colors.length == 1) {
			if (colors[0] != null) gc.setBackground(colors[0]);
			gc.fillRectangle(rect.x, rect.y, rect.width, rect.height);
			return;
		}
		Color lastBackground = colors[0];
		int pos = vertical ? rect.y : rect.x;
		// The number of bands is limited by whichever array is shorter.
		int length = (percents == null) ? 0 : Math.min(colors.length - 1, percents.length);
		for (int i= 0; i < length; i++) {
			gc.setForeground(lastBackground);
			lastBackground = colors[i + 1];
			if (lastBackground == null) lastBackground = lastColor;
			gc.setBackground(lastBackground);
			if (vertical) {
				int size = (rect.height * percents[i] / 100) - (pos - rect.y);
				gc.fillGradientRectangle(rect.x, pos, rect.width, size, true);
				pos += size;
			} else {
				int size = (rect.width * percents[i] / 100) - (pos - rect.x);
				gc.fillGradientRectangle(pos, rect.y, size, rect.height, false);
				pos += size;
			}
		}
		if (vertical) {
			if (pos < rect.height) {
				gc.setBackground(lastColor);
				gc.fillRectangle(rect.x, pos, rect.width, rect.height - pos);
			}
		} else {
			if (pos < rect.width) {
				gc.setBackground(lastColor);
				gc.fillRectangle(pos, rect.y, rect.width - pos, rect.height);
			}
		}
	}

	/**
	 * Compute the skin info that gives the max font height under all state
	 * 
	 * @return TabSkinInfo - the skin info that gives the max font height under all state
	 */
	private TabSkinInfo computeMaxFontSkinInfo( ){

		// Compares the text height of the selected, pressed and hover fonts, measured with empty
		// text so only y matters. On a tie the earlier state is kept, and selected is checked
		// first. The normal and disabled fonts are not compared.
		GC gc = new GC(display); 
		Point maxFontExtent = null;
		TabSkinInfo maxSkinInfo = new TabSkinInfo();
		maxSkinInfo.state = SELECTED;
		Point currentExtent = textExtent(gc, "" , maxSkinInfo );
		maxFontExtent = currentExtent;
		TabSkinInfo currentSkinInfo = new TabSkinInfo();
		currentSkinInfo.state = PRESSED;
		currentExtent = textExtent(gc, "" , currentSkinInfo );
		maxSkinInfo = ( maxFontExtent.y >= currentExtent.y  ? maxSkinInfo : currentSkinInfo );
		maxFontExtent = ( maxFontExtent.y >= currentExtent.y  ? maxFontExtent : currentExtent );

		currentSkinInfo = new TabSkinInfo();		
		currentSkinInfo.state = HOVER;
		currentExtent = textExtent(gc, "" , currentSkinInfo);
		maxSkinInfo = ( maxFontExtent.y >= currentExtent.y ? maxSkinInfo : currentSkinInfo );
		gc.dispose();
		return maxSkinInfo ;
	}

	/**
	 * Get the skin info that gives the max font height under all state
	 * 
	 * @return TabSkinInfo - the skin info that gives the max font height under all state
	 */
	public TabSkinInfo getMaxFontSkinInfo(){
		// Computed lazily when setStyles has not run yet.
		if( maxFontSkinInfo == null ) {
			maxFontSkinInfo = this.computeMaxFontSkinInfo();
		}

		return maxFontSkinInfo;
	}
}
