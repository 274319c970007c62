package com.ibm.rcp.topologyhandler.ui.internal.perspective;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * Draws the frames of the progress image of a status shell one after another
 */
class AnimationThread extends Thread
{
	/**
	 * The text becomes the thread name.
	 */
	AnimationThread(StatusShell shell, String text)
	{
		super(text);
		statusShell = shell;
	}
	int imageNumber = 0;
	final StatusShell statusShell;
	
	public void run()
	{
	    // Frames are shown 150 ms apart, and the thread ends after the last frame. While the shell
	    // is hidden the index does not advance, so the loop keeps polling until the shell is shown
	    // or the display is disposed.
	    while(imageNumber < statusShell.loader.data.length)
	    {
	    	try
			{
				Thread.sleep(150);
			}
			catch(InterruptedException ex){}
			
	    	// Bail if the display has been disposed
			if(statusShell.display.isDisposed()) 
				return;

	    	statusShell.display.syncExec(new Runnable()  
		    {
				public void run()
				{
			    	// Only advance to the next frame while the shell is shown
			    	if(statusShell.shell == null || statusShell.shell.isDisposed() || !statusShell.shell.isVisible())
			    		return;
			    	
					// The frame is drawn at the position computed by the most recent paint.
					ImageData imageData = statusShell.loader.data[imageNumber];
		    		Image image = new Image(statusShell.display, imageData);
					statusShell.imageGC.drawImage(image, statusShell.x, statusShell.y);
					// Each frame image is disposed right after drawing, so only one exists at a
					// time.
					image.dispose();
					imageNumber++;
				}
		    });
    	}
	}
}
