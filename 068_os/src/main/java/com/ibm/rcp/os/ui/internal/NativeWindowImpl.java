package com.ibm.rcp.os.ui.internal;

import com.ibm.rcp.os.internal.OSServiceImpl;
import com.ibm.rcp.os.internal.StringConverter;
import com.ibm.rcp.services.ui.os.NativeWindow;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * @see com.ibm.rcp.services.ui.os.NativeWindow
 * @see com.ibm.rcp.os.ui.internal.OSUIServiceImpl
 *
 */
public class NativeWindowImpl implements NativeWindow {
    
    private static final String CLASS_NAME = NativeWindowImpl.class.getName();
    
    private static final Logger logger = 
            Logger.getLogger(NativeWindowImpl.class.getPackage().getName());
    
    /**
     * Cached Images. 
     */
    private static ImageRegistry _imageRegistry;
    
    /**
     * Flag indicating that this native window is running on Windows.
     */
    private static boolean _isWindows;
    
    static {
        // Decided once at class load and used to pick the Windows or Linux path in every accessor.
        _isWindows = Platform.getOS().equalsIgnoreCase(Platform.OS_WIN32) ? true : false;
    }
    
    /**
     * The handler for this NativeWindowImpl object.
     * This value is a pointer to a window in XWindows terms and is a window handle
     * in Windows terms.
     */
    private int handle;
    
    /**
     * The imageID of this window image, used to retrieve a cached copy.
     */
    private int imageID = -1;
    
    /**
     * The title of this window.
     */
    private String title;
    
    /**
     * The process ID of the application this window belongs to.
     */
    private int pid = -1;
    
    /**
     * The path of the executable of which this window belongs to.
     */
    private String exePath;
    
    /**
     * The "friendly" name this window belongs to.
     */
    private String exeDisplayName;
    
    /**
     * Constructor for a new NativeWindow object.
     * 
     * @param windowHandler A windows handle or XWindows pointer that uniquely
     * identifies this NativeWindow.
     */
    protected NativeWindowImpl(int windowHandler) {
        // Only the handle is stored. Process ID, title, path, display name and image ID are
        // fetched on first use and cached; -1 and null mean not yet fetched.
        this.handle = windowHandler;
    }
    
    /**
     * Returns whether the window for a window ID exists.
     * 
     * @param hWnd The pointer to the window to check.
     * @return True if the window for <code>hWnd</code> exists.
     * 
     * @see com.ibm.rcp.os.internal.OSServiceImpl
     */
    private static boolean exists(int hWnd) {
        return OSServiceImpl.getOSServiceImpl().exists(hWnd);
    }
    
    /**
     * Minimizes the window.
     * 
     * @param hWnd the window handle
     * 
     * @see com.ibm.rcp.os.internal.OSServiceImpl
     */
    private static void minimizeWindow(int hWnd) {
        OSServiceImpl.getOSServiceImpl().minimizeWindow(hWnd);
    }
    
    /**
     * Restores the window for the given window handle, if it is minimized.
     * 
     * @param hWnd the window handle
     * 
     * @see com.ibm.rcp.os.internal.OSServiceImpl
     */
    private static void restoreWindow(int hWnd) {
        OSServiceImpl.getOSServiceImpl().restoreWindow(hWnd);
    }
    
    /**
     * Closes the given window, similar to clicking on the "x" in the title bar.
     * 
     * @param hWnd the window handle
     * 
     * @see com.ibm.rcp.os.internal.OSServiceImpl
     */
    private static void closeWindow(int hWnd) {
        OSServiceImpl.getOSServiceImpl().closeWindow(hWnd);
    }
    
    /**
     * Maximizes the given window.
     * 
     * @param hWnd the window handle
     * 
     * @see com.ibm.rcp.os.internal.OSServiceImpl
     */
    private static void maximizeWindow(int hWnd) {
        OSServiceImpl.getOSServiceImpl().maximizeWindow(hWnd);
    }
    
    /**
     * Returns the window title for a window handle.
     * 
     * @param hWnd The window handle.
     * @return The window title for <code>hWnd</code>.
     * 
     * @see com.ibm.rcp.os.internal.OSServiceImpl
     */
    private static String getWindowTitleWin32(int hWnd) {
        return OSServiceImpl.getOSServiceImpl().getWindowTitleWin32(hWnd);
    }
    
    /**
     * Returns the window title for an XWindows pointer.
     * 
     * @param ptr The XWindows pointer whose title we need.
     * @return The window title as bytes.
     * 
     * @see com.ibm.rcp.os.internal.OSServiceImpl
     */
    private static byte[] getWindowTitleLinux(int ptr) {
        return OSServiceImpl.getOSServiceImpl().getWindowTitleLinux(ptr);
    }
    
    /**
     * Returns the "friendly" name for this window.
     * 
     * @param hWnd The handler for the window whose name we need.
     * @return The "friendly" name for this NativeWindow.
     * 
     * @see com.ibm.rcp.os.internal.OSServiceImpl
     */
    private static String getExecutableDisplayNameWin32(int hWnd) {
        return OSServiceImpl.getOSServiceImpl().getExecutableDisplayNameWin32(hWnd);
    }
    
    /**
     * Returns the "friendly" name for this window.  Try to get it from the freedesktop
     * info files.
     * 
     * @param nw The NativeWindow whose name we need.
     * @return The "friendly" name for this NativeWindow, or <code>null</code>
     * if no friendly name could be determined.
     */
    private static synchronized String getExecutableDisplayNameLinux(NativeWindowImpl nw) {
        //looks in freedesktop installed programs...
        String exeDisplayName = null;
        // Runs under the class lock because the method is static synchronized, so desktop-entry
        // lookups from all windows are serialized.
        DesktopEntry de = DesktopEntry.getDesktopEntry(nw);
        if (de != null)
            exeDisplayName = de.getName();
        
        return exeDisplayName;
    }
    
    /**
     * Returns the process ID of this NativeWindow.  
     * 
     * @param hWnd The handler for this NativeWindow entry (i.e., XWindows
     * pointer or Windows handler).
     * @return The ID of the process that this window belongs to.
     * 
     * @see com.ibm.rcp.os.internal.OSServiceImpl
     */
    private static int getProcessID(int hWnd) {
        return OSServiceImpl.getOSServiceImpl().getProcessID(hWnd);
    }
    
    /**
     * Returns the path of the application this window belongs to.
     * 
     * @param hWnd The handler for this NativeWindow entry (i.e., XWindows
     * pointer or Windows handler).
     * @return The path of the application this window belongs to.
     * 
     * @see com.ibm.rcp.os.internal.OSServiceImpl
     */
    private static String getExecutablePathWin32(int hWnd) {
        return OSServiceImpl.getOSServiceImpl().getExecutablePathWin32(hWnd);
    }
    
    /**
     * Returns the path of the application this window belongs to.
     * 
     * @param nw The NativeWindow whose executable path we need.
     * @return The path of the application this window belongs to, or <code>null
     * </code> if it could not be obtained.
     */
    private static String getExecutablePathLinux(NativeWindowImpl nw) {
        String execPath = null;
        
        //try to read the link in /proc/$pid/exe
        File execFile = new File("/proc/" + nw.getProcessID() + "/exe"); //$NON-NLS-1$ //$NON-NLS-2$
        
        if (execFile.exists()) {
            Process linkResolverProc = null;
            try {
                // Resolves the /proc/<pid>/exe link by running ls -l rather than reading the link
                // directly; only the first output line is read.
                linkResolverProc = Runtime.getRuntime().exec(
                        new String[] {"/bin/ls", "-l", execFile.getAbsolutePath()}); //$NON-NLS-1$ //$NON-NLS-2$
                BufferedReader readerStdOut = new BufferedReader(new InputStreamReader(
                        linkResolverProc.getInputStream(), "US-ASCII")); //$NON-NLS-1$
                String temp;
                try {
                    temp = readerStdOut.readLine();
                } finally {
                    readerStdOut.close();
                }
                // Takes the text after the last '>' and the space that follows it, for example
                // "... exe -> /usr/bin/gedit" gives "/usr/bin/gedit".
                if (temp != null)
                    execPath = temp.substring(temp.lastIndexOf('>') + 2);
            } catch (IOException ioe) {
                logger.logp(Level.WARNING, CLASS_NAME, "getExecutablePathLinux",
                        NLS.bind(Messages.NativeWindowImpl_exePathLinuxError, nw.getTitle()), ioe);
            } finally {
                if (linkResolverProc != null)
                    linkResolverProc.destroy();
            }
        }
        
        return execPath;
    }
    
    /**
     * Window images are not retrieved; always returns <code>null</code>.
     * 
     * @param hWnd The handler of the window whose image we want.
     * @return <code>null</code>
     */
    private static Image getWindowImage(int hWnd) {
        return null;
    }
    
    /**
     * Executable images are not retrieved on Windows; always returns <code>null</code>.
     * 
     * @param hWnd The handler of the window whose icon we want.
     * @return <code>null</code>
     */
    private static Image getExecutableImageWin32(int hWnd) {
        return null;
    }
    
    /**
     * Returns the icon for the given executable.
     * 
     * @param nw The NativeWindow whose icon we want.
     * @return The Image for this window, or <code>null</code> if
     * it cannot be retrieved.
     */
    private static synchronized Image getExecutableImageLinux(NativeWindowImpl nw) {
        Image exeImage = null;
        DesktopEntry de = DesktopEntry.getDesktopEntry(nw);
        if (de != null)
            exeImage = de.getIconImage();
        
        return exeImage;
    }
    
    /**
     * Returns the image ID for this window.
     * 
     * @param hWnd The window handle (i.e., Windows Handle or XWindows pointer).
     * @return The image ID.
     * 
     * @see com.ibm.rcp.os.internal.OSServiceImpl
     */
    private static int getWindowImageID(int hWnd) {
        return OSServiceImpl.getOSServiceImpl().getWindowImageID(hWnd);
    }
    
    /**
     * Puts the specified icon into the cache using the specified key.
     * 
     * @param img The image to cache.
     * @param key The key for the Image we will look up later.
     */
    private static void putCachedImage(Image img, String key) {
        // The shared registry is created on the first get or put.
        if (_imageRegistry == null)
            _imageRegistry = new ImageRegistry();
        
        _imageRegistry.put(key, img);
    }
    
    private static Image getCachedImage(String key) {
        if (_imageRegistry == null)
            _imageRegistry = new ImageRegistry();
        
        return _imageRegistry.get(key);
    }
    
    public int getHandle() {
        return handle;
    }
    
    public int getProcessID() {
        // If the native lookup returns -1, it is run again on every call because -1 also means not
        // yet fetched.
        if (pid == -1) 
            pid = getProcessID(handle);
        return pid;
    }
    
    public String getTitle() {
        if (title == null) {
            if (_isWindows) {
                title = getWindowTitleWin32(handle);
            } else {
                title = StringConverter.jniByteArrayToString(getWindowTitleLinux(handle));
            }
            // A null or blank title becomes the untitled-window message; any other title is
            // trimmed before it is cached.
            title = (title == null || title.trim().length() == 0)? 
                    Messages.NativeWindowImpl_untitledWindow : title.trim();
        }
        return title;
    }
    
    public String getExecutablePath() {
        // A null result is not cached as such, so the lookup repeats on the next call.
        if (exePath == null) {
            if (_isWindows) {
                exePath = getExecutablePathWin32(handle);
            } else {
                exePath = getExecutablePathLinux(this);
            }
        }
        return exePath;
    }
    
    public String getExecutableDisplayName() {
        if (exeDisplayName == null) {
            if (_isWindows) {
                exeDisplayName = getExecutableDisplayNameWin32(handle);
            } else {
                exeDisplayName = getExecutableDisplayNameLinux(this);
            }
        }
        return exeDisplayName;
    }

    public Image getIconImage() {
        return getIconImage(-1, -1);
    }
    
    public Image getIconImage(int w, int h) {
        Image scaledImg = null;
        
        // The cache key is image ID, width and height, for example image 7 at 16x16 gives
        // "7,16,16", and an unscaled request gives "7,-1,-1". Windows with the same image ID share
        // cache entries.
        if (imageID == -1)
            imageID = getWindowImageID(handle);
        String imgKey = imageID + "," + w + "," + h; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        scaledImg = getCachedImage(imgKey);
        if (scaledImg == null) {
            // getWindowImage always returns null, so nothing is cached here and this method
            // returns null unless the key is already cached.
            Image srcImg = getWindowImage(handle);
            if (srcImg != null) {
                // Scales only when both sizes are positive; otherwise the source image is cached
                // as is.
                if (w > 0 && h > 0) {
                    scaledImg = new Image(Display.getDefault(), 
                            srcImg.getImageData().scaledTo(w, h)); 
                } else {
                    scaledImg = srcImg;
                }
                putCachedImage(scaledImg, imgKey);
            }
        }
        
        return scaledImg;
    }
    
    public Image getExecutableIconImage() {
        return getExecutableIconImage(-1, -1);
    }
    
    public Image getExecutableIconImage(int w, int h) {
        Image scaledImg = null;
        
        // Keyed by executable path, so every window of the same executable shares the icon. A null
        // path gives keys like "null,16,16".
        String imgKey = getExecutablePath() + "," + w + "," + h; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        scaledImg = getCachedImage(imgKey);
        if (scaledImg == null) {
            Image srcImg = null;
            if (_isWindows) {
                srcImg = getExecutableImageWin32(handle);
            } else {
                srcImg = getExecutableImageLinux(this);
            }
                        
            if (srcImg != null) {
                if (w > 0 && h > 0) {
                    scaledImg = new Image(PlatformUI.getWorkbench().getDisplay(), 
                    		srcImg.getImageData().scaledTo(w, h)); 
                } else {
                    scaledImg = srcImg;
                }
                putCachedImage(scaledImg, imgKey);
            }
        }
        
        return scaledImg;
    }
    
    public boolean exists() {
        return exists(handle);
    }
    
    public void minimize() {
        minimizeWindow(this.handle);
    }
    
    public void restore() {
        restoreWindow(this.handle);
    }
    
    public void close() {
        closeWindow(this.handle);
    }
    
    public void maximize() {
        maximizeWindow(this.handle);
    }
    
    /**
     * Two windows are equal exactly when their handles are equal.
     */
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof NativeWindowImpl)) return false;
        if (((NativeWindowImpl) obj).handle == this.handle) return true;
        else return false;
    }
    
    public int hashCode() {
        return handle;
    }
}
