package com.ibm.rcp.browser.service;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Widget;

/**
 * A page opens, shows, hides or closes a browser window. For an open, the listener sets the
 * browser that shows the new window.
 */
public class WindowEvent extends TypedEvent {

	private static final long serialVersionUID = 1L;

	private WebBrowser browser;

	private boolean required;

	private Point location;

	private Point size;

	private boolean addressBar = true;

	private boolean menuBar = true;

	private boolean statusBar = true;

	private boolean toolBar = true;

	public WindowEvent(Widget widget) {
		super(widget);
	}

	public WebBrowser getBrowser() {
		return browser;
	}

	public void setBrowser(WebBrowser browser) {
		this.browser = browser;
	}

	/**
	 * @return whether the page needs the new window (a listener must then set a browser)
	 */
	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public Point getLocation() {
		return location;
	}

	public void setLocation(Point location) {
		this.location = location;
	}

	public Point getSize() {
		return size;
	}

	public void setSize(Point size) {
		this.size = size;
	}

	/**
	 * @return whether the page wants the new window to show an address bar
	 */
	public boolean hasAddressBar() {
		return addressBar;
	}

	public void setAddressBar(boolean addressBar) {
		this.addressBar = addressBar;
	}

	public boolean hasMenuBar() {
		return menuBar;
	}

	public void setMenuBar(boolean menuBar) {
		this.menuBar = menuBar;
	}

	public boolean hasStatusBar() {
		return statusBar;
	}

	public void setStatusBar(boolean statusBar) {
		this.statusBar = statusBar;
	}

	public boolean hasToolBar() {
		return toolBar;
	}

	public void setToolBar(boolean toolBar) {
		this.toolBar = toolBar;
	}
}
