package com.ibm.rcp.feedreader.eclipse.ui.interfaces;

import java.io.File;

import org.eclipse.swt.layout.GridData;

/**
 * A control that plays an animation made from a strip of images.
 */
public interface IAnimatedControl {

    /**
     * Loads the frames of the animation from the image file.
     * 
     * @return true if the images were loaded
     */
    public boolean loadImages(File imageFile);

    public void startAnimation();

    public void stopAnimation();

    public void showControl(boolean show);

    public void setLayoutData(GridData gridData);

    public void dispose();
}
