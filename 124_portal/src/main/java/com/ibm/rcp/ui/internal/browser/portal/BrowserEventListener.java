/*
 * Forwards embedded-browser events (window close, document complete, location change, title
 * change, window open and status text) to the property broker as property changes whose source is
 * the held view. Each handler returns early when no view is held, substitutes empty values for a
 * null event, and calls notifyPB with two property names: an older name under WIRE_NAMESPACE that
 * carries raw wire data, and a newer name under XMLNS_XSD that carries a typed value. notifyPB
 * creates a value for each of those names that is wired, then publishes the one or two values
 * together through SWTHelper. close also disposes the listeners of a PAABrowserView and then drops
 * the view, so any event that still arrives is ignored.
 */
package com.ibm.rcp.ui.internal.browser.portal;

import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.swt.SWTHelper;
import com.ibm.rcp.ui.browser.EmbeddedBrowser;
import com.ibm.rcp.ui.browser.EmbeddedBrowserCloseWindowListener;
import com.ibm.rcp.ui.browser.EmbeddedBrowserDocumentCompleteEvent;
import com.ibm.rcp.ui.browser.EmbeddedBrowserDocumentCompleteListener;
import com.ibm.rcp.ui.browser.EmbeddedBrowserLocationEvent;
import com.ibm.rcp.ui.browser.EmbeddedBrowserLocationListener;
import com.ibm.rcp.ui.browser.EmbeddedBrowserOpenWindowEvent;
import com.ibm.rcp.ui.browser.EmbeddedBrowserOpenWindowListener;
import com.ibm.rcp.ui.browser.EmbeddedBrowserStatusTextEvent;
import com.ibm.rcp.ui.browser.EmbeddedBrowserStatusTextListener;
import com.ibm.rcp.ui.browser.EmbeddedBrowserTitleEvent;
import com.ibm.rcp.ui.browser.EmbeddedBrowserTitleListener;
import com.ibm.rcp.ui.browser.EmbeddedBrowserWindowEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IViewPart;

public class BrowserEventListener implements EmbeddedBrowserCloseWindowListener, 
											  EmbeddedBrowserDocumentCompleteListener, 
											  EmbeddedBrowserLocationListener, 
											  EmbeddedBrowserOpenWindowListener, 
											  EmbeddedBrowserTitleListener, 
											  EmbeddedBrowserStatusTextListener
{
	/**
	 * Names looked up under WIRE_NAMESPACE and paired with the raw wire data; notifyPB never looks
	 * up the status name, because the status handler passes a null namespace.
	 */
	private static String CLOSE_WINDOW_PRAM_OLD 	= "View";
	private static String DOC_LOAD_PRAM_OLD 		= "DOM";
	private static String URL_CHANGEED_PRAM_OLD 	= "OutURL";
	private static String TITLE_CHANGED_PRAM_OLD 	= "Title";
	private static String OPEN_WINDOW_PRAM_OLD 		= "Window";
	private static String STATUS_CHANGED_PRAM_OLD	= "";
	
	/**
	 * Names looked up under XMLNS_XSD and paired with the typed value.
	 */
	private static String CLOSE_WINDOW_PRAM 	= "ClosedViewID";
	private static String DOC_LOAD_PRAM 		= "DocumentloadedStatus";
	private static String URL_CHANGEED_PRAM 	= "CurrentURL";
	private static String TITLE_CHANGED_PRAM 	= "ChangedTitle";
	private static String OPEN_WINDOW_PRAM 		= "NewViewID";
	private static String STATUS_CHANGED_PRAM 	= "StatusText";
	
	/**
	 * The view that is the source of every published change; while it is null, each handler
	 * returns before publishing anything.
	 */
	IViewPart instance_     = null;

	private static final Logger logger = Logger.getLogger("com.ibm.rcp.ui.browser.portal"); //$NON-NLS-1$
	
	private static final String CLASS_NAME = PAABrowserView.class.getName();

	private static final String XMLNS_XSD           = "http://www.w3.org/2001/XMLSchema";      //$NON-NLS-1$
	private static final String XMLNS_IBMST         = "http://www.ibm.com/xmlns/prod/datatype";  //$NON-NLS-1$
	private static final String WIRE_NAMESPACE 		= "http://www.ibm.com/wps/eb"; //$NON-NLS-1$
	
    public BrowserEventListener(IViewPart aInstance)
	{
    	instance_   = aInstance;
	}
	
	public void close()
	{
		if(instance_==null)
        {
            return;
        }
		Object val 	= null;
		Object valType = null;
        Object view	= ""; //$NON-NLS-1$
        String viewType	= ""; //$NON-NLS-1$
        if(instance_ != null)
        {
            view = instance_;
            viewType = instance_.getViewSite().getSecondaryId();
        }
		// The wire property receives the view object itself, and the typed property receives that
		// view's secondary id.
		notifyPB(WIRE_NAMESPACE, CLOSE_WINDOW_PRAM_OLD, view, XMLNS_XSD, CLOSE_WINDOW_PRAM, viewType, "CloseWindow");
		
		// Clean up bookkeeping once the window is closed.
		if(instance_ instanceof PAABrowserView)
		{
		    ((PAABrowserView)instance_).disposeSelf();
			// Dropping the view makes any later event return early, even one that was already
			// queued before the listeners were removed.
			instance_ = null;
		}
	}

	public void changed(EmbeddedBrowserDocumentCompleteEvent event)
	{
		Object val = null;
		Object valType = null;
		if(instance_==null)
        {
            return;
        }

        // Stays empty, so the typed document-loaded property gets "" while the wire property gets
        // the HTML document.
        String viewType = "";

		if(event!=null)
		{
			val = event.getHTMLDocument();
		}
		else
		{
			val = "";
		}
		
		notifyPB(WIRE_NAMESPACE, DOC_LOAD_PRAM_OLD, val, XMLNS_XSD, DOC_LOAD_PRAM, viewType, "LoadDocument");
	}

	public void changed(EmbeddedBrowserLocationEvent event)
	{
		Object loc = null;
		Object locType = null;
		if(instance_==null)
        {
            return;
        }
		if(event!=null)
		{
			loc = event.getLocation();
			// The wire property and the typed property both carry the same location object.
			locType = event.getLocation();
		}
		else
		{
			loc = "";
			locType = "";
		}
		
		notifyPB(WIRE_NAMESPACE, URL_CHANGEED_PRAM_OLD, loc, XMLNS_XSD, URL_CHANGEED_PRAM, locType, "URLChanged");
		
	}
	
	public void changing(EmbeddedBrowserLocationEvent event) 
	{
		// Do nothing.
	}

	public void changed(EmbeddedBrowserTitleEvent event)
	{
		Object title = null;
		Object titleType = null;
		if(instance_==null)
        {
            return;
        }
		if(event!=null)
		{
			title = event.getTitle();
			titleType = event.getTitle();
		}
		else
		{
			title = "";
			titleType = "";
		}
		
		notifyPB(WIRE_NAMESPACE, TITLE_CHANGED_PRAM_OLD, title, XMLNS_XSD, TITLE_CHANGED_PRAM, titleType, "TitleChanged");		
	}

	public void onAfterOpenWindow(EmbeddedBrowserWindowEvent event)
	{
		Object val = null;
		Object valType = null;
		if(instance_==null)
        {
            return;
        }
		String viewId = ""; //$NON-NLS-1$
		if(event!=null)
		{
			EmbeddedBrowser browser = event.getBrowser();
			val = browser;
			// The browser's string form is used as the typed new-view id, and the browser object
			// itself is sent on the wire.
			viewId = val.toString();
			if(viewId == null)
			{
				viewId = "";
			}
		}
		else
		{
			val = "";
		}
		
		notifyPB(WIRE_NAMESPACE, OPEN_WINDOW_PRAM_OLD, val, XMLNS_XSD, OPEN_WINDOW_PRAM, viewId, "OpenWindow");
	}
	
	public void onBeforeOpenWindow(EmbeddedBrowserOpenWindowEvent event) 
	{
		// Do nothing.
	}
	
	public void changed(EmbeddedBrowserStatusTextEvent event)
	{
		Object status = null;
		if(instance_==null)
        {
            return;
        }
		if(event!=null)
		{
			status = event.getText();
		}
		else
		{
			status = "";
		}
		
		// With a null wire namespace, notifyPB skips the wire lookup, so only the typed StatusText
		// value is published.
		notifyPB(null, STATUS_CHANGED_PRAM_OLD, null,  XMLNS_XSD, STATUS_CHANGED_PRAM, status, "StatusChanged");
	}
	
	private void notifyPB(String wireNameSpace, String old_pname, Object wireData, String typeNamespace, String pname, Object data, String action) 
	{		
		try {
			PropertyValue wirePV 	= null;
			PropertyValue typesPV 	= null;

			PropertyBroker pb = PropertyBrokerFactory.getBroker();
			// A value is created only when the broker reports the name as wired and also returns
			// its Property; a name that is not wired is skipped without error.
			if(wireNameSpace!=null && old_pname!=null && pb.isWired(wireNameSpace, old_pname)) 
			{
				Property property = pb.getProperty(wireNameSpace, old_pname);
				if(property != null ) 
				{
					wirePV = PropertyFactory.createPropertyValue(property, wireData);
				}
			}
			if(typeNamespace!=null && pname!=null && pb.isWired(typeNamespace, pname)) 
			{
				Property property = pb.getProperty(typeNamespace, pname);
				if(property != null ) 
				{
					typesPV = PropertyFactory.createPropertyValue(property, data);
				}
			}

			// The array holds the wire value first when both exist. For example, if only the typed
			// name is wired, it holds one value; if neither name is wired, nothing is published.
			PropertyValue[] pvs = null;
			if(wirePV!=null && typesPV!=null) 
			{
				pvs = new PropertyValue[2];
				pvs[0] = wirePV;
				pvs[1] = typesPV;
			} 
			else if(typesPV!=null) 
			{
				pvs = new PropertyValue[1];
				pvs[0] = typesPV;
			} 
			else if(wirePV!=null) 
			{
				pvs = new PropertyValue[1];
				pvs[0] = wirePV;
			}
			if(pvs!=null) 
			{
				// All values for one event go out in a single call, with the view as their source.
				SWTHelper.changedProperties(pvs, instance_);
			}
		} catch (PropertyBrokerException e) {
			// Broker failures are logged with the action name and not rethrown, so the browser
			// keeps delivering its events.
			final String message = NLS.bind(Messages.key_BrowserActionException, action);
			logger.logp(Level.SEVERE, CLASS_NAME, "notifyPB", message, e); //$NON-NLS-1$
		}
	}
}
