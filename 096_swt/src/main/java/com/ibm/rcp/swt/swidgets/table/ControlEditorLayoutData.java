/*
 * Mutable settings for placing an editor control, with defaults of grabbing both directions,
 * SWT.LEFT and SWT.CENTER alignment, minimum width 50, minimum height 0 and offsetting from an
 * image. Setters store values as given with no range or constant checks, so callers must pass
 * valid SWT alignment constants and sensible sizes.
 */
package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.SWT;

public class ControlEditorLayoutData {
	private boolean _grabHorizontal = true;
	private boolean _grabVertical   = true;
	/**
	 * Holds an SWT alignment constant, as does the vertical alignment below.
	 */
	private int     _horizontalAlignment = SWT.LEFT;
	private int     _verticalAlignment   = SWT.CENTER;
	private int     _minWidth            = 50;
	private int     _minHeight           = 0;
	private boolean _offsetFromImage     = true;

	public ControlEditorLayoutData()
	{
	}

	public boolean getGrabHorizontal() {
		return _grabHorizontal;
	}	
	
	public void setGrabHorizontal(boolean grabHorizontal) {
		_grabHorizontal = grabHorizontal;
	}
	
	public boolean getGrabVertical() {
		return _grabVertical;
	}
	
	public void setGrabVertical(boolean grabVertical) {
		_grabVertical = grabVertical;
	}
	
    public int getHorizontalAlignment() {
    	return _horizontalAlignment;
    }
    
    public void setHorizontalAlignment(int horizontalAlignment) {
    	_horizontalAlignment = horizontalAlignment;
    }
    
    public int getMinimumHeight() {
    	return _minHeight;
    }
    
    public void setMinimumHeight(int minimumHeight) {
    	_minHeight = minimumHeight;
    }
    
    public int getMinimumWidth() {
    	return _minWidth;
    }
    
    public void setMinimumWidth(int minimumWidth) {
    	_minWidth = minimumWidth;
    }
    
    public int getVerticalAlignment() {
    	return _verticalAlignment;
    }
    
    public void setVerticalAlignment(int verticalAlignment) {
    	_verticalAlignment = verticalAlignment;
    }

    /**
     * This getter uses the is prefix, unlike the get prefix on the two grab properties.
     */
    public boolean isOffsetFromImage() {
    	return _offsetFromImage;
    }
    
    public void setOffsetFromImage(boolean offsetFromImage) {
    	_offsetFromImage = offsetFromImage;
    }
}
