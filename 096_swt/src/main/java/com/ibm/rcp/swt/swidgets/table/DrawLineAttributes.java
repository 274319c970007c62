/*
 * Fixed description of a line to draw: color, width, horizontal and vertical offsets and a style
 * int, all set in the constructor with no setters. The Color is kept by reference and never
 * disposed here, so whoever created it stays responsible for disposing it.
 */
package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.graphics.Color;

public class DrawLineAttributes {
	private Color _color;
	private int   _lineWidth;
	private int	  _horizontalOffset;
	private int   _verticalOffset;
	private int	  _style;

	public DrawLineAttributes(Color color, int lineWidth, int horizontalOffset, int verticalOffset, int style)
	{
		_color            = color;
		_lineWidth        = lineWidth;
		_horizontalOffset = horizontalOffset;
		_verticalOffset   = verticalOffset;
		_style            = style;
	}
	
	public Color getColor()
	{
		return _color;
	}
	
	public int getHorizontalOffset()
	{
		return _horizontalOffset;
	}
	
	public int getLineWidth()
	{
		return _lineWidth;
	}
	
	public int getVerticalOffset()
	{
		return _verticalOffset;
	}
	
	public int getStyle()
	{
		return _style;
	}
}
