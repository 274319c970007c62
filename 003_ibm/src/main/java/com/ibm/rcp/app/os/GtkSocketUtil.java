package com.ibm.rcp.app.os;

import com.ibm.rcp.os.internal.OS;

/**
 * Utility class for GTK socket embedding.
 * @private
 */
public class GtkSocketUtil {

	private static GtkSocketUtil instance = null;
	
	/** Loads the native shared library.
	*/
	static {
		// Runs once at class initialization, so _gtk_is_socket is linked before gtk_is_socket can
		// be called.
		OS.initLibrary();
	}
	
	public static GtkSocketUtil getInstance()
	{
		if ( instance == null )
			instance = new GtkSocketUtil();
		
		return instance;
	}
	
	private GtkSocketUtil()
	{
	
	}
	

	private static final native boolean _gtk_is_socket(int type);
	
	public boolean gtk_is_socket(int xid)
	{ 
	    return _gtk_is_socket(xid) ;
	}

}
