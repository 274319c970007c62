package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Menu;
import org.w3c.dom.Node;

/**
 * This event carries the click position, context flags, link, image source, DOM node and menu.
 * doit starts true.
 */
public class ContextMenuEvent extends TypedEvent{
	private static final long serialVersionUID = 8317380693778272103L;

	/** Uninitialized or null state */
	public static final int CONTEXT_NONE = 0;
	/** The user pressed the mouse button over a link */
	public static final int CONTEXT_LINK = 1 << 0;
	/** The user pressed the mouse button over an image */
	public static final int CONTEXT_IMAGE = 1 << 1;
	/** The user pressed the mouse button over a link with an image */
	public static final int CONTEXT_IMAGE_LINK = CONTEXT_LINK | CONTEXT_IMAGE;
	/** The user pressed the mouse button over the document but not over a link or image */
	public static final int CONTEXT_DOCUMENT = 1 << 2;
	/** The user pressed the mouse button over some selected text */
	public static final int CONTEXT_TEXT = 1 << 3;
	/** The user pressed the mouse button over a form input element (textbox, textarea, etc) */
	public static final int CONTEXT_INPUT = 1 << 4;
	
	/**
	 * doit starts true. A listener clears it through setDoit(false).
	 */
	private boolean doit = true;
	private String link;
	private String imageSrc;
	private int x;
	private int y;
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

	/**
	 * These are bit flags combined with |: CONTEXT_IMAGE_LINK is 1 | 2 = 3. Test with &, since 3
	 * equals neither single flag. The field starts as CONTEXT_NONE.
	 */
	private int contextFlag = 0;
	private Node node;
	private Menu menu;
	
	/**
	 * This accepts any Object as source, unlike the Widget taken by the other events in this
	 * package.
	 */
	public ContextMenuEvent(Object widget) {
		super(widget);
	}
	
	/**
	 * @return the contextFlag
	 */
	public int getContextFlag() {
		return contextFlag;
	}
	/**
	 * @param contextFlag the contextFlag to set
	 */
	public void setContextFlag(int contextFlag) {
		this.contextFlag = contextFlag;
	}
	/**
	 * @return the doit
	 */
	public boolean isDoit() {
		return doit;
	}
	/**
	 * @param doit the doit to set
	 */
	public void setDoit(boolean doit) {
		this.doit = doit;
	}
	/**
	 * @return the node
	 */
	public Node getNode() {
		return node;
	}
	/**
	 * @param node the node to set
	 */
	public void setNode(Node node) {
		this.node = node;
	}
	/**
	 * @return the menu
	 */
	public Menu getMenu() {
		return menu;
	}
	/**
	 * @param menu the menu to set
	 */
	public void setMenu(Menu menu) {
		this.menu = menu;
	}
	/**
	 * @return the x
	 */
	public int getX() {
		return x;
	}
	/**
	 * @param x the x to set
	 */
	public void setX(int x) {
		this.x = x;
	}
	/**
	 * @return the y
	 */
	public int getY() {
		return y;
	}
	/**
	 * @param y the y to set
	 */
	public void setY(int y) {
		this.y = y;
	}

	
}
