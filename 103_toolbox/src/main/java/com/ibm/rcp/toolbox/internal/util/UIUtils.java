/*
 * Creates SWT containers that share one layout style: a one-column GridLayout with no vertical
 * spacing. getDefaultComposite widens that layout to the requested column count and gives it to a
 * new child composite that grabs and fills its parent's grid cell.
 */
package com.ibm.rcp.toolbox.internal.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

public class UIUtils {

	public static Layout getDefaultLayout() {
		GridLayout gl = new GridLayout(1,false);
		gl.verticalSpacing = 0;
		return gl;		
	}	
	
	public static Composite getDefaultComposite(Composite parent, int numColumns) {		
		// The cast holds because getDefaultLayout builds a new GridLayout on each call, so
		// changing numColumns here affects only this composite.
		GridLayout dgl = (GridLayout) UIUtils.getDefaultLayout();
		dgl.numColumns = numColumns;
		
		Composite defaultComposite = new Composite(parent, SWT.NONE);
		defaultComposite.setLayout(dgl);
		defaultComposite.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		// Child controls do not inherit this composite's background.
		defaultComposite.setBackgroundMode(SWT.INHERIT_NONE);
		return defaultComposite;
	}
	
}
