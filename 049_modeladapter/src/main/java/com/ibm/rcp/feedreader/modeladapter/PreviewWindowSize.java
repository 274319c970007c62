package com.ibm.rcp.feedreader.modeladapter;

import com.ibm.rcp.feedreader.core.internal.interfaces.IPreviewWindowSize;

/**
 * This class implements a PreviewControl preferred size.
 */
public class PreviewWindowSize implements IPreviewWindowSize {

	//default width
	protected int _previewWidth = 300;
	//default height
	protected int _previewHeight = 200;

	/**
	 * Constructor
	 */
	public PreviewWindowSize() {}

	/**
	 * Constructor
	 * @param width
	 * @param height
	 */
	public PreviewWindowSize(int width, int height) {
		// No range check: zero or negative sizes are kept as given. Only the no-argument
		// constructor keeps the 300 by 200 defaults.
		_previewWidth = width;
		_previewHeight = height;
	}

	/**
	 * @see com.ibm.rcp.feedreader.core.internal.interfaces.IPreviewWindowSize#getHeight()
	 */
	public int getHeight() {
		return _previewHeight;
	}

	/**
	 * @see com.ibm.rcp.feedreader.core.internal.interfaces.IPreviewWindowSize#getWidth()
	 */
	public int getWidth() {
		return _previewWidth;
	}
}
