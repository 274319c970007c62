/*
 * Builds the high-contrast variant of the image button by painting its own arrow image with the
 * system widget background and foreground colours, in place of the icon the superclass loaded. The
 * style picks the shape. Up is a sideways triangle that points left when the parent is
 * right-to-left. Down is a downward triangle, other non-close styles get a smaller 10x10 downward
 * triangle, and close gets only the background fill. Each drawn triangle is also added to
 * clickRegion.
 */
package com.ibm.rcp.bizcard.ui;

import com.ibm.rcp.bizcard.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class TwistieHighContrast extends TransparentImageButtonWidget {
	private Region clickRegion = new Region();
	/**
	 * diffInSize shrinks the overflow-style image: 15 - 5 = 10 pixels per side.
	 */
	private int width = 15, height = 15, diffInSize = 5;

	public TwistieHighContrast(Composite parent, int style, int canvasStyle)
	{
		super(parent, style, canvasStyle);
		
        if (_style==SWT.UP|| _style==SWT.DOWN || _style==SWT.CLOSE)
            image = new Image(null, width, height);
        else 
            image = new Image(null, width-diffInSize, height-diffInSize);
            
		// The image is opaque: the full 15x15 square is filled with the widget background before
		// the arrow goes on. The fill is clipped on the smaller 10x10 image.
		GC gc = new GC(image);
        gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        gc.fillPolygon(new int[] { 0, 0, 0, width, height, width, height, 0 });
        gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        
        if(_style == SWT.UP)
        {
            if ((getParent().getStyle() & SWT.RIGHT_TO_LEFT) != 0) 
            {
                int[] polygon = new int[] { 0, height/2, width, height, width, 0 };
                gc.fillPolygon(polygon);
                clickRegion.add(polygon);            
                setToolTipText(Messages.str_expansion_arrow_up);
            }
            else
            {
                // The points (0,0), (15,7), (0,15) form a triangle pointing right, in reading
                // direction; the RTL branch mirrors it to point left.
                int[] polygon = new int[] { 0, 0, height, width/2, 0, width };
                gc.fillPolygon(polygon);
                clickRegion.add(polygon);            
                setToolTipText(Messages.str_expansion_arrow_up);
            }
        }
        else if (_style == SWT.DOWN)
        {
            int[] polygon = new int[] { 0, 0,  width/2, height, width, 0 };
            gc.fillPolygon(polygon);
            clickRegion.add(polygon);            
            setToolTipText(Messages.str_expansion_arrow_down);
        }
        else if (_style != SWT.CLOSE)
        {
            // On the 10x10 image the points are (0,0), (5,10), (10,0): a downward triangle that
            // fills the image width.
            int[] polygon = new int[] { 0, 0, (width-diffInSize)/2, height-diffInSize, width-diffInSize, 0 };
            gc.fillPolygon(polygon);
            clickRegion.add(polygon);            
            setToolTipText(Messages.str_expansion_arrow_up);
        }
        
        // The GC is disposed before setImage, so all drawing is finished before the image is
        // shown.
        gc.dispose();
        setImage(image);
	
        setSize(computeSize(SWT.DEFAULT, SWT.DEFAULT, false));
	}
	
    /**
     * Unlike the superclass, this always adds the 2-pixel margin, whatever the style. A 15x15
     * image gives 17x17, and the 10x10 overflow image gives 12x12, although the superclass paints
     * that style flush at (0,0).
     */
    @Override
	public Point computeSize (int wHint, int hHint, boolean changed) {
        int width = 0, height = 0;
        
        if (image != null)  {
            Rectangle rect = image.getBounds();
            width = rect.width;
            height = rect.height;
        }
        return new Point (width+2, height+2);
    }	
}
