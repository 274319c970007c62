package com.ibm.rcp.internal.esupport.client;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.custom.BusyIndicator;

/**
 * Handler for ISA command.
 * 
 */
public class ISAHandler extends AbstractHandler {
	/**
	 * The constructor.
	 */
	public ISAHandler() {
	}

	/**
	 * The command has been executed, so open the ISA Perspective.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Open the ISA Perspective.
		BusyIndicator.showWhile(null, new DisplayThread(DisplayThread.ISA_PERSPECTIVE));

		// showWhile runs DisplayThread synchronously, so the perspective is shown before this
		// returns. The command yields no result.
		return null;
	}
}
