package com.ibm.rcp.search.ui.internal.swidgets.skins;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Rectangle;

public class SkinHelper {
	/**
	 * Created on first call to getInstance and then reused.
	 */
	private static SkinHelper _instance = null;
	
	public static SkinHelper getInstance() {
		if (_instance == null)
			_instance = new SkinHelper();
		return _instance;
	}
	
	private SkinHelper() {
	}
	
	/**
	 * Draw a rounded rectangle border using a Path object.
	 * @param gc Graphics context.
	 * @param rect Rectangle to draw.
	 * @param cornerWidth Width of the corner arcs.
	 * @param cornerHeight Height of the corner arcs.
	 * @param foregroundColor Forecolor. Null skips this.
	 * @param lineWidth Linewidth. 0 skips this.
	 */
	protected void drawRoundedRectangleByPath(GC gc,
			Rectangle rect,
			int cornerWidth, int cornerHeight,
			Color foregroundColor, int lineWidth) {
		drawRoundedRectangleByPath(gc,
				rect.x, rect.y, rect.width, rect.height,
				cornerWidth, cornerHeight,
				foregroundColor, lineWidth);
	}

	/**
	 * Draw a rounded rectangle border using a Path object.
	 * @param gc Graphics context.
	 * @param x X
	 * @param y Y
	 * @param width Width
	 * @param height Height
	 * @param cornerWidth Width of the corner arcs.
	 * @param cornerHeight Height of the corner arcs.
	 * @param foregroundColor Forecolor. Null skips this.
	 * @param lineWidth Linewidth. 0 skips this.
	 */
	protected void drawRoundedRectangleByPath(GC gc,
			int x, int y, int width, int height,
			int cornerWidth, int cornerHeight,
			Color foregroundColor, int lineWidth) {
		// Traces the outline around all four corners, each straight line ending where the next
		// 90-degree arc begins. With cornerHeight 10, the left side runs from y + 5 to y + height
		// - 5. The Path holds a device resource and is disposed at the end.
		Path path = new Path(gc.getDevice());
		
		path.moveTo(x, y + cornerHeight/2);
		path.lineTo(x, y + height - cornerHeight/2);
		path.addArc(x, y + height - cornerHeight, cornerWidth, cornerHeight, 180.0f, 90.0f);
		path.lineTo(x + width - cornerWidth/2, y + height);
		path.addArc(x + width - cornerWidth, y + height - cornerHeight, cornerWidth, cornerHeight, -90.0f, 90.0f);
		path.lineTo(x + width, y + cornerHeight/2);
		path.addArc(x + width - cornerWidth, y, cornerWidth, cornerHeight, 0.0f, 90.0f);
		path.lineTo(x + cornerWidth/2, y);
		path.addArc(x, y, cornerWidth, cornerHeight, 90.0f, 90.0f);
		
		// Clipping is cleared so the full outline draws. The caller's GC keeps the cleared
		// clipping, new foreground and line width after return.
		gc.setClipping((Rectangle)null); 
		
		// A null color leaves the current GC foreground in use; a lineWidth of 0 leaves the
		// current line width.
		if (foregroundColor!=null)
			gc.setForeground(foregroundColor);
			
		// -- Border --
		if (lineWidth != 0)
			gc.setLineWidth(lineWidth);
		
		gc.drawPath(path);

		path.dispose();
	}
}
