package com.ibm.rcp.personality.framework.internal;

import com.ibm.rcp.core.daemon.RcpDCommand;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * The DCommandListener is a simple execpoint that provides a hook 
 * that notifies the RcpPersonality of incoming D-commands.
 *
 */
public class DCommandListener implements RcpDCommand {
	
	private static final String CLAZZ_NAME = DCommandListener.class.getName();
	private static final String PKG = DCommandListener.class.getPackage().getName();
	private static Logger _logger = Logger.getLogger(PKG);

	/**
	 * Create the Listener.
	 */
	public DCommandListener() {
		super();
	}

	/**
	 * RcpDCommand Interface.
	 * When the daemon recieves a D command, it notifies 
	 * these execution points who can process the incoming commands.  
	 * We will pass these through the workbenchAdvisor first 
	 * in case it allowed to do it's own pre-processing.
	 * @param args is an array of the arguments associated with the call
	 */
	public void execute(String[] args, int code, IConfigurationElement element) 
	{
		
		if (_logger.isLoggable(Level.FINER)) {		
    		_logger.entering( CLAZZ_NAME, "execute", args); //$NON-NLS-1$
    	}
		
		// We need to skip processing this command. It is for the logger
		// Skipping processing will allow the logger to take action
		for (int i=0; i<args.length; i++) {
			// This is a substring match, so any argument that contains the logger dump token drops
			// the whole command. The advisor never sees it, which leaves the logger to act on it.
			if (args[i].contains("-com.ibm.rcp.core.logger#dump")) { //$NON-NLS-1$
				return;
			}
		}
		
		// code and element are not used; only args are passed on to the advisor singleton.
		RCPWorkbenchAdvisor advisor = RCPWorkbenchAdvisor.getInstance();
		advisor.handleDaemonCommand( args );
	}

	
}
