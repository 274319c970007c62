/*
 * Finds a native top-level window whose title matches a given title and embeds it into a GTK
 * socket that is a child of an SWT composite. launchNativeApp checks the open native windows from
 * the OS UI service and schedules a launch of the app only when none matches. embedNativeApp then
 * polls for that window for up to timeout seconds, finds a socket among the composite's GTK
 * children, and passes both handles to the native embedder. The last matched window is kept for
 * getNativeWindow, and embedFailed carries the embed outcome back to the caller.
 */
package com.ibm.rcp.composite.container.nativeapp.internal;

import com.ibm.rcp.app.os.EmbedNativeGtkApp;
import com.ibm.rcp.app.os.GtkSocketUtil;
import com.ibm.rcp.composite.container.nativeapp.Activator;
import com.ibm.rcp.services.os.LaunchContext;
import com.ibm.rcp.services.ui.os.NativeWindow;
import com.ibm.rcp.services.ui.os.OSUIService;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class NativeWindowComposite {

    /**
     * Package string.
     */
    private static final String PKG = NativeWindowComposite.class.getPackage().getName();

    /**
     * Class string.
     */
    private static final String CLASS = NativeWindowComposite.class.getName();

    /**
     * Logger.
     */
    private static Logger _logger = Logger.getLogger(PKG);
    
    /**
     * Parent composite; its GTK handle's direct children are searched for the socket.
     */
    private org.eclipse.swt.widgets.Composite nativeComposite = null;
  	private NativeWindow nWindow=null;
	private String app;
   	/**
   	 * Seconds, not milliseconds; findNativeWindow multiplies by 1000, so 10 gives a 10000 ms
   	 * deadline.
   	 */
   	private int timeout;
	private String title;
    private OSUIService osuiService;
    /**
     * Written by embed_gtk_window and read right after by embedNativeApp; false until an embed is
     * tried.
     */
    private boolean embedFailed;
    public NativeWindowComposite(org.eclipse.swt.widgets.Composite nativeComposite ,String app, String nativeTitle, int timeout) {
    	this.app = app;
        this.title = nativeTitle;
        this.timeout = timeout;
        this.nativeComposite=nativeComposite;
    }

    /**
     * Method to launch a native application if no matching window is open.
     * @return false if the launch context could not be created, true otherwise
     */
    public boolean launchNativeApp() {
    	
        // Needs the plug-in to be started, since the service is taken from the activator singleton
        // on each call.
        this.osuiService = Activator.getDefault().getOSUIService();
    	boolean foundWin = false;
    	NativeWindow[] windows = osuiService.getNativeWindows();
    	for (int i=0;i<windows.length;i++) {
                String wt = windows[i].getTitle();
                if (wt != null) {
                    wt = wt.toLowerCase();
                    // Matching ignores case: either the titles are equal, or the title occurs
                    // literally within the window title.
                    if (wt.equals(title.toLowerCase()) || wt.matches("(?i).*"+Pattern.quote(title)+".*")) {
                            // A window whose title also contains the running product's name is
                            // skipped, so the platform's own window is not taken as the target
                            // even if it contains the title.
                            if (!wt.toLowerCase().matches("(?i).*"+Pattern.quote(Platform.getProduct().getName())+".*")){
                                _logger.logp(Level.FINEST, CLASS, "findNativeWindow", 
                                                "The title string "+title.toLowerCase()+"is part of the Window title "+wt.toLowerCase());
                                _logger.logp(Level.FINEST, CLASS, "findNativeWindow", 
								"The platform title is "+Platform.getProduct().getName());
                                foundWin = true;
                                break;
                            }
                    }
                }
    	}
    	// The launch is scheduled as a job and not awaited, so a true result does not mean the
    	// window exists yet.
    	if (!foundWin) {
	        try {
	               /*
	                * No native window found; try launching the native application.
	               */
	              LaunchContext ctx = new LaunchContext(app);  
	              osuiService.launch(ctx, false).schedule();       
	        } catch (IllegalArgumentException e) {
	              // Only IllegalArgumentException from creating or launching the context turns
	              // into false; other exceptions reach the caller.
	              return false;
	        }
    	}


    	// True both when a matching window was already open and when a launch was scheduled.
    	return true;

    }
    /**
     * Embeds the matching native window into the GTK socket of the composite.
     * @return true if the window was embedded
     */
    public boolean embedNativeApp() {
            boolean isEmbeded=false;
            // Blocks the calling thread for up to timeout seconds; 0 means no window matched.
            int myWin = this.findNativeWindow();
	        
	        Display display = nativeComposite.getDisplay();
            display.timerExec(300,  new Runnable() {
            		public void run() {
            		}
            });
            
            if (myWin != 0) {
                    // Returns 0 when no direct child of the composite's GTK widget is a socket.
                    int socket = get_scoketHandle_from_parent(nativeComposite.handle);
                    if (socket != 0) {
                            embed_gtk_window(socket,myWin);
                            // Valid only because embed_gtk_window sets embedFailed before
                            // returning.
                            isEmbeded=!embedFailed;
                    }else{
                    	_logger.logp(Level.SEVERE, CLASS, "embedNativeApp", Messages.NativeWindowComposite_0);
                    }
            }else{
            	_logger.logp(Level.WARNING, CLASS, "embedNativeApp", NLS.bind(Messages.NativeWindowComposite_1, title));
            }
            return isEmbeded;
    }

   /**
    * Rescans all native windows in a tight loop until a window matches or the deadline passes,
    * using the same title rules as launchNativeApp. With timeout 0 or below, endTime is already
    * past, so exactly one scan is done.
    */
   private int findNativeWindow() {
        this.osuiService = Activator.getDefault().getOSUIService();
        boolean foundWin = false;
        int hwndExt = 0;
        long endTime = System.currentTimeMillis()+timeout*1000;
        while (!foundWin){
        	NativeWindow[] windows = osuiService.getNativeWindows();
        	
            for (int i=0;i<windows.length;i++) {
                    String wt = windows[i].getTitle();
                    if (wt != null) {
                        wt = wt.toLowerCase();
                        if (wt.equals(title.toLowerCase()) || wt.matches("(?i).*"+Pattern.quote(title)+".*")) {
                                if (!wt.toLowerCase().matches("(?i).*"+Pattern.quote(Platform.getProduct().getName())+".*")){
                                        _logger.logp(Level.FINEST, CLASS, "findNativeWindow", 
                                        			 "The title string "+title.toLowerCase()+"is part of the Window title "+wt.toLowerCase());
                                        _logger.logp(Level.FINEST, CLASS, "findNativeWindow", 
                        							 "The platform title is "+Platform.getProduct().getName());
                                        foundWin = true;
                                        
                                        // Both the handle and the NativeWindow are kept, so
                                        // getNativeWindow returns this match afterwards.
                                        hwndExt=windows[i].getHandle();
                                        nWindow=windows[i];
                                        _logger.logp(Level.FINEST, CLASS, "findNativeWindow", 
                        								"A window with title "+title+" is found!");
                                        break;
                                }
                        }
                    }
            }
            long curTime = System.currentTimeMillis();

            // Checked after each full scan, so a window found on the last scan is still returned.
            if (curTime > endTime) {
                    foundWin = true;
            }
        }
        return hwndExt;
   }

    /**
     * Method to embed a window with the GTK socket window
     */
    private void embed_gtk_window(int socket,int hwndExt) {
                
            // The native embedder returns -1 on failure; any other value counts as success.
            _logger.entering(CLASS, "embed_gtk_window");
            // A result of -1 signals failure; it is logged and recorded for the caller.
            embedFailed = EmbedNativeGtkApp.getInstance().embed_gtk_window(socket,hwndExt) == -1;
            if(embedFailed){
            	_logger.logp(Level.SEVERE, CLASS, "embed_gtk_window", Messages.NativeWindowComposite_0);
            	
            }
            _logger.exiting(CLASS, "embed_gtk_window");            
    }

    /**
     * This method will get the socket handle from the parent
     * @return the socket handle, or 0 if none was found
     */
    private int get_scoketHandle_from_parent(long parent) {
            // The returned GList is newly allocated and must be freed with g_list_free, which is
            // done after the loop.
            long children = GTK3.gtk_container_get_children(parent);
            long glist = children;
            int socket = 0;
            
    		GtkSocketUtil scUtil=GtkSocketUtil.getInstance();
            // Stops at the first socket child; any later sockets are ignored.
            while (glist != 0) {
                    long data = OS.g_list_data(glist);
                    if (scUtil.gtk_is_socket((int) data)) {
                            socket = (int) data;
                            _logger.logp(Level.FINEST, CLASS, "get_scoketHandle_from_parent", 
                            "Socket Handle found: "+socket);
                            break;
                    }
                    glist = OS.g_list_next(glist);
            }
            
            // Frees only the list cells, not the widgets; it runs after the loop, so the break
            // does not skip it, and an empty list (0) is not freed.
            if (children != 0) OS.g_list_free(children);
            return socket;
    }
	/**
	 * Null until findNativeWindow has matched a window.
	 */
	public NativeWindow getNativeWindow() {
		return nWindow;
	}
}
