package com.ibm.collaboration.realtime.ui.util;

import org.eclipse.swt.widgets.Control;

/**
 * Windows display scaling: the scale factor of the monitor a control is shown on.
 */
public interface Win32DPIUtils {

	/**
	 * @return the scale factor in percent, or 0 if it cannot be found.
	 */
	int getScaleFactor(Control control);
}
