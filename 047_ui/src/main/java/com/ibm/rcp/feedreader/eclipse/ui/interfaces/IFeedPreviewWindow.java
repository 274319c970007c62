package com.ibm.rcp.feedreader.eclipse.ui.interfaces;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * A pop-up window that previews a feed item.
 */
public interface IFeedPreviewWindow {

    public void open(Shell shell, Point location);

    /**
     * Opens the window with the given preferred size.
     */
    public void open(Shell shell, Point location, int width, int height);

    /**
     * @param immediate true to close at once, false to let the window close in its own way
     */
    public void close(boolean immediate);

    /**
     * @return the window's shell, or null before it is opened
     */
    public Shell getShell();

    public boolean isWindowOpenComplete();
}
