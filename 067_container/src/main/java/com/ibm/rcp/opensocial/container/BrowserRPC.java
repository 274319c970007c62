package com.ibm.rcp.opensocial.container;

import com.ibm.rcp.browser.service.BrowserFunction;
import com.ibm.rcp.browser.service.LocationEvent;
import com.ibm.rcp.browser.service.LocationListener;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.opensocial.container.internal.ContainerPlugin;
import com.ibm.rcp.opensocial.container.internal.MessageKeys;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * BrowserRPC provides RPC capabilities through a BrowserFunction with 
 * <code>"eclipseRPC"</code> as the name parameter. The function is registered
 * again each time the WebBrowser's location changes.
 * 
 * <strong>See Also:</strong><br>
 * <li>BrowserFunction<br>
 * 
 */
public class BrowserRPC {

	private static final String UNDEFINED = "undefined";
	
	private static final Logger logger = ContainerPlugin.getLogger();
	private static final String clazz = BrowserRPC.class.getName();
	
	private BrowserFunction rpcFunction;
	private Map handlers = new HashMap();
	private WebBrowser browser;
	
	/**
	 * Standard BrowserRPC constructor.
	 * 
	 * @param widget the WebBrowser that is servicing this RPC (so the function's can be registered).
	 */
	public BrowserRPC(WebBrowser widget) {
		this.browser = widget;
		// Registering again on every changed event keeps eclipseRPC available after each location
		// change.
		LocationListener listener = new LocationListener() {
			public void changed(LocationEvent event) {
				registerRPC();
			}

			public void changing(LocationEvent event) {
				// nothing to do
			}			
		};
		browser.addLocationListener(listener);
		
		this.browser.addDisposeListener(new DisposeListener() {
			/**
			 * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
			 */
			public void widgetDisposed(DisposeEvent e) {
				// remove the locationListener and dispose the RPC function
				browser.removeLocationListener(listener);
				// rpcFunction is set by the constructor's registerRPC call, so it is not null by
				// the time the widget is disposed.
				rpcFunction.dispose();
			}
		});
		
		registerRPC();
	}
	
	/**
	 * Register the RPC. Basic function that creates a BrowserFunction for Eclipse RPC.
	 */
	private void registerRPC() {
		// Only one eclipseRPC function is live at a time; the previous one is disposed before a
		// new one is created under the same name.
		if (rpcFunction != null) {
			rpcFunction.dispose();
		}
		rpcFunction = new BrowserFunction(browser, "eclipseRPC") {
			/**
			 * @see com.ibm.rcp.browser.service.BrowserFunction#function(java.lang.Object[])
			 */
			public Object function(Object[] bargs) {
				// The first script argument selects the handler by key and the rest are passed on,
				// e.g. ("k", 1, 2) calls the "k" handler with [1, 2]. An empty argument array
				// throws here.
				BrowserRPCHandler handler = (BrowserRPCHandler) handlers.get(bargs[0]);
				if (handler != null) {
					Object[] args = new Object[bargs.length - 1];
					System.arraycopy(bargs, 1, args, 0, bargs.length - 1);
					return handler.handle(args);
				} else {
					// Unknown keys return the string "undefined" rather than null.
					return UNDEFINED;
				}
			}
		};
	}
	
	/**
	 * Add a RPC handler for a given String key.
	 *
	 * @param key the key of the handler
	 * @param handler the remote procedure call handler
	 */
	public void addRPCHandler(String key, BrowserRPCHandler handler) {
		logger.entering(clazz, "addRPCHandler", key);
		
		// A second handler for the same key replaces the first; the warning only records that.
		if (handlers.get(key) != null) {
			logger.logp(Level.WARNING, clazz, "addRPCHandler", MessageKeys.CONTAINER_ADD_RPC_HANDLER, new String[] { key });
		}
		handlers.put(key, handler);
		
		logger.exiting(clazz, "addRPCHandler");
	}
	
	/**
	 * Remove the RPC with the specified key. If no RPC is found, this method does nothing.
	 * 
	 * @param key the key for the RPC to be removed
	 */
	public void removeRPCHandler(String key) {
		logger.entering(clazz, "removeRPCHandler", key);
		
		handlers.remove(key);
		
		logger.exiting(clazz, "removeRPCHandler");		
	}
	
}
