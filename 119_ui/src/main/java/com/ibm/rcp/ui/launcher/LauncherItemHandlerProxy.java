package com.ibm.rcp.ui.launcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.HandlerEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Proxy class to handle delayed loading of command handlers
 * 
 */
public class LauncherItemHandlerProxy implements IHandler
{
    /**
     * This extension element names the real handler class. The class is loaded on first use, not
     * at construction.
     */
    private IConfigurationElement configElement;

    private IHandler handler = null;
    
    //Name of the attribute holding the handler class
    private static final String ATTRIBUTE_CLASS = "class";
    
    /**
     * The name of the package.
     */
    private static final String PKG = LauncherItemHandlerProxy.class.getPackage().getName();
    
    private static Logger logger = Logger.getLogger(PKG);
    
    private IHandlerListener handlerListener = null;
    
    /**
     * These are the listeners registered on the proxy. The real handler only ever sees the single
     * forwarding listener. The list is created lazily, and dispose resets it to null.
     */
    private ArrayList handlerListeners = null;
    
    public LauncherItemHandlerProxy( IConfigurationElement element )
    {
        configElement = element;
    } 
    
    /**
     * handler is specified in the configElement, create the instance and
     * return it.
     * 
     * @return the IHandler instance, or null if it could not be created
     */
    private IHandler getLauncherItemHandler()
    {
        // Creation is retried on every call until it succeeds. A missing or invalid element keeps
        // returning null. After a CoreException the error is logged, handler stays null, and the
        // next call tries again.
        if(handler == null && configElement != null && configElement.isValid())
        {
            try
            {
                handler = (IHandler)configElement.createExecutableExtension(ATTRIBUTE_CLASS);
                // The forwarder is attached before notifying, so later changes of the real handler
                // also reach the proxy's listeners.
                handler.addHandlerListener(getHandlerListener());
                // isEnabled stops returning a constant false from now on, so listeners are told
                // that the enabled state changed.
                fireHanlderEvent();
            }
            catch( CoreException ce )
            {
            	logger.log(Level.SEVERE, ce.getMessage(), ce);
            }
        }
        return handler;
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#addHandlerListener(org.eclipse.core.commands.IHandlerListener)
     */
    public void addHandlerListener(IHandlerListener listener) {
    	getHandlerListeners().add(listener);
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#dispose()
     */
    public void dispose() {
    	// The forwarder is detached from the real handler before the proxy drops its own listener
    	// list.
    	IHandler h = handler;
    	if (h != null) h.removeHandlerListener(getHandlerListener());
    	handlerListeners = null;
    	if (h != null) h.dispose();
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // This loads the real handler on first use.
        IHandler h = getLauncherItemHandler();
        if (h == null) throw new ExecutionException("Launcher item handler could not be created"); //$NON-NLS-1$
        return h.execute(event);
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#isEnabled()
     */
    public boolean isEnabled() {
    	//Until the real handler has been created the item is reported
    	//as disabled.
    	if (handler == null) {
			return false;
		}
		return getLauncherItemHandler().isEnabled();
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#isHandled()
     */
    public boolean isHandled() {
        // Unlike isEnabled, this call forces the real handler to load.
        IHandler h = getLauncherItemHandler();
        return h != null && h.isHandled();
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#removeHandlerListener(org.eclipse.core.commands.IHandlerListener)
     */
    public void removeHandlerListener(IHandlerListener listener) {
    	getHandlerListeners().remove(listener);
    	
    }

    /**
     * Lazily create a handler listener for this proxy.  The listener will 
     * listen for changes from the real handler and passes those notifications
     * on to the proxy's listeners
     * @return the handlerListener
     */
    private IHandlerListener getHandlerListener() {
    	if (handlerListener == null) {
    		handlerListener = new IHandlerListener() {
				
				public void handlerChanged(HandlerEvent handlerEvent) {
					// Entries that are not IHandlerListener are skipped. Each event is passed on
					// unchanged.
					Iterator iter = getHandlerListeners().iterator();
					while (iter.hasNext()) {
						Object obj = iter.next();
						if (obj instanceof IHandlerListener) {
							((IHandlerListener)obj).handlerChanged(handlerEvent);
						}
					}
					
				}
			};
		}
		return handlerListener;
	}
    
    /**
     * Lazily create a list of handler listeners.
     * @return the handlerListeners
     */
    private List getHandlerListeners() {
    	if (handlerListeners == null) {
    		handlerListeners = new ArrayList();
    	}
		return handlerListeners;
	}
    
    /**
     * Fire off the handler event to all listeners
     */
    private void fireHanlderEvent() {
    	Iterator iter = getHandlerListeners().iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof IHandlerListener) {
				HandlerEvent event = new HandlerEvent(handler, true, false);
				((IHandlerListener)obj).handlerChanged(event);
			}
		}
    	
    }
}
