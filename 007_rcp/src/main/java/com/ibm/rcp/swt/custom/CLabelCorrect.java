/*
 * Extends CLabel with optional rounded top corners, painted pixel by pixel by an extra Paint
 * listener, and shortens over-long text to the longest leading run of characters that fits with an
 * ellipsis. The corner flags are fixed at construction, and each resize triggers a repaint so the
 * right corner follows the width.
 */
package com.ibm.rcp.swt.custom;

import java.text.BreakIterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class CLabelCorrect extends CLabel {
	
	private static final String ELLIPSIS = "..."; //$NON-NLS-1$
	
    /**
     * Bit set of EX_STYLE_ROUNDED_LEFT and EX_STYLE_ROUNDED_RIGHT; both can be ORed together.
     */
    private int exStyle;

    public static final int EX_STYLE_ROUNDED_LEFT = 1 << 0;

    public static final int EX_STYLE_ROUNDED_RIGHT = 1 << 1;

    public CLabelCorrect(Composite c, int style, int exStyle) {
        super(c, style);
        this.exStyle = exStyle;

        // Each rounded corner gets three pixels in the parent's background to cut it away and five
        // in the shadow colour to trace the curve.
        addListener(SWT.Paint, new Listener() {
            public void handleEvent(Event event) {
                GC gc = event.gc;
                
                if ((CLabelCorrect.this.exStyle & EX_STYLE_ROUNDED_LEFT) == EX_STYLE_ROUNDED_LEFT) {
                    // round off top left corner
                    gc.setForeground(CLabelCorrect.this.getParent().getBackground());
                    gc.drawPoint(0, 0);
                    gc.drawPoint(1, 0);
                    gc.drawPoint(0, 1);
                    
                    gc.setForeground(CLabelCorrect.this.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
                    gc.drawPoint(0, 2);
                    gc.drawPoint(0, 3);
                    gc.drawPoint(1, 1);
                    gc.drawPoint(2, 0);
                    gc.drawPoint(3, 0);
                }
                
                if ((CLabelCorrect.this.exStyle & EX_STYLE_ROUNDED_RIGHT) == EX_STYLE_ROUNDED_RIGHT) {
                    // round off top right corner
                    int x = CLabelCorrect.this.getBounds().width;
                    gc.setForeground(CLabelCorrect.this.getParent().getBackground());
                    gc.drawPoint(x - 1, 0);
                    gc.drawPoint(x - 2, 0);
                    gc.drawPoint(x - 1, 1);
                    
                    gc.setForeground(CLabelCorrect.this.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
                    gc.drawPoint(x - 1, 2);
                    gc.drawPoint(x - 1, 3);
                    gc.drawPoint(x - 2, 1);
                    gc.drawPoint(x - 3, 0);
                    gc.drawPoint(x - 4, 0);
                }
            }
        });
        
        // Without this repaint, a width change would leave the right corner drawn at the old edge.
        addListener(SWT.Resize, new Listener() {
            public void handleEvent(Event event) {
                redraw();
            }
        });
    }
    
    protected String shortenText(GC gc, String t, int width) {
    	// if GC or String not specified, just return the default operation
    	if (gc == null || t == null) {
    		return super.shortenText(gc, t, width);
    	}
    	
    	// Grows the prefix one character boundary at a time while the prefix plus the ellipsis
    	// still fits. For example, with a 12 px ellipsis, 8 px per character and width 50, four
    	// characters give 44 and fit, five give 52 and stop, so four characters plus the ellipsis
    	// are returned.
    	int w = gc.textExtent(ELLIPSIS).x;
    	
    	String tmpResult = ""; //$NON-NLS-1$
    	BreakIterator iterator = BreakIterator.getCharacterInstance();
    	iterator.setText(t);
    	int i = iterator.next();
        while (i != BreakIterator.DONE && i > 0) {
        	String tmpString = t.substring(0, i); 
        	int l2 = gc.textExtent(tmpString).x;
        	if (l2 + w > width)
        	    break;
        	tmpResult = tmpString;
        	i = iterator.next();
        }
        return tmpResult + ELLIPSIS;
    }
}
