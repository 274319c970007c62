package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.graphics.Image;

/**
 * This object represent the image and status for table margin.
 * 
 */
public class TableMarginStatus {

	/**
	 * Status of margin.
	 */
	private int _status;

	/**
	 * Image for the status.
	 */
	private Image _image;
	
	/**
	 * width of the margin.
	 */
	private int _width;
	
	/**
	 * No status.
	 */
	public final static int STATUS_NONE = 0;
	/**
	 * the item is selected
	 */
    public final static int STATUS_SELECTED = 1;
	
    /**
     * the item is unselected
     */
    public final static int STATUS_UNSELECTED = 2;
	/**
	 * @return hash code
	 */
    public int hashCode() {
    	return _status;
    }
    private static int DEFAULT_IMAGE_WIDTH = 15;
    static int DEFAULT_CELL_PADDING = 3;

	/**
	 * Create an instance of TableMarginStatus with the specified status and
	 * image.
	 * 
	 * @param status The status of the new TableMarginStatus.
	 * @param image  The image for the new TableMarginStatus.
	 */
	public TableMarginStatus(int status, Image image, STable table) {
		_status = status;
		_image = image;
		// A null image uses the default width of 15.
		_width = image == null ? DEFAULT_IMAGE_WIDTH : image.getBounds().width;
	}

	/**
	 * Create an instance of TableMarginStatus with the same state of
	 * the specified TableMarginStatus.
	 * 
	 * @param stableMarginStatus  The TableMarginStatus to copy.
	 */
	public TableMarginStatus(TableMarginStatus stableMarginStatus) {
		_status = stableMarginStatus.getStatus();
		_image = stableMarginStatus.getImage();
		_width = stableMarginStatus.getWidth();
	}
	
	/**
	 * Get the width.
	 * @return the width
	 */
	public int getWidth() {
		return _width;
	}

	/**
	 * Get the image.
	 * @return Image
	 */
	public Image getImage() {
		return _image;
	}

	/**
	 * Get the status.
	 * @return status
	 */
	public int getStatus() {
		return _status;
	}

	/**
	 * Set the new status and image.
	 * @param status Status.
	 * @param image  Image.
	 */
	public void setStatus(int status, Image image) {
		// Width is left unchanged even when the image changes.
		_status = status;
		_image = image;
	}
	
	void setDefaultWidth(int leftMargin, int rightMargin) {
		// Each zero margin adds a cell padding of 3. For example, margins 2 and 0 give 2 + 15 + 3
		// = 20, and both zero give 21.
		int width = leftMargin + rightMargin + DEFAULT_IMAGE_WIDTH;
		if (leftMargin == 0)
			width += DEFAULT_CELL_PADDING;
		if (rightMargin == 0)
			width += DEFAULT_CELL_PADDING;
		_width = width;
	}
	
	/** The padding beside the image when the table sets none. */
	int getCellPadding() {
		return DEFAULT_CELL_PADDING;
	}

	void setWidth(int w) {
		_width = w;
	}
	/**
	 * Compare if the two object equal.
	 * @param obj The object to compare.
	 * @return If the two object equal
	 */
	public boolean equals(Object obj) {
		// Width is not compared. When this object's image is null, any other image matches.
		if (obj == null || !(obj instanceof TableMarginStatus) ) return false;
		
		if (_status != ((TableMarginStatus) obj).getStatus())
			return false;
		if (_image != null
			&& !_image.equals(((TableMarginStatus) obj).getImage())) {
			return false;
		}
		return true;

	}
}
