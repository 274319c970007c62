/*
 * Stores a table's column layout as a list of rows, each an ArrayList of columns. The constructor
 * creates two empty rows at indexes 0 and 1, and whole rows can be appended after them. Alignment
 * settings and a wrap width are also kept.
 */
package com.ibm.rcp.swt.swidgets.table;

import java.util.ArrayList;

public class VerticalLayoutData {
	ArrayList row = new ArrayList();
	ArrayList nextrow = new ArrayList();
	ArrayList layout;
	STableColumn _alignColumn;
	int _alignOffset = 0;
	private int _width;
	
	public VerticalLayoutData(){
		layout = new ArrayList();
		layout.add(row);
		layout.add(nextrow);
	}
	
	public void add(ArrayList row){
		layout.add(row);
	}
	protected ArrayList getLayout(){
		return layout;
	}
	/**
	 * A negative rowNumber passes this check and makes layout.get throw IndexOutOfBoundsException.
	 */
	public void add(STableColumn column , int rowNumber){
		// only the two built-in rows accept single columns
		if(rowNumber >1) return;
		
		((ArrayList)layout.get(rowNumber)).add(column);
	}
	public void setAlignColumn(STableColumn alignColumn,int offset){
		this._alignColumn = alignColumn;
		this._alignOffset = offset;
	}
	/**
	 * Keeps whatever offset an earlier call set, or 0 by default.
	 */
	public void setAlignColumn(STableColumn alignColumn){
		this._alignColumn = alignColumn;
	}
	STableColumn getAlignColumn(){
		return _alignColumn;
	}
	public void setWrapWidth(int w){
		this._width = w;
	}
	public int getWrapWidth(){
		return this._width;
	}
	int getAlignOffset(){
		return this._alignOffset;
	}
}
