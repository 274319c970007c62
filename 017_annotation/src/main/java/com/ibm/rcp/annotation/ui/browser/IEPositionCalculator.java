package com.ibm.rcp.annotation.ui.browser;

import org.eclipse.swt.browser.DOMBrowser;
import org.eclipse.swt.browser.ie.dom.html.JHTMLBodyElement;
import org.eclipse.swt.browser.ie.dom.html.JHTMLElement;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLElement;

/**
 * Calculator for IE Highlighting
 *
 */
public class IEPositionCalculator implements BrowserLTShell.PositionCalculator {
	public IEPositionCalculator(){}
	/**
	 * Converts to visible coordinates by subtracting body scroll. When the body reports no scroll,
	 * the parent element's scroll is used instead. Returns null for a widget that is not a
	 * DOMBrowser.
	 */
	public Point getFinalOffset(Control parentWidget, Point offset){
		Point pos2 = null;
		if (parentWidget instanceof DOMBrowser){
			DOMBrowser helpInBrowser = (DOMBrowser)parentWidget;
			JHTMLBodyElement body = (JHTMLBodyElement)helpInBrowser.getDocument().getBody();
			int x = offset.x - body.getScrollLeft();
			int y = offset.y - body.getScrollTop();
			if (x == offset.x && y == offset.y){
				Node parent = body.getParentNode();
				if (parent instanceof JHTMLElement){
					JHTMLElement parentJHTML = (JHTMLElement) parent;
					x = offset.x - parentJHTML.getScrollLeft();
					y = offset.y - parentJHTML.getScrollTop();
				}
			}
			
			pos2 = new Point(x,y);
		}
		return pos2;
	}
	
	/**
	 * calculate the position of the node
	 * @param node
	 * @return the absolute offset
	 */
	public Point getNodeOffset(HTMLElement node){
		Point position = null;

		if (node instanceof JHTMLElement ){
			JHTMLElement jNode = (JHTMLElement)node;

			int x = jNode.getOffsetWidth();
			int y = jNode.getOffsetHeight();
			
			if (IEVersionHelper.getInstance().getIEVersion() == 9){
				Node nextSibling = jNode.getNextSibling();
				if (nextSibling instanceof JHTMLElement ){
					JHTMLElement nSibling = (JHTMLElement)nextSibling;
					if (!onSameLine(jNode, nSibling)){
						//IE9 seems to overestimate the offsetWidth when the element doesn't end on a new line.
						//Below is a workaround - accuracy may be lost...
						x -= 3;
					}
				}
				Node prevSibling = jNode.getPreviousSibling();
				if (prevSibling instanceof JHTMLElement ){
					JHTMLElement pSibling = (JHTMLElement)prevSibling;
					if (!onSameLine(jNode, pSibling)){
						if (jNode.getOffsetTop() == pSibling.getOffsetTop()){
							//The work around below assumes that if the element starts on a new line, 
							//and the offsetTop is the same as the element above it, 
							//but the top of the bounding area differs, 
							//then take the offset based on bounding area instead.  This isn't perfect
							//because a user might put text on the same line, but not get the right alignment exactly.
							y += jNode.getBoundingClientRect().getTop() - pSibling.getBoundingClientRect().getTop();
						}
					}
				}
			}
			
			do{
				x += jNode.getOffsetLeft();
	
				y += jNode.getOffsetTop();
				HTMLElement parent;
				// A failing lookup ends the walk, so the sum so far is returned.
				try{
					parent = jNode.getOffsetParent();
				}catch (Exception e) {
					//don't worry about the parent.  Sometimes the window gets shut out from under us
					parent = null;
				}
	
				jNode = parent instanceof JHTMLElement?(JHTMLElement)parent:null;
	
			}while (jNode != null);

			position = new Point(x,y);
			
		}
		return position;
	}

	/**
	 * All three measures must match. False if either element is not a JHTMLElement.
	 */
	public boolean onSameLine(HTMLElement elemA, HTMLElement elemB){
		if (elemA instanceof JHTMLElement && elemB instanceof JHTMLElement ){
			JHTMLElement nodeA = (JHTMLElement)elemA;
			JHTMLElement nodeB = (JHTMLElement)elemB;
			if (nodeA.getOffsetTop() == nodeB.getOffsetTop() && 
					nodeA.getOffsetHeight() == nodeB.getOffsetHeight() &&
				nodeA.getBoundingClientRect().getTop() == nodeB.getBoundingClientRect().getTop()){
				return true;
			}
			return false;
	
		}
		return false;
	}

	
}
