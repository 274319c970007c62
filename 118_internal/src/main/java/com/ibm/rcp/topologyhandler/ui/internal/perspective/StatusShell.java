package com.ibm.rcp.topologyhandler.ui.internal.perspective;

import com.ibm.rcp.platform.personality.IPlatformPersonality;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topologyhandler.ui.internal.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.WorkbenchPage;

/**
 * 
 * Uses nested shells to render the 'rendering page' indicator
 * 
 *
 */
public class StatusShell 
{
    /**
     * These fields stay package-visible because AnimationThread reads them.
     */
    Shell shell;
    Display display;
    private Navigation navPage;
	private IWorkbenchPage page;
	private IWorkbenchWindow window;
	private Image image;
	ImageLoader loader;
	GC imageGC;
	int x;
	int y;
	private ControlListener controlListener;
	private IWorkbenchListener workbenchListener;
	
	/** Package name of this class */
    private final static String PKG = StatusShell.class.getPackage().getName();
	
	/** Fully qualified class name of this class */
    private final static String CLASS_NAME = StatusShell.class.getName();
    
	/** The class logger */
    private final static Logger _logger = Logger.getLogger(PKG);  

    /**
     * 
     * @param display the display on which to create the shell
     * @param page the navigation of the page to be rendered
     * @param workbenchPage the workbench page over which the shell is shown
     */
    public StatusShell(Display display, Navigation page, IWorkbenchPage workbenchPage)
    {
    	// setWorkbenchPage uses the same style value when it recreates a disposed shell.
    	shell = new Shell(display, 8405004);
    	this.display = display;
    	this.navPage = page;
    	this.page = workbenchPage;
    	init();
    }
    
    /**
     * Get the image as an input stream
     * @return the image as an input stream
     */
    private InputStream getImageAsStream()
    {
        return getClass().getResourceAsStream("/icons/progress.gif"); //$NON-NLS-1$
    }
    
    /**
     * This requires a WorkbenchPage whose window context holds an IPlatformPersonality for
     * WorkbenchWindowAdvisor; otherwise the casts throw.
     */
    private Composite getClientArea(IWorkbenchPage page)
    {
    	// The window advisor of the page's window provides the page composite
    	return (Composite)((IPlatformPersonality)((WorkbenchPage)page).getWindowModel().getContext().get(WorkbenchWindowAdvisor.class)).getPageComposite();
    }
    
    /**
     * Initialize this renderer
     */
    private void init()
    {
    	_logger.entering(CLASS_NAME, "init"); //$NON-NLS-1$
    	WorkbenchPage wPage = (WorkbenchPage)page;
    	window = wPage.getWorkbenchWindow();
    	
    	// The shell is parented to the page composite and later sized and placed over it.
    	shell.setParent(getClientArea(wPage));
		shell.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		addPaintListener();
		addDisposeListener();
		addControlListener();
		addWindowListener();
		
		// The listeners are already registered when a missing resource throws here.
		InputStream stream = getImageAsStream();
		if(stream == null)
			throw new IllegalArgumentException("Image input stream cannot be null"); //$NON-NLS-1$
		loader = new ImageLoader();
		loader.load(stream);
		// Only the first frame becomes the static image. The loader keeps all frames for the
		// animation.
		image = new Image(display, loader.data[0]);
		// The animation thread draws frames through this GC. The dispose listener frees it.
		imageGC = new GC(shell);
		
		shell.setSize(getClientArea(wPage).getSize());
		shell.setLocation(getClientArea(wPage).toDisplay(getClientArea(wPage).getLocation()));
		try
		{
			// The stream is closed only after loading. A close failure is only logged.
			stream.close();
		}
		catch(IOException ex)
		{
			_logger.logp(Level.WARNING, CLASS_NAME, "init", ex.getLocalizedMessage()); //$NON-NLS-1$
		}
    }
    
    /**
     * set the page to be rendered
     * @param page the navigation of the page to render
     */
    public void setPage(Navigation page)
    {
    	this.navPage = page;
    }

    public void setWorkbenchPage(IWorkbenchPage page)
    {
    	// Only a different page is handled. The listener comes off the old window first; otherwise
    	// the old window would keep moving this shell.
    	if(!(page.equals(this.page)))
    	{
        	if(window != null && controlListener != null && window.getShell() != null && !window.getShell().isDisposed())
        		window.getShell().removeControlListener(controlListener);
        	
    		this.page = null;
        	this.page = page;
        	// This must run on the UI thread, because the replacement shell is created on
        	// Display.getCurrent().
        	if(shell.isDisposed())
        	{
        		shell = null;
        		shell = new Shell(Display.getCurrent(), 8405004);
        		shell.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        		addPaintListener();
        		addDisposeListener();
        		addWindowListener();
        		image = new Image(display, loader.data[0]);
        		imageGC = new GC(shell);
        	}
        	
        	window = null;
        	window = page.getWorkbenchWindow();
        	addControlListener();
        	
        	shell.setParent(getClientArea(page));
    		shell.setSize(getClientArea(page).getSize());
    		shell.setLocation(getClientArea(page).toDisplay(getClientArea(page).getLocation()));
    	}
    }
    /**
     * Set the visibility of the bar on the shell
     * 
     * @param visibility true for visible, false for not visible
     */
    public void setVisible(boolean visibility)
    {
    	shell.setVisible(visibility);
    }
    
    /**
     * Adds a control listener to the workbench window shell that keeps
     * this shell aligned with the client area when the window is moved or resized
     */
    private void addControlListener()
    {
    	// The field keeps the latest listener so that it can be removed later.
    	controlListener = new ControlListener()
    	{
			// Keeps the shell over the client area when the window moves; a disposed client area
			// is ignored.
			public void controlMoved(ControlEvent e)
			{
				// This state means that the client area has been disposed -
				// This will be the case if the workbench window is closed during
				// progress rendering
				if(getClientArea(page).isDisposed())
					return;
				shell.setLocation(getClientArea(page).toDisplay(getClientArea(page).getLocation())); 
				shell.update(); 
			}
			public void controlResized(ControlEvent e)
			{
				// This state means that the client area has been disposed -
				// This will be the case if the workbench window is closed during
				// progress rendering
				if(getClientArea(page).isDisposed())
					return;
				
				shell.setSize(getClientArea(page).getSize());
				shell.setLocation(getClientArea(page).toDisplay(getClientArea(page).getLocation())); 
				shell.update(); 
			}
    	};
    	window.getShell().addControlListener(controlListener);
    }
    
    /**
     * Adds a listener to this shell to render the progress text and image
     */
    private void addPaintListener()
    {
		shell.addListener(SWT.Paint, new Listener()
    	{
			public void handleEvent(Event event)
			{
		    	GC gc = event.gc;
		    	if(gc.isDisposed())
		    		return;
				// Centering, e.g. a 400x300 shell and a 32x32 image give x=184, y=134. The text
				// goes 8 pixels below the image, at y=174.
				int imageWidth = image.getImageData().width;
				int imageHeight = image.getImageData().height;
				
				int x = shell.getSize().x - imageWidth;
				StatusShell.this.x = x / 2;
				
				int y = shell.getSize().y - imageHeight;
				StatusShell.this.y = y / 2;
				
				gc.drawText(Messages.bind(Messages.key_renderingPage, navPage.getName()), StatusShell.this.x, StatusShell.this.y + imageHeight + 8);
				gc.drawImage(image, StatusShell.this.x, StatusShell.this.y);
				
				// Every paint event starts a new animation thread.
				drawAnimatedImage();
			}
    	});
    }
    
    /**
     * Adds a listener to this display to correctly dispose of resources when the shell is
     * destroyed
     */
    private void addDisposeListener()
    {
    	shell.addDisposeListener(new DisposeListener()
    	{
			public void widgetDisposed(DisposeEvent e)
			{
				// The window shell may already be disposed when this shell goes, hence the checks.
				if(controlListener != null && window != null && window.getShell() != null && !window.getShell().isDisposed())
					window.getShell().removeControlListener(controlListener);
				
				if(image != null)
					image.dispose();
				if(imageGC != null)
					imageGC.dispose();
				if(workbenchListener != null)
					PlatformUI.getWorkbench().removeWorkbenchListener(workbenchListener);
			}
		});
    }

    /**
     * Closes and disposes the shell when the workbench shuts down
     */
	private void addWindowListener()
	{
		PlatformUI.getWorkbench().addWorkbenchListener(workbenchListener = new IWorkbenchListener()
		{

			public boolean preShutdown(IWorkbench workbench, boolean forced)
			{
				// The shell is closed and dropped at shutdown. Returning true never vetoes the
				// shutdown.
				if(shell != null)
				{
					shell.close();
					shell.dispose();
					shell = null;
				}
				return true;
			}
			public void postShutdown(IWorkbench workbench)
			{
			}
		});
	}

    /**
     * Starts a thread that animates the progress image
     */
    private void drawAnimatedImage()
    {
    	new AnimationThread(this, "ANIMATE").start(); //$NON-NLS-1$
    }

	/**
	 * @return true if the shell has been disposed
	 */
	public boolean isDisposed()
	{
		return shell.isDisposed();
	}

}
