package com.ibm.rcp.toolbox.internal.util;

import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.stores.FileCache;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.wizard.BaseGettingStartedPage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * A URL connection to a widget's image...decoupled from the specific image format.
 * 
 */
public class WidgetImageConnection extends URLConnection {

	private String widgetId;
	boolean connected = false;
	protected static String toolboxImageLoc = "/icons/toolkit_16px.png"; //$NON-NLS-1$

	/**
	 * Constructs the connection to the Widget's image.
	 */
	protected WidgetImageConnection(URL url) {
		super(url);
		// The URL host is the widget id.
		widgetId = url.getHost();
	}
	
	/**
	 * Opens the widget's cached thumbnail, falling back to the toolbox icon.
	 */
	public void connect() throws IOException
	{
		// After a successful thumbnail open, later calls reuse the stream.
		if(connected)return;
		FileCache fileCache = Toolbox.getDefault().getFileCache();
		Widget pfi = PalleteStore.getInstance().getPalleteItem(widgetId);
		InputStream in = null;
		// Only a ViewWidget yields a stream. For other items inputStream stays null and connected
		// stays false.
		if(pfi instanceof ViewWidget){
			ViewWidget widget = (ViewWidget)pfi;
			URL thumbURL = fileCache.fetchAndCache(widget.getThumbnailUrl(), widget.getID());
			if(thumbURL != null){
				URLConnection conn = thumbURL.openConnection();
				connected=true;
				in = conn.getInputStream();
			}else
				in = BaseGettingStartedPage.class.getResourceAsStream(toolboxImageLoc);
			this.inputStream = in;
		}
	}
	
	private InputStream inputStream;

	/**
	 * Return an input stream to the content.
	 */
	public InputStream getInputStream() throws IOException  {
		if(!connected)connect();
		return inputStream;
	}
}
