/*
 * Paints a computed-values cell by stacking its custom text values upward from the bottom of the
 * cell's first line box. It finds that box the same way the column painter does: first BlockBox
 * fragment, then its first OffsetBox child, then that box's first child. If the style is wrong,
 * labels are off, any box is missing, or the offset box is outside the clip, only the superclass
 * painting runs.
 */
package com.ibm.designer.ide.xsp.components.painter;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.ide.xsp.components.styles.XFStyleViewComputedValues;
import com.ibm.etools.xve.renderer.figures.IContainerFigure;
import com.ibm.etools.xve.renderer.internal.figures.FlowUtilities;
import com.ibm.etools.xve.renderer.layout.box.BlockBox;
import com.ibm.etools.xve.renderer.layout.box.LayoutBox;
import com.ibm.etools.xve.renderer.layout.box.OffsetBox;
import com.ibm.etools.xve.renderer.painter.TableCellPainter;
import com.ibm.etools.xve.renderer.style.CSSFont;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;

public class ViewComputedValuesPainter  extends TableCellPainter{
	
	protected void paintClientAreaAdditional(final Graphics graphics, IContainerFigure container) {
		if(graphics == null || container==null||!( container.getStyle() instanceof XFStyleViewComputedValues)) {
			super.paintClientAreaAdditional(graphics, container);
			return;
		}
		final XFStyleViewComputedValues style = (XFStyleViewComputedValues) container.getStyle();
		// With labels turned off, nothing custom is drawn.
		if(!style.showLabels()){
			super.paintClientAreaAdditional(graphics, container);
			return;
		}
		
		Rectangle clipRect = new Rectangle();
		graphics.getClip(clipRect);
		List fragments = container.getFragments();
		BlockBox columnBox = null;
		OffsetBox offsetBox = null;
		if(fragments==null || fragments.isEmpty()) {
			super.paintClientAreaAdditional(graphics, container);
			return;
		}
		
		try{
			columnBox = (BlockBox) fragments.get(0);
		}catch(ClassCastException cce) {
			columnBox=null;
		}
		
		// Only a block with more than one child is searched for an OffsetBox.
		if(columnBox!=null && columnBox.getChildren().size()>1) {
			for (Iterator iterator = columnBox.getChildren().iterator(); iterator.hasNext();) {
				Object o = iterator.next();
				if(o instanceof OffsetBox){
					offsetBox = (OffsetBox) o;
					break;
				}
			}
		}
		if(offsetBox==null||!clipRect.intersects(offsetBox)){
			super.paintClientAreaAdditional(graphics, container);
			return;
		}
		
		List offsetBoxChildren = offsetBox.getChildren();
		LayoutBox lineBox = null;
		if(offsetBoxChildren!=null && !offsetBoxChildren.isEmpty()){
			try{
				lineBox = (LayoutBox) offsetBoxChildren.get(0);
			}catch(ClassCastException cce) {
				lineBox = null;
			}
		}
		if(lineBox==null) {
			super.paintClientAreaAdditional(graphics, container);
			return;
		}
		
		// The font change is bracketed by pushState and popState so it does not affect the
		// superclass painting that follows.
		graphics.pushState();
		CSSFont cssFont = style.getCSSFont();
		if (cssFont == null)
			cssFont = style.getDefaultCSSFont();
		Font swtFont = cssFont.getDefaultSwtFont();
		graphics.setFont(swtFont);
		List valuesList = style.getCustomTextValues();
		// Starts at the bottom edge of the line box and walks the values from last to first, so
		// the last value is lowest and earlier values stack above it. For example, y = 100 and
		// height = 20 start at 120; two 15-pixel values are drawn at 105 (last) and then 90
		// (first).
		int currentOffset = lineBox.y + lineBox.height;
		for (int i = valuesList.size()-1; i >= 0; i--) {
			String content = (String) valuesList.get(i);
			// Empty values are skipped and take up no vertical space.
			if(StringUtil.isNotEmpty(content)){
				Dimension dim = FlowUtilities.getStringExtents(content, swtFont);
				currentOffset -= dim.height;
				graphics.drawText(content, lineBox.x, currentOffset);
			}
		}
		graphics.popState();
		super.paintClientAreaAdditional(graphics, container);
	}

}
