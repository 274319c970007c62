/*
 * Converts the positions of DOM browser elements into coordinates relative to the browser control.
 * getNodeOffset walks the offsetParent chain to find an element's bottom-right corner in page
 * coordinates. getFinalOffset turns such a point into view coordinates by subtracting the window
 * scroll, and doubles the values when the display reports more than 190 DPI horizontally.
 * onSameLine treats two elements as sharing a line when their top offset and height are equal.
 * Inputs of the wrong type yield null or false.
 */
package com.ibm.rcp.annotation.ui.browser;

import com.ibm.rcp.dombrowser.browser.DOMBrowser;
import com.ibm.rcp.dombrowser.dom.html.JHTMLElement;
import com.ibm.rcp.dombrowser.dom.html.JHTMLWindow;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.html.HTMLElement;

public class XulrunnerPositionCalculator implements BrowserLTShell.PositionCalculator{

	/**
	 * Returns null unless the control is a DOMBrowser with an HTML window. For example, point
	 * (160,225) with scroll (0,100) gives (160,125), or (319,250) on a display above 190 DPI.
	 */
	public Point getFinalOffset(Control browser, Point offsetPoint){
		
		Point finalPoint = null;
		if(browser instanceof DOMBrowser){
			JHTMLWindow domWin = ((DOMBrowser)browser).getHTMLWindow();
			if(domWin != null){
				
				int offX = offsetPoint.x - domWin.getScrollX();
				int offY = offsetPoint.y - domWin.getScrollY();
				if(Display.getCurrent().getDPI().x > 190){
					offX = 2 * offX - 1; //scale for high DPI displays
					offY = 2 * offY;
				}
				finalPoint = new Point(offX, offY);
			}
		}
		
		return finalPoint;
	}

	/**
	 * For example, an element 50 by 20 at offset (10,5), whose offset parent sits at (100,200) and
	 * has no element parent of its own, gives (160,225).
	 */
	public Point getNodeOffset(HTMLElement htmlNode) {
		
		Point offset = null;
		
		if(htmlNode instanceof JHTMLElement){
			JHTMLElement node = (JHTMLElement)htmlNode;
			int nRight = node.getOffsetWidth();
			int nBottom = node.getOffsetHeight();
	        
	        while (true) {
	        	
	        	nRight += node.getOffsetLeft();
	        	nBottom += node.getOffsetTop();
	        	
	            // The walk stops at the first ancestor that is not a JHTMLElement, or when reading
	            // the offset parent throws.
	            try {
	            	HTMLElement lastParent = node.getOffsetParent();
	            	if(lastParent instanceof JHTMLElement){
	            		node = (JHTMLElement)lastParent;
	            	}
	            	else{
	            		break;
	            	}
	            } 
	            catch (Exception ex) {
	            	break;
	            }
	        }
	         
	        offset = new Point(nRight, nBottom);
		}
		
		return offset;
	}

	public boolean onSameLine(HTMLElement htmlSource, HTMLElement htmlTarget) {
		
		boolean sameLine = false;
		
		if(htmlSource instanceof JHTMLElement && htmlTarget instanceof JHTMLElement){
			 JHTMLElement source = (JHTMLElement)htmlSource;
			 JHTMLElement target = (JHTMLElement)htmlTarget;
			 sameLine = (source.getOffsetTop() == target.getOffsetTop() && 
					 	source.getOffsetHeight() ==  target.getOffsetHeight());
		}
		
		return sameLine;
	}
}
