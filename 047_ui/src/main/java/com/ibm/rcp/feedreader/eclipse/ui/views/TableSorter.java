/*
 * A JFace viewer sorter whose comparator is a private TableItemComparator, so calling reverseSort
 * here flips the order that comparator returns.
 */
package com.ibm.rcp.feedreader.eclipse.ui.views;

import java.text.Collator;
import java.util.Comparator;

import org.eclipse.jface.viewers.ViewerSorter;

public class TableSorter extends ViewerSorter {
	/**
	 * One comparator per sorter, so its sort direction persists across calls.
	 */
	private TableItemComparator _comparitor = new TableItemComparator();
	public TableSorter() {
		super();
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerSorter#getCollator()
	 */
	@Override
	public Collator getCollator() {
		return super.getCollator();
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerSorter#getComparator()
	 */
	public Comparator getComparator() {
		return _comparitor;
	}
	
	public void reverseSort() {
		_comparitor.reverseSort();
		
	}
}
