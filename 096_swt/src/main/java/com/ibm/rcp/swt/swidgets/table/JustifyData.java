/*
 * Mutable pair of ints, height and baseline, both zero until set, with no validation.
 */
package com.ibm.rcp.swt.swidgets.table;

public class JustifyData {
	private int _height;
	private int _baseline;

	public int getBaseline()
	{
		return _baseline;
	}
	
	public int getHeight()
	{
		return _height;
	}
	
	public void setBaseline(int baseline)
	{
		_baseline = baseline;
	}
	
	public void setHeight(int height)
	{
		_height = height;
	}
}
