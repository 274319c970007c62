package com.ibm.rcp.ca.utils.internal.caapi.model;

import java.util.List;

/**
 * The layout of a page: nested containers holding the windows of its components.
 */
public interface ILayout {

	public String getId();

	public IContainer getRootContainer();

	/**
	 * Adds a window to the innermost container of the first branch.
	 */
	public void addWindow(String windowId);

	/**
	 * A container of windows and other containers, laid out in a row or a column.
	 */
	public interface IContainer {

		public String getType();

		/**
		 * @return "row" or "column"
		 */
		public String getOrientation();

		/**
		 * @return the child containers
		 */
		public List getContents();

		public boolean hasChildren();

		public void addChild(IContainer child);

		public IWindow[] getWindows();

		public boolean hasWindows();

		/**
		 * @return true when a window with the same id was replaced
		 */
		public boolean addWindow(IWindow window);
	}

	/**
	 * The place of one component in a layout.
	 */
	public interface IWindow {

		public String getId();
	}
}
