/*
 * Singleton wrapper that passes requests to embed or close a GTK window to native functions. The
 * static block loads the native library when the class initializes, which happens before
 * getInstance or any native call can run.
 */
package com.ibm.rcp.app.os;

import com.ibm.rcp.os.internal.OS;

/**
 * Embeds native GTK windows and closes them again.
 * @private
 */
public class EmbedNativeGtkApp {

	private static EmbedNativeGtkApp instance = null;
	
	/** Loads the native shared library.
	*/
	static {
		OS.initLibrary() ;
	}
	
	public static EmbedNativeGtkApp getInstance()
	{
		if ( instance == null )
			instance = new EmbedNativeGtkApp();
		
		return instance;
	}
	
	private EmbedNativeGtkApp()
	{
	
	}
	

	private static final native int _embed_gtk_window(int xid, int socketId);
	private static final native void _close_gtk_window(int xid);
	
	public int embed_gtk_window(int xid, int childTopWindow)
	{ 
	    // The child window argument goes to the native call as its socket id parameter.
	    return _embed_gtk_window(xid, childTopWindow) ;
	}
	
	public void close_gtk_window(int xid)
	{
	    _close_gtk_window(xid);
	}

}
