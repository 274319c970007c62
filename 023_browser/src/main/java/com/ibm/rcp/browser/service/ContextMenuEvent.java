package com.ibm.rcp.browser.service;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Menu;
import org.w3c.dom.Node;

/**
 * The browser is about to show its context menu. The context flag tells what was clicked (1 a
 * link, 2 an image, 3 an image link, 4 the page, 8 text, 0x10 an input field); a listener sets
 * the menu to show instead, or clears doit to show none.
 */
public class ContextMenuEvent extends TypedEvent {

	private static final long serialVersionUID = 1L;

	private int contextFlag;

	private boolean doit = true;

	private Menu menu;

	private Node node;

	private int x;

	private int y;

	private String link;

	private String imageSrc;

	public ContextMenuEvent(Object widget) {
		super(widget);
	}

	public int getContextFlag() {
		return contextFlag;
	}

	public void setContextFlag(int contextFlag) {
		this.contextFlag = contextFlag;
	}

	public boolean isDoit() {
		return doit;
	}

	public void setDoit(boolean doit) {
		this.doit = doit;
	}

	public Menu getMenu() {
		return menu;
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}

	/**
	 * @return the DOM node clicked on
	 */
	public Node getNode() {
		return node;
	}

	public void setNode(Node node) {
		this.node = node;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImageSrc() {
		return imageSrc;
	}

	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}
}
