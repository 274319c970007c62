/*
 * Builds a one-column grid layout with no vertical spacing, and composites that fill their parent
 * using that layout with a chosen column count.
 */
package com.ibm.rcp.toolbox.config.window;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

public class UIUtils {
	public static Layout getDefaultLayout() {
		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 0;

		return layout;
	}

	public static Composite getDefaultComposite(Composite parent, int cols) {
		// Each call returns a new layout, so setting the column count here changes no other
		// composite.
		GridLayout layout = (GridLayout) getDefaultLayout();
		layout.numColumns = cols;
		Composite ret = new Composite(parent, SWT.NONE);
		ret.setLayout(layout);
		ret.setLayoutData(new GridData(GridData.FILL_BOTH));
		ret.setBackgroundMode(SWT.INHERIT_NONE);
		return ret;
	}
}
