/*
 * Draws SButton parts on top of AbstractStyledSkin. getRect gives image padding a fixed 3-pixel
 * rectangle and hands SButtonSkinInfo parts to the superclass; any other info type gets an
 * all-zero rectangle. Borders and backgrounds use the shared simple drawing helpers. Text and
 * images are drawn with advanced graphics switched off and shift one pixel right and down while
 * the PRESSED bit is set, so the content appears pushed in.
 */
package com.ibm.rcp.swt.swidgets.skins.styled;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.SButtonSkinInfo;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Skin class of the {@link SButton} according to the implementation of the {@link StyledButtonRenderer}.
 * 
 */
public class StyledButtonSkin extends AbstractStyledSkin {

	/**
	 * Creates this skin.
	 * 
	 * @param display The display.
	 */
	public StyledButtonSkin(Display display) {
		super(display);
	}

	/**
	 * {@inheritDoc}
	 */
	public Rectangle getRect(AbstractSkinInfo sb) {
		// Stays the all-zero rectangle when the info is not an SButtonSkinInfo, because the
		// superclass is then never consulted.
		Rectangle rectTmp = new Rectangle(0, 0, 0, 0);
		if ( sb instanceof SButtonSkinInfo ) {
			sb = (SButtonSkinInfo) sb;
			switch (sb.part) {
			case SButtonSkinInfo.IMAGE_PADDING:
				rectTmp = new Rectangle(3, 3, 3, 3);
				break;
			case SButtonSkinInfo.PADDING:
				rectTmp = super.getRect(sb);
				break;
			default:
				rectTmp = super.getRect(sb);
				break;
		}
		}
		return rectTmp;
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
	 * {@inheritDoc}
	 */
	public void drawText(GC gc, Rectangle r, String text, int align, AbstractSkinInfo sb) {
		boolean advanced = gc.getAdvanced();
		gc.setAdvanced(false);

		// The index selects the entry in the inherited fonts and foregroundColor arrays for the
		// current state.
		int index = getStateIndex(sb);

		int dx = 0;
		int dy = 0;
		// PRESSED is bit 1 (value 2), so a state combining other bits, such as 6 for PRESSED and
		// SELECTED, still offsets the text by one pixel.
		if ((sb.state & AbstractSkinInfo.PRESSED) == AbstractSkinInfo.PRESSED) {
			dx = 1;
			dy = 1;
		}

		gc.setFont(fonts[index]);
		gc.setForeground(foregroundColor[index]);
		gc.drawText(text, r.x + dx, r.y + dy, align);
		// Restores the caller's advanced setting so the GC is unchanged for later drawing.
		gc.setAdvanced(advanced);
	}

	/**
	 * {@inheritDoc}
	 */
	public void drawImage(GC gc, Rectangle rect, Image image, AbstractSkinInfo sb) {
		boolean advanced = gc.getAdvanced();
		gc.setAdvanced(false);
		int x = 0;
		int y = 0;
		if ((sb.state & AbstractSkinInfo.PRESSED) == AbstractSkinInfo.PRESSED) {
			x = 1;
			y = 1;
		}

		gc.drawImage(image, rect.x + x, rect.y + y);
		gc.setAdvanced(advanced);
	}
	
}
