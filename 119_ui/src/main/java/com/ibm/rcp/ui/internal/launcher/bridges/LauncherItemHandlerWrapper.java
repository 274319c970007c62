/*
 * Exposes a LauncherItemHandlerProxy through the Eclipse IHandler interface by forwarding each of
 * the six handler methods, listener registration and execute included, to the proxy unchanged.
 * getLauncherItemHandlerProxy returns the proxy so callers can unwrap it.
 */
package com.ibm.rcp.ui.internal.launcher.bridges;

import com.ibm.rcp.jface.launcher.LauncherItemHandlerProxy;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;

public class LauncherItemHandlerWrapper implements IHandler{
	
	private LauncherItemHandlerProxy lih;
	
	
	public LauncherItemHandlerWrapper(LauncherItemHandlerProxy lih) {
		this.lih = lih;
	}
	
	
	public LauncherItemHandlerProxy getLauncherItemHandlerProxy() {
		return lih;
	}

	public void addHandlerListener(IHandlerListener handlerListener) {
		lih.addHandlerListener(handlerListener);
	}

	public void dispose() {
		lih.dispose();
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The proxy's result becomes the command result, and any ExecutionException it throws
		// propagates unchanged.
		return	lih.execute(event);
	}

	public boolean isEnabled() {
		return lih.isEnabled();
	}

	public boolean isHandled() {
		return lih.isHandled();
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {
		lih.removeHandlerListener(handlerListener);
	}

	

}
