/*
 * Holds a Point and an open-right flag, both set once in the constructor and returned unchanged by
 * the two getters.
 */
package com.ibm.rcp.feedreader.eclipse.ui.views;

import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IPreviewStartLocation;

import org.eclipse.swt.graphics.Point;

public class PreviewStartLocation implements IPreviewStartLocation {
	private Point _startLocation = null;
	private boolean _openRight = false;
	/**
	 * The Point is stored as passed, not copied, so later changes the caller makes to it show
	 * through getStartLocation.
	 */
	public PreviewStartLocation(Point location, boolean openRight) {
		super();
		_startLocation = location;
		_openRight = openRight;
		
		
	}
	/* (non-Javadoc)
	 * @see com.ibm.rcp.feedreader.eclipse.ui.interfaces.IPreviewStartLocation#isOpenRight()
	 */
	@Override
	public boolean isOpenRight() {
		return _openRight;
	}
	/* (non-Javadoc)
	 * @see com.ibm.rcp.feedreader.eclipse.ui.interfaces.IPreviewStartLocation#getStartLocation()
	 */
	@Override
	public Point getStartLocation() {
		
		return _startLocation;
	}
}
