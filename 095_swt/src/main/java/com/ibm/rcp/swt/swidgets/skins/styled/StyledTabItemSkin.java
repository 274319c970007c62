/*
 * Paints tab items with the shared styled skin, replacing the inherited defaults with tab colours,
 * gradient percents and padding. Background and border delegate to the superclass's advanced
 * painters, except that a zero bottom border width for the state draws a soft alpha shadow
 * instead. Text and images are drawn with advanced graphics off, and the caller's setting is
 * restored afterwards. Text font and colour come from a state slot derived from the state bits.
 * One ImageData buffer is cached across shadow calls and rebuilt when the item size changes.
 */
package com.ibm.rcp.swt.swidgets.skins.styled;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Tab item skin
 */
public class StyledTabItemSkin extends AbstractStyledSkin {
 
	/**
	 * @param display
	 *            Display
	 */
	public StyledTabItemSkin(final Display display) {
		super(display);
	}

	/**
	 * initialization of the default styles specially for tabItem
	 * e.g. gradient colors etc..
	 */
	
	protected void initDefaultStyles() {
		// this will load the common defaults
		super.initDefaultStyles();		
		// In high contrast each gradient is a single colour, alternating widget and title
		// background, and the foregrounds alternate likewise. Otherwise rows 1 and 3 run from
		// widget foreground to widget background, and foregroundColor keeps the inherited values.
		if(display.getHighContrast()) {
			Color item = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
			Color font = display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
			Color edge = display.getSystemColor(SWT.COLOR_TITLE_BACKGROUND);
			Color fontsel = display.getSystemColor(SWT.COLOR_TITLE_FOREGROUND);
			bgGradColor = new Color[][] { 
					{ item }, 
					{ edge },
					{ item }, 
					{ edge }, 
					{ item }};
	
			foregroundColor = new Color[] { font, fontsel, font, fontsel,
					font};
		} else {
			Color item = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
			Color font = display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
			
			bgGradColor = new Color[][] { 
					{ item }, 
					{ font, item },
					{ item }, 
					{ font, item }, 
					{ item }};
		}
	    // Each gradient row has a single stop at 100 percent.
	    bgGradPercent= new int[][] {{ 100 },{ 100 }, { 100 }, { 100 }, { 100 }}; 

		// Four rows of five per-state values; row 1 uses 7 and the rest use 4.
		padding = new int[][] {
				{ 4, 4, 4, 4, 4 },
				{ 7, 7, 7, 7, 7 },
				{ 4, 4, 4, 4, 4 },
				{4, 4, 4, 4, 4 }};

	}	
	
	/**
	 * Offscreen buffer kept between drawShadow calls and reused while its width and height match
	 * the item rect.
	 */
	private ImageData offscreenImageData3;
	
	public void dispose () {
		super.dispose();
	}
		


	/**
	 * @param skinInfo
	 *            AbstractSkinInfo
	 * @return Rectangle
	 */
	public Rectangle getRect(final AbstractSkinInfo skinInfo) {
		// Only parts 8 and 32 come from the superclass; every other part gets an empty rectangle.
		Rectangle rect = new Rectangle(0, 0,0,0);
		switch (skinInfo.part) {
		case 8:
			rect = super.getRect(skinInfo);
			break;
		case 32:
			rect = super.getRect(skinInfo);
			break;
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
	public void drawBackground(final GC gc, final Rectangle rect, final AbstractSkinInfo skinInfo) {		
		drawAdvancedBackground(gc, rect, skinInfo);
	}
	
	public void drawBorder (GC gc, Rectangle rect, AbstractSkinInfo info) {
		int state =  getStateIndex(info);
		int bottomBoard =  borderWidth[0][state];
		// A positive bottom border width extends the rect downward before the advanced border is
		// drawn, e.g. height 20 with width 2 gives 22. Zero draws the shadow instead.
		if (bottomBoard > 0) {
			drawAdvancedBorder(gc, new Rectangle (rect.x, rect.y, rect.width, rect.height + bottomBoard), info);
		}
		else {
			drawShadow (gc, rect, info);
		}
	}
		

	public void drawImage(GC gc, Rectangle rect, Image image, AbstractSkinInfo skinInfo) {
		boolean oldAdv = gc.getAdvanced();
		gc.setAdvanced(false);
		Rectangle bnd= image.getBounds();
		gc.drawImage(image,
				bnd.x,bnd.y, bnd.width, bnd.height,
				rect.x, rect.y, rect.width, rect.height);
		gc.setAdvanced(oldAdv);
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
	public void drawText(GC gc, Rectangle rect, String text, int direction, AbstractSkinInfo skinInfo) {
		boolean oldAdv = gc.getAdvanced();
		gc.setAdvanced(false);
		
		// Bit 4 maps to slot 3 and wins over bit 8, which maps to slot 1; otherwise the slot is 0.
		// So fonts and foregroundColor need at least four entries.
		int _state = 0;
		if ((skinInfo.state & 4) == 4) {
			_state = 3;
		} else if ((skinInfo.state & 8) == 8) {
			_state = 1;
		}

		gc.setFont(fonts[_state]);
		gc.setForeground(foregroundColor[_state]);
		gc.drawText(text, 
				rect.x, 
				rect.y,
				direction);			
		gc.setAdvanced(oldAdv);	
	}

	/**
	 * @param skinInfo
	 *            AbstractSkinInfo
	 * @return Font
	 */
	public Font getFont(final AbstractSkinInfo skinInfo) {
		// Same state-to-slot mapping as drawText, so the measured font matches the drawn one.
		int _state = 0;
		if ((skinInfo.state & 4) == 4) {
			_state = 3;
		} else if ((skinInfo.state & 8) == 8) {
			_state = 1;
		}
		return fonts[_state];
	}
	
	/**
	 * draw shadow
	 * @param gc 
	 *            GC
	 * @param rect
	 *            Rectangle
	 * @param info
	 *            AbstractSkinInfo
	 */
	private void drawShadow (GC gc, Rectangle rect, AbstractSkinInfo info) {
		int state =  getStateIndex(info);
		if (!display.getHighContrast()) {
			ImageData offscreenImageData;
			ImageData imageDataShadow = null;			
			Image shadowAlpha = null;
			// The canvas is 4 px wider and 1 px taller than the item and is drawn at (x-2, y-1),
			// so it overhangs by 2 px at each side and 1 px at the top.
			int W = rect.width + 4;
			int H = rect.height + 1;
			
			Rectangle canvasRect = new Rectangle (0,0,W,H);
			PaletteData paletteData = new PaletteData (0xFF00, 0xFF0000, 0xFF000000);
			
			if( offscreenImageData3 == null || (offscreenImageData3.width != rect.width || offscreenImageData3.height != rect.height) ) {
				offscreenImageData3 = new ImageData(rect.width, rect.height, 32, paletteData);
				offscreenImageData3.type = SWT.IMAGE_BMP;
			}
			
			offscreenImageData = offscreenImageData3;
			
			Image offscreenImage = new Image(null, offscreenImageData);
			GC offscreenGc = new GC(offscreenImage);
			if (offscreenGc == null) {
				offscreenGc = gc;
			}		
			try {
				offscreenGc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
				offscreenGc.fillRectangle(0,0,canvasRect.width,canvasRect.height);
				
				
				// Row 0 gets alpha 18 between the rounded corners. From row _bottomRound down,
				// column 1 gets 12 and the second-last column gets 18. Example: item 40x20,
				// arcWidth 6, arcHeight 4 gives a 44x21 canvas with row 0 columns 5 to 38, and
				// rows 3 to 20 at columns 1 and 42.
				int _lft = Math.max(0, arcWidth [0][state]/2 + 2);
				int _bottomRound = Math.max(0, arcHeight [0][state]/2 + 1);
				byte[] offscreenAlphas = new byte[canvasRect.width * canvasRect.height];

				java.util.Arrays.fill(offscreenAlphas, (byte)0);
				java.util.Arrays.fill(offscreenAlphas, _lft, canvasRect.width - _lft, (byte) 18);
				
				for (int i = _bottomRound ; i < canvasRect.height; i++) {
					offscreenAlphas[ i*canvasRect.width + 1] = 12;
					offscreenAlphas[ i*canvasRect.width + canvasRect.width - 2] = 18;
				}
				
				/* create the bitmap and convert the shadow color to be anti-aliased */
				PaletteData shadowPalette = new PaletteData (0xFF00,0xFF0000,0xFF000000);
				ImageData shadowData = new ImageData (canvasRect.width, canvasRect.height, 32, shadowPalette);
					

				// Colour bytes are zeroed, so every shadow pixel is black and only the alpha
				// varies.
				java.util.Arrays.fill(shadowData.data, (byte) 0 );
				shadowData.setAlphas (0, 0, offscreenAlphas.length, offscreenAlphas, 0);
				imageDataShadow = shadowData;
				shadowAlpha = new Image(org.eclipse.swt.widgets.Display.getDefault(), imageDataShadow);

				gc.drawImage( shadowAlpha, rect.x-2,rect.y-1);
			} finally {
				// The temporary images and GC are released even if drawing throws.
				if (offscreenImage != null && !offscreenImage.isDisposed())  offscreenImage.dispose();
				if (shadowAlpha != null && !shadowAlpha.isDisposed())   shadowAlpha.dispose();
				if (offscreenGc != null && !offscreenGc.isDisposed()) offscreenGc.dispose();
			}
		} else {
			// High contrast skips the alpha work and outlines the item in the state's foreground
			// colour.
			gc.setForeground(foregroundColor[state]);
			gc.drawRectangle (rect);
		}
	}
}
