package com.ibm.rcp.feedreader.eclipse.ui.interfaces;

import org.eclipse.swt.graphics.Point;

/**
 * Where a preview window opens: its start point, and whether it opens to the right of it.
 */
public interface IPreviewStartLocation {

    public boolean isOpenRight();

    public Point getStartLocation();
}
