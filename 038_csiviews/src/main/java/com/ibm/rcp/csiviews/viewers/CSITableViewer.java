package com.ibm.rcp.csiviews.viewers;

import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.swt.swidgets.table.STable;

import org.eclipse.swt.widgets.Composite;

public class CSITableViewer extends TableViewer {

	public CSITableViewer(STable table) {
		super(table);
	}

	public CSITableViewer(Composite parent, int style) {
		super(parent, style);
	}
}
