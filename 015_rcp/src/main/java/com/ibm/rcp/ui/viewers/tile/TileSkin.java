package com.ibm.rcp.ui.viewers.tile;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledSkin;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Implementation of tile skinning. <p> Cells
 * contain two areas (header and card) and two decoration space (top
 * and bottom).
 */
public class TileSkin implements StyledSkin {

  private static final int HUNDRED_PERCENT = 100;

  private static final int IMAGEDATA_DEPTH = 32;

  /**
   * With these masks each 32-bit pixel holds blue in the top byte, then green, then red; the
   * lowest byte is unused.
   */
  private static final int PALETTE_BLUE_MASK = 0xFF000000;

  private static final int PALETTE_GREEN_MASK = 0x00FF0000;

  private static final int PALETTE_RED_MASK = 0x0000FF00;

  /**
   * Background color array (Element, State):
   *  - Element: card; top; bottom; header
   *  - State: normal; hover; pressed; selected; disabled
   */
  protected Color[][] bgColor;

  /**
   * Border color array (Side, State):
   *  - Side: top, right, bottom, left
   *  - State: normal; hover; pressed; selected; disabled
   */
  protected Color[][] borderColor;

  /**
   * Foreground (text) color array (Element, State):
   *  - Element: card, top; bottom; header; livename
   *  - State: normal; hover; pressed; selected; disabled
   */
  protected Color[][] foregroundColor;

  /**
   * Background gradient color array (Element, State, Colors array):
   *  - Element: card; top; bottom; header
   *  - State: normal; hover; pressed; selected; disabled
   */
  protected Color[][][] bgGradColor;

  /**
   * Background gradient percentage array (Element, State, percentage array):
   *  - Element: card; top; bottom; header
   *  - State: normal; hover; pressed; selected; disabled
   */
  protected int[][][] bgGradPercent;

  /**
   * Font array (Element, State):
   *  - Element: card; top; bottom; header; livename
   *  - State: normal; hover; pressed; selected; disabled
   */
  protected Font[][] fonts;

  /**
   * Arc width array (State):
   *  - State: normal; hover; pressed; selected; disabled
   */
  protected int[] arcWidth;

  /**
   * Arc height array (State):
   *  - State: normal; hover; pressed; selected; disabled
   */
  protected int[] arcHeight;

  /**
   * Border width array (State):
   *  - State: normal; hover; pressed; selected; disabled
   */
  protected int[] borderWidth;

  /**
   * Row 0 of the element arrays is the card; getElementIndex maps a null class to it.
   */
  protected static final int NONE_ELEMENT = 0;

  protected static final int TOP_ELEMENT = 1;

  protected static final int BOTTOM_ELEMENT = 2;

  protected static final int HEADER_ELEMENT = 3;

  /**
   * Only foregroundColor and fonts have a row for this index. bgColor, bgGradColor and
   * bgGradPercent have four rows, indexes 0 to 3.
   */
  protected static final int LIVENAME_ELEMENT = 4;

  protected static final int NORMAL_INDEX = 0;

  protected static final int HOVER_INDEX = 1;

  protected static final int PRESSED_INDEX = 2;

  protected static final int SELECTED_INDEX = 3;

  protected static final int DISABLED_INDEX = 4;

  protected static final int BORDER_TOP_INDEX = 0;

  protected static final int BORDER_RIGHT_INDEX = 1;

  protected static final int BORDER_BOTTOM_INDEX = 2;

  protected static final int BORDER_LEFT_INDEX = 3;

  /**
   * Pictures are drawn at PICTURE_SIZE - 4 = 36 px square, inset by PICTURE_BORDER pixels.
   */
  protected static final int PICTURE_SIZE = 40;

  protected static final int PICTURE_BORDER = 2;
  
  private ImageData offscreenImageData;  
  
  /** Display related to the GC used for drawing 
   */
  private Display _display;
  
  static final String TILE_WIDGET = "tileWidget";
  static final String TILE_CARD = "tileCard";
  static final String TILE_TOP = "top";
  static final String TILE_HEADER = "header";
  static final String TILE_BOTTOM = "bottom";
  static final String LIVENAME = "livename";
  
  private static boolean NEED_NEWLINE_FIX = false;
  
  /**
   * Creates a new instance. 
   */
  public TileSkin(Display display) {
    super();
    // _display must be set before initDefaultStyles, which reads the system colors and font from
    // it.
    this._display = display;
    // The platform flag is static, so every instance overwrites it. The value is the same each
    // time because it depends only on the platform.
    NEED_NEWLINE_FIX = SWT.getPlatform().equals("gtk");
    initDefaultStyles();
  }

  /**
	 * Initialize the skin elements. All the skin informations are here stored.
	 */
  protected void initDefaultStyles() {
    final Color NORMAL_BG = _display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
    final Color TEXT_COLOR = _display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
    final Color SELECTED_BG = _display.getSystemColor(SWT.COLOR_LIST_SELECTION);
    final Color SELECTED_TEXT = _display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
    final Color BORDER = _display.getSystemColor(SWT.COLOR_WIDGET_BORDER);
    final Font DEFAULT_FONT = _display.getSystemFont();
    // Each element gets its own clone of the state row. Without it, setupStyles changing one
    // element's value would change every element sharing the array.
    final Color[] BG_COLORS = 
      new Color[] { NORMAL_BG, NORMAL_BG, NORMAL_BG, SELECTED_BG, NORMAL_BG };
    // Create the different skinning (background) styles
    bgColor =
        new Color[][] {
            BG_COLORS.clone(),
            BG_COLORS.clone(),
            BG_COLORS.clone(),
            BG_COLORS.clone() };
    // A null gradient entry means the element is filled with its solid bgColor.
    bgGradColor = new Color[4][5][];
    bgGradPercent = new int[4][5][];
    // Create the different skinning (border) styles
    borderColor =
        new Color[][] {
            { BORDER, BORDER, BORDER, BORDER, BORDER },
            new Color[5],
            new Color[5],
            new Color[5] };
    // Create the different skinning (foreground) styles
    final Color[] TEXT_COLORS =
      new Color[] { TEXT_COLOR, TEXT_COLOR, TEXT_COLOR, SELECTED_TEXT, TEXT_COLOR };
    foregroundColor =
        new Color[][] {
            TEXT_COLORS.clone(),
            TEXT_COLORS.clone(),
            TEXT_COLORS.clone(),
            TEXT_COLORS.clone(),
            TEXT_COLORS.clone() };
    // Add the different skinning (font) styles  
    Font[] FONTS = 
      new Font[] { DEFAULT_FONT, DEFAULT_FONT, DEFAULT_FONT, DEFAULT_FONT, 
        DEFAULT_FONT };
    fonts =
        new Font[][] {
            FONTS.clone(),
            FONTS.clone(),
            FONTS.clone(),
            FONTS.clone(),
            FONTS.clone() };
    // Add the different skinning styles (arc properties)
    arcWidth = new int[] { 7, 7, 7, 7, 7 };
    arcHeight = new int[] { 7, 7, 7, 7, 7 };
	// Add the different skinning styles (border properties)
	borderWidth = new int[5];   
  }

  /**
   * Implementation of skin draw of a bottom cell. 
   * @param gc GC of the tile (tiled swidget)
   * @param cellRect <code>Rectangle</code> of the current cell.
   * @param info skin info holding the state of the cell
   */
  public void drawBottomCell(GC gc, Rectangle cellRect, AbstractSkinInfo info) {
    // draw the background
    drawBackground(gc, cellRect, info, BOTTOM_ELEMENT);
  }

  /**
   * Implementation of skin draw of a top cell. 
   * @param gc GC of the tile (tiled swidget)
   * @param cellRect <code>Rectangle</code> of the current cell.
   * @param info skin info holding the state of the cell
   * @param bgColor gradient colors used in the normal state, or <code>null</code>
   */
  public void drawTopCell(GC gc, Rectangle cellRect, AbstractSkinInfo info,
      Color[] bgColor) {
    // draw the background
    if (bgColor != null && getStateIndex(info) == NORMAL_INDEX) {
      // Caller-supplied colors apply only in the normal state; other states use the skin's
      // configured background.
      drawBackground(gc, cellRect, info, TOP_ELEMENT, bgColor);
    } else {
      drawBackground(gc, cellRect, info, TOP_ELEMENT);
    }
    // draw the border
    int stateIndex = getStateIndex(info);
    gc.setForeground(borderColor[BORDER_TOP_INDEX][stateIndex]);
    // A one-pixel line in the top border color, inset at both ends, runs along the bottom edge and
    // separates the top area from the cell below.
    gc.drawLine(cellRect.x + 3, 
        cellRect.y + cellRect.height - 1, cellRect.x + cellRect.width - 5, 
        cellRect.y + cellRect.height - 1);
  }

  private void setupDrawFocusedBorder(GC gc) {
    gc.setLineStyle(SWT.LINE_CUSTOM);
    gc.setLineDash(new int[] { 1, 1 });
  }  
  
  private void clearDrawFocusedBorder(GC gc) {
    gc.setLineDash(null);
  }  
  
  private boolean hasFocus(AbstractSkinInfo info) {
    // focus bit of the state
    if ((info.state & 0x40) == 0x40) {
      return true;
    }
    return false;
  }
 
  /**
   * Default implementation of a border drawn method. 
   * @param gc GC of the tile (tiled swidget)
   * @param cellRect <code>Rectangle</code> of the current cell.
   * @param info skin info holding the state of the cell
   */  
  protected void drawBorder(GC gc, Rectangle cellRect, AbstractSkinInfo info) {
    // draw the border
    int stateIndex = getStateIndex(info);
    boolean hasFocus = hasFocus(info);
    // Straight lines are drawn only when both arcs are zero or less; with the default arcs of 7
    // the rounded branch is taken.
    if (arcWidth[stateIndex] <= 0 && arcHeight[stateIndex] <= 0) {
      if (hasFocus) {
        // In this branch the dash applies to the border lines themselves. In the rounded branch
        // the solid border is drawn first and a dashed outline is added one pixel outside it.
        setupDrawFocusedBorder(gc); 
      }
      // Only the top row of borderColor has defaults, and only it is set by setupStyles. Each
      // unset side falls back to the side drawn before it, so by default all four sides use the
      // top color.
      Color borderColor_top = borderColor[BORDER_TOP_INDEX][stateIndex];
      gc.setForeground(borderColor_top);
      gc.drawLine(cellRect.x , cellRect.y,  
          cellRect.x + cellRect.width - 2, cellRect.y);
      Color borderColor_right = borderColor[BORDER_RIGHT_INDEX][stateIndex];
      if (borderColor_right == null) {
        borderColor_right = borderColor_top;
      }        
      gc.setForeground(borderColor_right);
      gc.drawLine(cellRect.x + cellRect.width - 1, cellRect.y, 
          cellRect.x + cellRect.width - 1, cellRect.y + cellRect.height - 2);
      Color borderColor_bottom = borderColor[BORDER_BOTTOM_INDEX][stateIndex];
      if (borderColor_bottom == null) {
        borderColor_bottom = borderColor_right;
      }        
      gc.setForeground(borderColor_bottom);
      gc.drawLine(cellRect.x + 1, cellRect.y + cellRect.height - 1, 
          cellRect.x + cellRect.width, cellRect.y + cellRect.height - 1);
      Color borderColor_left = borderColor[BORDER_LEFT_INDEX][stateIndex];
      if (borderColor_left == null) {
        borderColor_left = borderColor_bottom;
      }        
      gc.setForeground(borderColor_left);
      gc.drawLine(cellRect.x, cellRect.y + 1, 
          cellRect.x, cellRect.y + cellRect.height);      
    } else {
      gc.setForeground(borderColor[BORDER_TOP_INDEX][stateIndex]);
      gc.drawRoundRectangle(cellRect.x, cellRect.y, cellRect.width - 1, 
          cellRect.height - 1, arcWidth[stateIndex], arcHeight[stateIndex]);
      if (hasFocus) {
        setupDrawFocusedBorder(gc);
        gc.drawRoundRectangle(cellRect.x - 1, cellRect.y - 1, 
            cellRect.width + 1, cellRect.height + 1, 
            arcWidth[stateIndex], arcHeight[stateIndex]);
      }
    }
    if (hasFocus) {
      // Clearing the dash keeps the focus style from carrying over to later drawing on the same
      // GC.
      clearDrawFocusedBorder(gc);
    }    
  }

  /**
   * Default implementation of client data drawn method.
   * @param gc GC of the tile (tiled swidget)
   * @param picture <code>Image</code> to be drawn.
   * @param pictureRect <code>Rectangle</code> of the current picture.
   * @param info skin info holding the state of the cell
   */  
  protected void drawPicture(GC gc, Image picture, Rectangle pictureRect,
      AbstractSkinInfo info) {
    int stateIndex = getStateIndex(info);

    if (picture != null) {
      Rectangle imageRect = picture.getBounds();
      PaletteData paletteData = new PaletteData(PALETTE_RED_MASK, PALETTE_GREEN_MASK, PALETTE_BLUE_MASK);
      if(offscreenImageData == null || offscreenImageData.width != pictureRect.width
          || offscreenImageData.height != pictureRect.height) {
        // The picture is drawn at its own offset inside the offscreen image, so the image must be
        // x + 36 + 2 wide and y + 36 + 2 high to hold it.
        offscreenImageData = new ImageData(pictureRect.x+PICTURE_SIZE-4+2,
            pictureRect.y+PICTURE_SIZE-4+2, IMAGEDATA_DEPTH, paletteData);
        offscreenImageData.type = SWT.IMAGE_BMP;
      }
      Image offscreenImage = new Image(null, offscreenImageData);
      GC offgc = new GC(offscreenImage);
      if((gc.getStyle()&SWT.RIGHT_TO_LEFT) != 0) {
        offgc.drawImage(picture, imageRect.x, imageRect.y,imageRect.width, imageRect.height,
            0, pictureRect.y+PICTURE_BORDER, PICTURE_SIZE-4, PICTURE_SIZE-4);
      } else {
        offgc.drawImage(picture, imageRect.x, imageRect.y,imageRect.width, imageRect.height,
            pictureRect.x + PICTURE_BORDER, pictureRect.y+PICTURE_BORDER, PICTURE_SIZE-4, PICTURE_SIZE-4);
      } 
      Pattern pattern = new Pattern(null,offscreenImage);
      // set the pattern used by the GC
      gc.setBackgroundPattern(pattern);       
      // Filling a rounded rectangle with the image pattern clips the picture to the current
      // state's arcs. The picture is scaled to 36 x 36 (PICTURE_SIZE - 4) inside a 2 px border.
      gc.fillRoundRectangle(pictureRect.x + PICTURE_BORDER, 
          pictureRect.y + PICTURE_BORDER, PICTURE_SIZE - 4, PICTURE_SIZE - 4, 
              arcWidth[stateIndex], arcHeight[stateIndex]);
      // disable GC pattern
      gc.setBackgroundPattern(null);
      // gc was detached from the pattern just above, so disposing it here does not leave the
      // shared GC holding a disposed pattern.
      pattern.dispose();
      offgc.dispose();
      offscreenImage.dispose();
    }
  }  
  
  /**
   * Default implementation of a text compute method. 
   * @param gc GC of the tile (tiled swidget)
   * @param text text to be computed
   * @param info skin info holding the state of the cell
   * @param headerIndex index of the element the text belongs to
   * @return Point the size (square) of the text to be computed
   */  
  protected Point textExtend(GC gc, String text, TileCardInfo info,
      int headerIndex) {
    Point point = new Point(0,0);
    int stateIndex = getStateIndex(info);
    if (text != null) {
      // This also leaves the font and foreground set on gc. Null text measures (0, 0) and leaves
      // gc unchanged.
      gc.setFont(fonts[headerIndex][stateIndex]);
      gc.setForeground(foregroundColor[headerIndex][stateIndex]);
      point = gc.textExtent(text);
    }
    return point;
  }  
  
  /**
   * Default implementation of a text drawn method. 
   * @param gc GC of the tile (tiled swidget)
   * @param text text drawn
   * @param textRect <code>Rectangle</code> containing the text drawn
   * @param info skin info holding the state of the cell
   * @param elementIndex index of the element the text belongs to
   */   
   protected TextObject drawText(GC gc, String text, Rectangle textRect, 
       TileCardInfo info, int elementIndex) {
     TextObject textObject = new TextObject();
     Point point = new Point(0,0);
     int stateIndex = getStateIndex(info);
     textObject.setText(text);
     if (text != null) {
       // Font and foreground stay set on the caller's GC after this returns.
       gc.setFont(fonts[elementIndex][stateIndex]);
       gc.setForeground(foregroundColor[elementIndex][stateIndex]);
       String textToDraw = truncText(gc, textObject, textRect);
       // On GTK, text containing a newline is drawn one line at a time by the helper below.
       if(NEED_NEWLINE_FIX && textToDraw.indexOf('\n') != -1) {
         gtkNewlineFix(gc, textToDraw, textRect.x, textRect.y);
       } else {
         gc.drawText(textToDraw, textRect.x, textRect.y, true);
       }
       point = gc.textExtent(textToDraw);
     }
     // The paint area has the size of the text actually drawn, after truncation. For null text it
     // is an empty area at textRect's origin.
     textObject.setPaintArea(new Rectangle(textRect.x,textRect.y,point.x,point.y));
     return textObject;
  }

  /**
   * Draws each line of the text separately.
   * @param gc
   * @param textToDraw
   * @param x
   * @param y
   */
  private void gtkNewlineFix(GC gc, String textToDraw, int x,int y) {
    Point point = gc.textExtent(textToDraw);
    StringTokenizer stringToken = new StringTokenizer(textToDraw,"\n");
    int i = stringToken.countTokens();
    int exactY = y;
    // Each line gets an equal share of the whole text's height: an extent of 45 px for three lines
    // gives 15 px per line. The tokenizer yields no empty tokens, so blank lines are neither
    // counted nor drawn.
    int height = i > 0 ? (point.y/i) : 0;
      while(stringToken.hasMoreTokens()) {
        String textToToken = stringToken.nextToken();
        gc.drawText(textToToken, x, exactY, true);
        exactY+=height;
      }
  }
  
  /**
   * Default implementation of a background drawn method. 
   * @param gc GC of the tile (tiled swidget)
   * @param cellRect <code>Rectangle</code> of the current cell.
   * @param info skin info holding the state of the cell
   * @param headerIndex index of the element to draw
   * @param bgColor gradient colors to fill the background with
   */ 
  private void drawBackground(GC gc, Rectangle cellRect,
      AbstractSkinInfo info, int headerIndex, Color bgColor[]) {
    int stateIndex = getStateIndex(info);
    Color color = this.bgColor[headerIndex][stateIndex];
    // Percentages come from this element's configuration even though the colors are supplied by
    // the caller.
    int[] percents = 
      bgGradPercent != null ? bgGradPercent[headerIndex][stateIndex] : null;
    if(bgColor != null) {
      PaletteData paletteData = new PaletteData(PALETTE_RED_MASK, PALETTE_GREEN_MASK, PALETTE_BLUE_MASK);
 
      // offscreenImageData is shared by both drawBackground methods and drawPicture. It is reused
      // only while its size matches and is otherwise replaced.
      if(offscreenImageData == null || offscreenImageData.width != cellRect.width
          || offscreenImageData.height != cellRect.height) {
        // The gradient is painted at the cell's own x and y, so the image must reach x + width and
        // y + height for its pixels to sit under the cell when used as a pattern on gc.
        offscreenImageData = new ImageData(cellRect.x + cellRect.width,
            cellRect.y + cellRect.height, IMAGEDATA_DEPTH, paletteData);
        offscreenImageData.type = SWT.IMAGE_BMP;
      }
      Image offscreenImage = new Image(null, offscreenImageData);
      GC offgc = new GC(offscreenImage);
      
      fillGradient(offgc, new Rectangle(cellRect.x, cellRect.y, cellRect.width, cellRect.height),
          bgColor, percents, true);
      Pattern pattern = new Pattern(null,offscreenImage);
      gc.setBackgroundPattern(pattern);       
      
      gc.fillRoundRectangle(cellRect.x, cellRect.y, cellRect.width, cellRect.height,
          arcWidth[stateIndex], arcHeight[stateIndex]);
      // square off the corners joining the neighbouring cell
      if (headerIndex == TOP_ELEMENT) {
        gc.fillRectangle(cellRect.x, cellRect.y + cellRect.height-arcHeight[stateIndex], 
            cellRect.width, arcHeight[stateIndex]);
      } else if(headerIndex == BOTTOM_ELEMENT) {
        gc.fillRectangle(cellRect.x, cellRect.y, 
            cellRect.width, arcHeight[stateIndex]);
      }
      // The pattern and the offscreen GC both refer to the offscreen image, so they are disposed
      // before it. All three are created and released on every call.
      pattern.dispose();
      offgc.dispose();
      offscreenImage.dispose();
    } else {
      gc.setBackground(color);
      gc.fillRoundRectangle(cellRect.x, cellRect.y, cellRect.width, cellRect.height,
          arcWidth[stateIndex], arcHeight[stateIndex]);
      // square off the corners joining the neighbouring cell
      if (headerIndex == TOP_ELEMENT) {
        gc.fillRectangle(cellRect.x, cellRect.y + cellRect.height-arcHeight[stateIndex], 
            cellRect.width, arcHeight[stateIndex]);
      } else if(headerIndex == BOTTOM_ELEMENT) {
        gc.fillRectangle(cellRect.x, cellRect.y, 
            cellRect.width, arcHeight[stateIndex]);
      }
    }
  }
  
  /**
   * Default implementation of a background drawn method. 
   * @param gc GC of the tile (tiled swidget)
   * @param cellRect <code>Rectangle</code> of the current cell.
   * @param info skin info holding the state of the cell
   * @param headerIndex index of the element to draw
   */ 
  private void drawBackground(GC gc, Rectangle cellRect,
      AbstractSkinInfo info, int headerIndex) {
    int stateIndex = getStateIndex(info);
    Color color = bgColor[headerIndex][stateIndex];
    Color[] colors = bgGradColor != null ? bgGradColor[headerIndex][stateIndex] : null;
    int[] percents = bgGradPercent != null ? bgGradPercent[headerIndex][stateIndex] : null;
    // A configured gradient takes precedence over the solid bgColor of the same element and state.
    if (colors != null) {
      PaletteData paletteData = new PaletteData(PALETTE_RED_MASK, PALETTE_GREEN_MASK, PALETTE_BLUE_MASK);
 
      if(offscreenImageData == null || offscreenImageData.width != cellRect.width
          || offscreenImageData.height != cellRect.height) {
        offscreenImageData = new ImageData(cellRect.x + cellRect.width,
            cellRect.y + cellRect.height, IMAGEDATA_DEPTH, paletteData);
        offscreenImageData.type = SWT.IMAGE_BMP;
      }
      Image offscreenImage = new Image(null, offscreenImageData);
      GC offgc = new GC(offscreenImage);
      
      fillGradient(offgc, new Rectangle(cellRect.x, cellRect.y, cellRect.width, cellRect.height),
          colors, percents, true);
      Pattern pattern = new Pattern(null,offscreenImage);
      gc.setBackgroundPattern(pattern);       
      
      gc.fillRoundRectangle(cellRect.x, cellRect.y, cellRect.width, cellRect.height,
          arcWidth[stateIndex], arcHeight[stateIndex]);
      // square off the corners joining the neighbouring cell
      if (headerIndex == TOP_ELEMENT) {
        gc.fillRectangle(cellRect.x, cellRect.y + cellRect.height-arcHeight[stateIndex], 
            cellRect.width, arcHeight[stateIndex]);
      } else if(headerIndex == BOTTOM_ELEMENT) {
        gc.fillRectangle(cellRect.x, cellRect.y, 
            cellRect.width, arcHeight[stateIndex]);
      }
      pattern.dispose();
      offgc.dispose();
      offscreenImage.dispose();
    } else {
      gc.setBackground(color);
      gc.fillRoundRectangle(cellRect.x, cellRect.y, cellRect.width, cellRect.height,
          arcWidth[stateIndex], arcHeight[stateIndex]);
      // square off the corners joining the neighbouring cell
      if (headerIndex == TOP_ELEMENT) {
        gc.fillRectangle(cellRect.x, cellRect.y + cellRect.height-arcHeight[stateIndex], 
            cellRect.width, arcHeight[stateIndex]);
      } else if(headerIndex == BOTTOM_ELEMENT) {
        gc.fillRectangle(cellRect.x, cellRect.y, 
            cellRect.width, arcHeight[stateIndex]);
      }
    }
  }

  
  /**
   * Default implementation to return the User Interface
   * state (translated from SWT state) index value.
   * @param info skin info holding the SWT state of the tiled widget
   * @return the index of the tiled widget UI state
   */
  protected final int getStateIndex(AbstractSkinInfo info) {
    // The order of the tests sets the priority when several bits are set. Pressed wins over hover,
    // and hover wins over selected. Disabled applies only when none of the others is set, so a
    // hovered selected cell is painted with the hover styles.
    int index = NORMAL_INDEX;
    // state bits: 2 pressed, 8 hover, 4 selected, 1 disabled
    if ((info.state & 2) == 2) {
      index = PRESSED_INDEX;
    } else if ((info.state & 8) == 8) {
      index = HOVER_INDEX;
    } else if ((info.state & 4) == 4) {
      index = SELECTED_INDEX;
    } else if ((info.state & 1) == 1) {
      index = DISABLED_INDEX;
    }
    return index;
  }  

  /**
	 * Fills the interior of the given rectangle with a gradient sequence. I
	 * also handle the vertical element
	 * 
	 * @param pGC
	 *            the GC which will be used
	 * @param pRect
	 *            the Rectangle to fill
	 * @param pColors
	 *            the gradient colors
	 * @param pPercents
	 *            the percentages (see SWT doc)
	 * @param pIsVertical
	 *            tells whether the gradient is vertical
	 */
	static void fillGradient(GC pGC, Rectangle pRect, Color[] pColors, int[] pPercents,
			boolean pIsVertical) {
		// Despite its name, this is the last entry of pColors. It replaces null entries and fills
		// any space left after the final band. pColors must hold at least one entry, or this index
		// throws.
		Color firstColor = pColors[pColors.length - 1];
		Color lastColor;
		// A single color gives a solid fill; a null single color leaves the GC's current
		// background in use.
		if (pColors.length == 1) {
			if (pColors[0] != null) {
				pGC.setBackground(pColors[0]);
			}
			pGC.fillRectangle(pRect.x, pRect.y, pRect.width, pRect.height);
		} else {
			lastColor = pColors[0];
			int pos = pIsVertical ? pRect.y : pRect.x;
			if (pPercents == null) {
				// Without percentages only one band is drawn, so only the first two colors are
				// used and they span the whole rectangle.
				pPercents = new int[] { TileSkin.HUNDRED_PERCENT };
			}
			// Colors beyond percents.length + 1, or percentages beyond colors.length - 1, are
			// ignored.
			int poscount = Math.min(pColors.length - 1, pPercents.length);
			// go till we hit the smallest end (len of the array)
			for (int i = 0; i < poscount; i++) {
				pGC.setForeground(lastColor);
				lastColor = pColors[i + 1];
				if (lastColor == null) {
					lastColor = firstColor;
				}
				pGC.setBackground(lastColor);
				if (pIsVertical) {
					// Percentages are cumulative marks, not band sizes: each band runs from the
					// current position up to its mark. For a height of 40 and percents {25, 100},
					// the first band is 40*25/100 = 10 px and the second is 40 - 10 = 30 px.
					// Integer division truncates, so a mark can fall a pixel short.
					int delta = ((pRect.height * pPercents[i])
							/ HUNDRED_PERCENT) - (pos - pRect.y);
					pGC.fillGradientRectangle(pRect.x, pos, pRect.width, delta, true);
						pos += delta;
				} else {
					int delta = ((pRect.width * pPercents[i])
							/ HUNDRED_PERCENT) - (pos - pRect.x);
					pGC.fillGradientRectangle(pos, pRect.y, delta, pRect.height, false);
						pos += delta;
				}
			}
			if (pIsVertical && pos < pRect.y + pRect.height) {
				pGC.setBackground(firstColor);
				pGC.fillRectangle(pRect.x, pos, pRect.width, pRect.y + pRect.height - pos);
			}
			if (!pIsVertical && pos < pRect.x + pRect.width) {
				pGC.setBackground(firstColor);
				pGC.fillRectangle(pos, pRect.y, pRect.x + pRect.width - pos, pRect.height);
			}
		}
	}

  /**
   * Translates the class name retreived from a translated UIProperty into
   * layer identifier.
   * 
   * @param pElemClass -
   *            the css class assigned to the card
   * @return int the corresponding class name - See the static values in this
   *         class
   */
  private int getElementIndex(String pElemClass) {
    int returnValue = -1;
    // If className is null we use default class
    if(pElemClass == null) {
      returnValue = NONE_ELEMENT;
    } else if (pElemClass.equals(TileSkin.TILE_TOP)) {
      returnValue = TOP_ELEMENT;
    } else if (pElemClass.equals(TileSkin.TILE_BOTTOM)) {
      returnValue = BOTTOM_ELEMENT;
    } else if (pElemClass.equals(TileSkin.TILE_HEADER)) {
      returnValue = HEADER_ELEMENT;
    } else if (pElemClass.equals(TileSkin.LIVENAME)) {
      returnValue = LIVENAME_ELEMENT;
    }
    return returnValue;
  }

  /**
   * Translates the pseudo class name retreived from a translated UIProperty
   * into state identifier.
   * 
   * @param pPseudoClass -
   *            the css pseudo class assigned to the card
   * @return int the corresponding pseudo class name - See the static values in
   *         this class
   */
  private int getStateIndex(String pPseudoClass) {
    int returnValue = -1;
    // A missing pseudo-class counts as normal.
    if (pPseudoClass == null || "normal".equals(pPseudoClass)) {
      returnValue = NORMAL_INDEX;
    } else if ("hover".equals(pPseudoClass)) {
      returnValue = HOVER_INDEX;
    } else if ("selected".equals(pPseudoClass)) {
      returnValue = SELECTED_INDEX;
    } else if ("pressed".equals(pPseudoClass)) {
      returnValue = PRESSED_INDEX;
    } else if ("disabled".equals(pPseudoClass)) {
      returnValue = DISABLED_INDEX;
    }
    return returnValue;
  }



  /**
   * Store the given values for the given card.
   * 
   * @param card
   *            the card
   * @param values
   *            the translated style values
   */
  public void setStyles(StyledElement card, Map values) {
    // If values is null we use default values of skin
    if(values == null) {
      // A null map resets every element and state to the defaults, not just this card.
      initDefaultStyles();
    } else {
      int elementIndex = getElementIndex(card.getClassName());
      // Livename is recognized by its element name
      if(card.getElementName().equals(TileSkin.LIVENAME)) {
        elementIndex = getElementIndex(TileSkin.LIVENAME);
      }
      // An unknown class or pseudo-class yields -1, and the values are then dropped silently.
      if (elementIndex != -1) {
        int stateIndex = getStateIndex(card.getPseudoClassName());
        if (stateIndex != -1) {
          setupStyles(values, elementIndex, stateIndex);
        }
      }
    }
  }

  /**
	 * Will update the colors & fonts of the current skin depending of the
	 * translated map
	 * 
	 * @param values
	 * @param elementIndex
	 * @param stateIndex
	 */
  private void setupStyles(Map values, int elementIndex, int stateIndex) {
    // Background gradient colors
     Color[] aBackgroundGradColors =
      (Color[]) values.get("BACKGROUND_GRADIENT_COLOR_PROPERTY");
    if(aBackgroundGradColors != null && elementIndex < bgGradColor.length) {
      //  set the colors to the instance
      bgGradColor[elementIndex][stateIndex] = new Color[aBackgroundGradColors.length];
      int aColorsArrLen = aBackgroundGradColors.length;
      for(int i = 0; i < aColorsArrLen; i++) {
        bgGradColor[elementIndex][stateIndex][i] = aBackgroundGradColors[i];
      }
      Float[] aPercents =
        (Float[]) values.get("BACKGROUND_GRADIENT_PERCENT_PROPERTY");
      // Percentages are read only when gradient colors are present; otherwise the stored ones are
      // left as they were.
      if (aPercents != null) {
        bgGradPercent[elementIndex][stateIndex] = new int[aPercents.length];
        int length_1 = aPercents.length;
        for (int i = 0; i < length_1; i++) {
          // intValue truncates, so 33.9 becomes 33.
          bgGradPercent[elementIndex][stateIndex][i] = aPercents[i].intValue();
        }
      }
    }
    // Background colors
    Color color = (Color) values.get("BACKGROUND_COLOR_PROPERTY");
    // The background color is read after the gradient, so a map holding both ends up with a solid
    // fill.
    if (color != null && elementIndex < bgColor.length) {
      bgColor[elementIndex][stateIndex] = color;
      // color overwrites gradient
      bgGradColor[elementIndex][stateIndex] = null;
      bgGradPercent[elementIndex][stateIndex] = null;
    }
    // foreground colros
    color = (Color) values.get("COLOR_PROPERTY");
    if (color != null) {
      foregroundColor[elementIndex][stateIndex] = color;
    }
    // setup the fonts
    Font font = (Font) values.get("FONT_PROPERTY");
    if (font != null) {
      fonts[elementIndex][stateIndex] = font;
    }
    // setup the border radius use the width and height
    Point arc = (Point) values.get("BORDER_RADIUS_PROPERTY");
    // Arcs and border width are indexed by state only, so a value set for one element applies to
    // every element in that state.
    if (arc != null) {
      arcWidth[stateIndex] = arc.x;
      arcHeight[stateIndex] = arc.y;
    }
    Integer border = (Integer) values.get("BORDER_TOP_WIDTH_PROPERTY");
    if (border != null) {
      borderWidth[stateIndex] = border.intValue();
    }
	// setup the border color
	color = (Color) values.get("TOP_BORDER_COLOR_PROPERTY");
	if (color != null) {
		borderColor[BORDER_TOP_INDEX][stateIndex] = color;
	}
  }

  /**
	 * Truncate the text to fit in the rectangle.
	 * 
	 * @param gc
	 *            GC to use to measure
	 * @param textObject
	 *            holder of the text to truncate
	 * @param textRect
	 *            available area
	 * @return truncated text
	 */
  private String truncText(GC gc, TextObject textObject, Rectangle textRect) {
    String text = textObject.getText();
    Point extent = gc.textExtent(text);
    String realText = text;
    // The height test also counts, so text taller than textRect is shortened even when its width
    // fits.
    if (extent.x <= textRect.width && extent.y <= textRect.height) {
      realText = text;
    } else {
      // One trailing character is removed per pass until the text plus "..." fits both width and
      // height, and each pass measures the text again. If nothing fits, the text ends up empty and
      // no "..." is added, though the object is still marked truncated.
      for (int i = text.length() - 1; i >= 0; i--) {
        extent = gc.textExtent(text + "...");
          if(extent.x <= textRect.width && extent.y <= textRect.height) {
            break;
          }
        text = text.substring(0, i);
      }
      realText = text;
      if (realText != null && !realText.equals("")) {
        realText += "...";
      }
      textObject.setIsTrunced(true);
    }
    return realText;
  }

  /**
   * Fills the client area of the tile's view with a background color. (see
   * org.eclipse.swt.graphics.GC#fillRectangle(Rectangle)).
   * 
   * @param gc
   *            GC
   * @param clientAreaRect
   *            client area <code>Rectangle</code> of the tile's view
   */
  protected void fillBackground(GC gc, Rectangle clientAreaRect) {
    // This uses whatever background gc already has; nothing here sets it.
    gc.fillRectangle(clientAreaRect);
  }

}
