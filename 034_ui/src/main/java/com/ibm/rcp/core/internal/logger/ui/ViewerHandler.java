package com.ibm.rcp.core.internal.logger.ui;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.custom.BusyIndicator;

// Handles the viewer commands by running a DisplayThread for the
// command id while showing a busy indicator.
public class ViewerHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The command id tells DisplayThread whether to show the log or the trace.
		Runnable viewThread = new DisplayThread(event.getCommand().getId());
		// Runs the viewer synchronously on the calling thread. The busy cursor shows only if a
		// current display is found.
		BusyIndicator.showWhile(null, viewThread);
		return null;
	}

}
