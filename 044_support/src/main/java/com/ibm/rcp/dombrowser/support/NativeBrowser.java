package com.ibm.rcp.dombrowser.support;

import org.eclipse.swt.SWTError;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.DPIUtil;
import org.eclipse.swt.internal.cocoa.NSApplication;
import org.eclipse.swt.internal.cocoa.NSMenu;
import org.eclipse.swt.internal.cocoa.OS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Abstract definition of a NativeBrowser
 * 
 */
public abstract class NativeBrowser extends Composite {

	boolean hasFocus;
	Listener listener;

	private boolean initAppShell = false;
	
	/**
	 * This method allows checking if the class already forced a new 'application' shell 
	 * 
	 * @return it will return true if the class previously created a dummy shell
	 */
	protected boolean isInitAppShell() {
	    return initAppShell;
	}
	
	/**
	 * Real constructor
	 * 
	 * @param parent
	 * @param style
	 */
	public NativeBrowser(Composite parent, int style) {
		super(parent, style | 0x8000);
	}

	int subHIView;
	
	/**
	 * Create a NativeBrowser
	 */
	protected void createBrowserHandle() {
	}
	
	protected long getEmbedHandle(){
		return handle;
	}

	/**
	 * Initialize the custom "swt" service
	 * 
	 * @return true
	 */
	protected boolean initSWTService() {
		return true;
	}

	/**
	 * Not used on this platform
	 * @param window not used
	 * @param width width of subHIView
	 * @param height height of subHIView
	 */
	protected void setSize(int window, int width, int height) {
	}
		
	/**
	 * Initialize the browser
	 */
	public void initializeBrowser() {
	}
	
	protected abstract void Deactivate();

	/**
	 * execute the given command on the given element with the given parameters
	 * 
	 * @param commandName name of the command
	 * @param startWindow start window flag
	 * @param aParam command parameter
	 * @return whether the command was executed
	 */
	protected abstract boolean execCommand(
		final String commandName,
		final boolean startWindow,
		final String aParam);
	
	/**
	 * Open a new instance of NativeBrowser. Not implemented on this platform.
	 * 
	 * @param x left of new window
	 * @param y top of new window
	 * @param width width of new window
	 * @param height height of new window
	 * @param isResizable resizable of new window
	 * @param password password of new window
	 * 
	 * @return always NS_ERROR_NOT_IMPLEMENTED
	 */
	public static int openWindow(int x,int y,int width,int height,int isResizable,int password)
	{
		return -2147467263 /* NS_ERROR_NOT_IMPLEMENTED */;
	}

	protected void onDispose(final Display display) {
	}
	
	protected void onResize() {
		// Nothing to do here
	}

	/**
	 * The zoom of the display the browser is on; x is the left edge of its shell.
	 */
	protected int getDeviceZoom(int x) {
		return DPIUtil.getDeviceZoom();
	}

	public void addWindowSubclass() {
		// Nothing to do on this platform
	}

	public void removeWindowSubclass() {
		// Nothing to do on this platform
	}

	private NSMenu mainMenu = null;
	/**
	 * Static, so it is shared by every instance. After the first restoreNSMenu on any instance,
	 * backup and restore do nothing for all instances until the class is reloaded.
	 */
	private static boolean menuSet = false;
	
	/**
	 * Save the actual installed main menu so that it can be changed and then restored
	 */
	public void backupNSMenu() {
		if(menuSet) return;
		mainMenu = NSApplication.sharedApplication().mainMenu();
		if (mainMenu != null) { 
			//retain the menu to be able to reassign it later
			mainMenu.retain();
		}
	}
	
	/**
	 * Restore the previously installed main menu
	 */
	public void restoreNSMenu(){
		// Call only after backupNSMenu on this same instance; otherwise mainMenu is still null and
		// null is installed as the main menu.
		if(menuSet) return;
		// The release below balances the retain in backupNSMenu, so a menu that is backed up and
		// then restored keeps its retain count unchanged.
		NSApplication.sharedApplication().setMainMenu(mainMenu);
		if (mainMenu != null) { 
			//mainMenu was retained in backupNSMenu
		  mainMenu.release();
	    }
		menuSet = true;
	}

	static final String SEPARATOR_OS = System.getProperty("file.separator");
	
	public static void loadAdditionalLibraries(final String _browserPath) {
        // The name is simply appended after a separator, so "/opt/xr" gives
        // "/opt/xr/libmozutils.dylib".
        String library = _browserPath + SEPARATOR_OS + "libmozutils.dylib";
        // The true argument asks for a terminating null, which the native call needs.
        byte[] buffer = Converter.wcsToMbcs(library, true);
        OS.NSAddImage(buffer, 9);
	}
	

	//	 ------------------------- NativeBrowser contract --------------------------------------------------
	public static final int PTR_SIZEOF = 4;
	/**
	 * This never returns normally; it always throws an SWTError whose message carries the code.
	 */
	public static String error(int errorCode) {
		throw new SWTError("XPCOM error " + errorCode);
	}
	/**
	 * Must run on the UI thread, because Display.getCurrent() returns null on any other thread.
	 */
	public static Composite findBrowser(long aHandle) {
		Long key = new Long(aHandle);
		if(key!=null) return (Composite)Display.getCurrent().findWidget(key);
		else return null;
	}
	public static Shell newShell(final Display display, final int style)  {
		return new Shell(display, style);
	}
}
