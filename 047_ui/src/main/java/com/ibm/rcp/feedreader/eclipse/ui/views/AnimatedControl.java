/*
 * Plays an animated image on an SWT canvas. Every frame of the file is decoded into an image and
 * kept in an image registry, keyed by the file name plus the frame number. The constructor creates
 * the canvas with its paint listener and then a UI job. loadImages must run before startAnimation
 * for any frame to appear. Each run of the job advances the shared frame index, wrapping to zero
 * after the last frame, asks the canvas to repaint, and reschedules itself after the delay until
 * cancelled. dispose cancels the job, releases the registry's images and disposes the canvas.
 */
package com.ibm.rcp.feedreader.eclipse.ui.views;

import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IAnimatedControl;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.progress.UIJob;

/**
 * This control renders the frames of an animated image on a canvas
 *
 */

public class AnimatedControl implements IAnimatedControl  {

	/*
	 * Member variables.
	 */
	private Composite _parent = null;
	/**
	 * Holds every frame image created by loadImages; disposing the registry disposes those images.
	 */
	private ImageRegistry _animatedImageRegistry = new ImageRegistry();
	private Canvas _animatedImage = null;
	private int    _style         = 0;
	/**
	 * Kept so dispose removes the same listener instance that was added.
	 */
	protected AnimationPaintListener _paintListener = null;
	/**
	 * Prefix of the registry keys: the loaded file's name, to which the frame number is appended.
	 */
	private String _lookupKey = null;
	/**
	 * Frame count from the last successful decode; it stays zero until frames are loaded.
	 */
	private int    _imageCount = 0;
	/**
	 * Frame to paint next; the job advances it and the paint listener reads it, both on the UI
	 * thread.
	 */
	private int    _currentImageIndex = 0;
	/**
	 * Milliseconds between frames, passed to Job.schedule.
	 */
	private long   _delay = 0;
	private UIAnimationJob _uiAnimationJob = null;
		
	/*
	 * Static variables.
	 */
	private static final String CLASS_NAME = AnimatedControl.class.getName();

	/**
	 * Shared by all instances and created lazily on first use.
	 */
	private static LoggingHelper _loggingHelper = null;

	private LoggingHelper getLogger()
	{
		if ( _loggingHelper == null )
			_loggingHelper = new LoggingHelper(AnimatedControl.class.getPackage().getName());
		return _loggingHelper;
	}
	
    public AnimatedControl( Composite parent, 
    		                int style,
    		                int delay ) {
    	
    	this._parent     = parent;
    	this._style      = style;
    	this._delay      = delay;
    	
    	// The canvas is created before the job. If Canvas construction throws, the exception is
    	// only logged and _animatedImage stays null, which the null checks elsewhere allow for.
    	createAnimationControl();
    	
        createAnimationJob();
        
    }
    
    private void createAnimationJob()
    {
    	_uiAnimationJob = new UIAnimationJob(getDelay());
    }
    
    
    private void createAnimationControl()
    {
    	try {
        	getLogger().logTraceEnter(CLASS_NAME, "createAnimationControl");
    		_animatedImage = new Canvas(_parent, _style);
    	    _animatedImage.addPaintListener(_paintListener = new AnimationPaintListener());
    	} catch(Exception e ) {
        	getLogger().printStackTrace(CLASS_NAME, "createAnimationControl", e);

    	}
    	finally
    	{
        	getLogger().logTraceExit(CLASS_NAME, "createAnimationControl");
    	}
    	
    }
    
    private class AnimationPaintListener implements PaintListener{
		
    	public AnimationPaintListener ()
    	{
    	}

		
		public void paintControl(PaintEvent event) {
			
			Image animatedImage = null;   
	        
	        try
	        {
	        	// The frame is looked up by key on every paint. Before any load, no key matches,
	        	// so only the background is drawn.
	        	animatedImage = getAnimatedImage(getCurrentImageIndex());
	        	        	
	        	if ( _animatedImage != null )
	        	{
		        	if ( !_animatedImage.isDisposed() )
		        	{
		        		// Clearing to the background first keeps the previous frame from showing
		        		// through transparent or smaller areas of the new one.
		        		_animatedImage.drawBackground(event.gc, 0, 0, 
		        				_animatedImage.getBounds().width, 
		        				_animatedImage.getBounds().height );
		        	}
	        	}
	        	
	        	if ( animatedImage != null )
	        	   event.gc.drawImage(animatedImage,0, 0);
	        	
	        } catch ( Exception e )
	        {
	        	getLogger().printStackTrace(CLASS_NAME, "paintControl", e);
	        }
		}
	}
    
    public void dispose()
    {
    	try {
        	getLogger().logTraceEnter(CLASS_NAME, "dispose");

        	// The job is cancelled first so it does not reschedule itself after teardown.
        	_uiAnimationJob.cancel();

            if ( _animatedImageRegistry != null )
        	   _animatedImageRegistry.dispose();
        	
        	if ( _animatedImage != null )
        	{
        		if ( !_animatedImage.isDisposed() )
        		{
        		   _animatedImage.removePaintListener(_paintListener);
        		   _animatedImage.dispose();
        		}
        	}
    	} catch(Exception e ) {
        	getLogger().printStackTrace(CLASS_NAME, "dispose", e);
    	}
    	finally
    	{
        	getLogger().logTraceExit(CLASS_NAME, "dispose");
    	}

    }
    
    public void showControl( boolean show )
    {
       if ( _animatedImage != null )
       {
    	   if ( !_animatedImage.isDisposed() )
    	   {
    	      _animatedImage.setVisible(show);
    	   }
       }
    }
    
    public void startAnimation()
    {
    	// One call keeps the animation running, because each run reschedules itself until
    	// stopAnimation or dispose.
    	_uiAnimationJob.schedule();
    }
    
    public void stopAnimation()
    {
    	// The frame index is not reset, so a later start continues from the current frame.
    	_uiAnimationJob.cancel();
    }
    
    /**
     * Returns false for a null or missing file, or if decoding throws; otherwise returns true.
     * Frames are registered under the keys name+"0" through name+(count-1).
     */
    public boolean loadImages( File imageFile )
    {
        ImageData[] imageDataArray = null;
        ImageLoader imageLoader    = null;
        int         index          = 0;
        Image       animatedImage  = null;
        
        try {
        	getLogger().logTraceEnter(CLASS_NAME, "loadImages");
            
        	if ( imageFile == null )
        		return false;
        	
        	if ( imageFile.exists() == false )
        		return false;
        	
            imageLoader = new ImageLoader();
            // ImageLoader.load returns one ImageData per frame, several for an animated GIF.
            imageDataArray = imageLoader.load(imageFile.toString());
            _lookupKey = imageFile.getName();
            
            if ( imageDataArray != null )
            {
            
               for( index = 0; index < imageDataArray.length; index++ )
               {
            	   animatedImage = new Image( _parent.getDisplay(), imageDataArray[index]);
            	   _animatedImageRegistry.put(_lookupKey + Integer.toString(index), animatedImage);
               }
            
               // After the loop, index equals the array length, which is the frame count.
               _imageCount = index;
            }
        	
        } catch(Exception e ) {
        	getLogger().printStackTrace(CLASS_NAME, "loadImages", e);
        	return false;
    	}
        finally
        {
        	getLogger().logTraceExit(CLASS_NAME, "loadImages");
        }
        
        return true;
    }
    
    private Image getAnimatedImage( int index )
    {
    	Image animatedImage = null;
    	
    	if ( _animatedImageRegistry != null )
    	{
    		// For example, the key "spin.gif" with index 3 looks up "spin.gif3".
    		animatedImage = _animatedImageRegistry.get(_lookupKey + Integer.toString(index));  
    	}
    	
    	return animatedImage;
    }
    
    private long getDelay()
    {
    	return _delay;
    }
    
    private int getImageCount()
    {
    	return _imageCount;
    }
    
    private void setCurrentImageIndex( int index )
    {
    	_currentImageIndex = index;
    }
    
    private int getCurrentImageIndex()
    {
    	return _currentImageIndex;
    }
    
    private class UIAnimationJob extends UIJob
    {
    
        private long _animationDelay = 0;
    	
    	public UIAnimationJob( long delay )
        {
        	super ( "Animation Job" );
        	_animationDelay = delay;
        	// Job.LONG priority lets shorter jobs run ahead of this one.
        	setPriority(Job.LONG);
        }

    	@Override
		public IStatus runInUIThread(IProgressMonitor monitor) {

    		doAnimate(monitor);
            // Rescheduling only while not cancelled turns single runs into a loop, and cancel ends
            // it.
            if (!monitor.isCanceled())
                 this.schedule(_animationDelay);
    		
			return Status.OK_STATUS;
		}
		
		private void doAnimate( IProgressMonitor monitor )
		{
			// With 4 frames, the index goes 1, 2, 3 on successive ticks, then back to 0. With no
			// frames, count-1 is -1, so the index stays 0.
			int currentIndex = getCurrentImageIndex();
    		    			
			// Moves the index up by one on each tick, and resets it to 0 once it has reached the
			// last frame.
			if ( getCurrentImageIndex() < getImageCount() - 1 )
			{   
     		   setCurrentImageIndex(++currentIndex);
			}
			else
			if ( getCurrentImageIndex() >= getImageCount() - 1 )
    		{
     		   setCurrentImageIndex(0);
    		}
			
			// Redraw queues a paint event that AnimationPaintListener handles, and it is skipped
			// once the canvas is disposed.
			if ( _animatedImage.isDisposed() == false )
			   _animatedImage.redraw();
		}
    }

	/**
	 * Applies the layout data to the canvas so the parent's grid layout can place it; nothing
	 * happens if the canvas was never created.
	 */
	@Override
	public void setLayoutData(GridData gridData) {
		if ( _animatedImage != null )
		   _animatedImage.setLayoutData(gridData);	
	}
}
