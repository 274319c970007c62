package com.ibm.rcp.jface.launcher;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * 
 * <p>
 * This class imitates the command based handler.
 * </p>
 * 
 * @see LauncherManager
 * 
 */
public class LauncherItemHandlerProxy implements IHandler {

	/**
	 * Launcher item handler defined by extension point.
	 */
	private IHandler handler = null;
	
	/**
	 * The <code>IConfigurationElement</code> for the ExtensionPoint
	 */
	private IConfigurationElement configElement;
	
	/**
	 * <code>String</code> the name of the attribute that corresponds the handler class
	 */
	private final static String ATTRIBUTE_CLASS = "class";//$NON-NLS-1$
	
	/**
	 * The <code>String</code> name of the <code>LauncherEvent</code> class for logging purpose.
	 */
	private static final String CLAZZ_NAME = LauncherEvent.class.getName();
	
	private static final String PKG = LauncherItemHandlerProxy.class.getPackage().getName();
	
	private static Logger logger = Logger.getLogger(PKG);
	
	
	/**
	 * Only stores the element; the handler class is not loaded until the first IHandler call. Each
	 * construction logs a deprecation warning.
	 */
	public LauncherItemHandlerProxy(IConfigurationElement configElement)
	{
		this.configElement = configElement;
		logger.logp(Level.WARNING, CLAZZ_NAME, "<constructor>", MessageFormat //$NON-NLS-1$
				.format(Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"), //$NON-NLS-1$
						CLAZZ_NAME));
	}
	
	/**
	 * Gets the handler defined by the extension, creating it on first use.
	 * 
	 * @return the handler, or <code>null</code> if it could not be created
	 */
	private IHandler getLauncherItemHandler() {
		// The handler is created at most once if creation succeeds. After a CoreException it stays
		// null and the next call tries again. A null or invalid element always gives null.
		if (null == handler && configElement != null && configElement.isValid()) {
			// create executable extension
            try {
            	// A configured class that does not implement IHandler throws ClassCastException,
            	// which is not caught here.
            	handler = (IHandler) configElement.createExecutableExtension(ATTRIBUTE_CLASS);
            } catch (CoreException e) {
                // class not found or no default constructor
            	logger.log(Level.SEVERE, e.getMessage(), e);
            }
		}
		return handler;
	}

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#addHandlerListener(org.eclipse.core.commands.IHandlerListener)
	 */
	public void addHandlerListener(IHandlerListener handlerListener) {
		// Each delegating method checks for a null result from getLauncherItemHandler and then
		// does nothing, reports false, or throws an ExecutionException.
		IHandler h = getLauncherItemHandler();
		if (h != null) h.addHandlerListener(handlerListener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#dispose()
	 */
	public void dispose() {
		IHandler h = handler;
		if (h != null) h.dispose();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IHandler h = getLauncherItemHandler();
		if (h == null) throw new ExecutionException("Launcher item handler could not be created"); //$NON-NLS-1$
		return h.execute(event);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#isEnabled()
	 */
	public boolean isEnabled() {
		IHandler h = getLauncherItemHandler();
		return h != null && h.isEnabled();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#isHandled()
	 */
	public boolean isHandled() {
		IHandler h = getLauncherItemHandler();
		return h != null && h.isHandled();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#removeHandlerListener(org.eclipse.core.commands.IHandlerListener)
	 */
	public void removeHandlerListener(IHandlerListener handlerListener) {
		IHandler h = getLauncherItemHandler();
		if (h != null) h.removeHandlerListener(handlerListener);
	}
}
