/*
 * Paints the contents of a view column cell inside a table cell figure. It finds the first line
 * box inside the first OffsetBox of the column's first BlockBox fragment. It then draws, left to
 * right, optional images, a checkbox, the cell text (underlined when the style is a link) and a
 * trailing image, moving a running x offset after each item. Custom drawing is skipped when the
 * style is not an XFStyleAbstractViewColumn, when a layout box is not found, or when the offset
 * box is outside the clip, but the superclass painting always runs last.
 */
package com.ibm.designer.ide.xsp.components.painter;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.ide.xsp.components.styles.XFStyleAbstractViewColumn;
import com.ibm.designer.ide.xsp.components.styles.XFStyleViewColumn;
import com.ibm.etools.xve.renderer.figures.IContainerFigure;
import com.ibm.etools.xve.renderer.internal.figures.FlowUtilities;
import com.ibm.etools.xve.renderer.layout.box.BlockBox;
import com.ibm.etools.xve.renderer.layout.box.LayoutBox;
import com.ibm.etools.xve.renderer.layout.box.OffsetBox;
import com.ibm.etools.xve.renderer.painter.ControlPainter;
import com.ibm.etools.xve.renderer.painter.TableCellPainter;
import com.ibm.etools.xve.renderer.style.CSSFont;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class ViewColumnPainter extends TableCellPainter{
	protected void paintClientAreaAdditional(final Graphics graphics, IContainerFigure container) {
		if(graphics!=null && container!=null && (container.getStyle() instanceof XFStyleAbstractViewColumn)) {
			XFStyleAbstractViewColumn style = (XFStyleAbstractViewColumn) container.getStyle();
			Rectangle clipRect = new Rectangle();
			// The clip is read so that drawing can be skipped when the offset box lies outside the
			// area being repainted.
			graphics.getClip(clipRect);
			List fragments = container.getFragments();
			BlockBox columnBox = null;
			OffsetBox offsetBox = null;
			if(fragments!=null && !fragments.isEmpty()) {
				// The first fragment must be a BlockBox; any other type leaves columnBox null and
				// nothing custom is drawn.
				try{columnBox = (BlockBox) fragments.get(0);}catch(ClassCastException cce) {columnBox=null;}
				// The children are only searched when there is more than one, so a block with a
				// single child gets no custom painting.
				if(columnBox!=null && columnBox.getChildren().size()>1) {
					for (Iterator iterator = columnBox.getChildren().iterator(); iterator.hasNext();) {
						Object o = iterator.next();
						if(o instanceof OffsetBox){
							offsetBox = (OffsetBox) o;
							break;
						}
					}
				}
				if(offsetBox!=null && clipRect.intersects(offsetBox)) {
					List offsetBoxChildren = offsetBox.getChildren();
					LayoutBox lineBox = null;
					if(offsetBoxChildren!=null && !offsetBoxChildren.isEmpty()) {
						try{lineBox = (LayoutBox) offsetBoxChildren.get(0);}catch(ClassCastException cce) {lineBox = null;}
					}
					if(lineBox!=null) {
						// State is pushed so that the font set for the text below is restored by
						// popState before the superclass paints.
						graphics.pushState();
						//Draw server side image 
						int currentOffset = lineBox.x;
						Image serverImage = style.getImageFromElement(900);
						if(serverImage!=null){
							graphics.drawImage(serverImage, lineBox.x, lineBox.y);
							// Each image advances the offset by its width plus a one-pixel gap;
							// for example, a 16-pixel image at lineBox.x = 10 moves the offset to
							// 27.
							currentOffset += serverImage.getBounds().width+1;
						}
						//Draw checkbox image
						if(style.hasCheckbox()) {
							// A fixed 15x15 box drawn with both flags false; the offset advances
							// by exactly 15 with no gap.
							Rectangle rect = new Rectangle(currentOffset, lineBox.y, 15, 15);
							ControlPainter.paintCheckbox(graphics, rect, false, false);
							currentOffset += 15;
						}
						
						//Draw column image
						Image colImage = style.getImage(0);
						if(colImage!=null) {
							// These images are aligned to the top of the column block
							// (columnBox.y) rather than to the line box.
							graphics.drawImage(colImage, currentOffset, columnBox.y);
							currentOffset += colImage.getBounds().width+1;
						}
						//Draw Live name image if set
						if(style instanceof XFStyleViewColumn){
							final XFStyleViewColumn styleViewColumn=((XFStyleViewColumn)style);
							if(styleViewColumn.isLiveName()){
								Image liveImage=styleViewColumn.getLiveNameImg();
								// Drawn whenever isLiveName is true, then the offset advances by
								// the image width plus one.
								graphics.drawImage(liveImage, currentOffset, columnBox.y);
								currentOffset += liveImage.getBounds().width+1;
							}
						}
						//Draw column text
						String content = style.getCellText();
						if(StringUtil.isNotEmpty(content)){
							CSSFont cssFont = style.getCSSFont();
							// Falls back to the style's default CSS font when none is set.
							if (cssFont == null)
								cssFont = style.getDefaultCSSFont();
							Font swtFont = cssFont.getDefaultSwtFont();
							graphics.setFont(swtFont);
							graphics.drawText(content, currentOffset, lineBox.y);
							
							// The measured extent gives both the width used to advance the offset
							// and the height used to place the underline.
							Dimension dim = FlowUtilities.getStringExtents(content, swtFont);
							if(style.isLink()) {
								// The underline sits two pixels above the bottom of the text
								// extent; for lineBox.y = 20 and a height of 15 it is drawn at y =
								// 33 and spans width - 1 pixels.
								int y = lineBox.y+dim.height-2;
								graphics.drawLine(currentOffset, y, currentOffset+dim.width-1, y);
							}
							currentOffset += dim.width;
						}
						//Draw twisty if present
						Image twistyImg = style.getImage(901);
						if(twistyImg!=null){
							// Placed one pixel after the text; the offset is not advanced because
							// nothing is drawn after it.
							graphics.drawImage(twistyImg, currentOffset+1, columnBox.y);
						}
						graphics.popState();
					}
				}
				
			}
		}
		// Runs on every path, after any custom drawing.
		super.paintClientAreaAdditional(graphics, container);
	}
}
