/*
 * Handles the collectisa command: it checks the arguments, runs an ISARunner, hands the runner's
 * output to every registered transfer agent, and reports the outcome in a map with stdout, stderr
 * and exitValue keys. commandCalled drives the whole run, and notifyListeners finds the agents in
 * the platform extension registry. exitValue is "0" only when the runner returns non-null output
 * and nothing throws.
 */
package com.ibm.rcp.internal.esupport.client.utils;

import com.ibm.pvc.osgiagent.syncml.extensions.OSGiAgentSyncmlCommand;
import com.ibm.rcp.esupport.file.TransferAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

/**
 * This class implements the collectisa syncml command and
 * is called by the SyncML framework when a collectisa request is received. 
 * 
 */
public class ISASyncmlCommand implements OSGiAgentSyncmlCommand {
	private static final String PKG = ISASyncmlCommand.class.getPackage().getName();

	private static final String CLASS = ISASyncmlCommand.class.getName();

	private static Logger _logger =  Logger.getLogger(PKG);
	
	private final static String EXTENSION_NAMESPACE = "com.ibm.rcp.esupport.file";
	
	private final static String EXTENSION_NAME = "transferAgent";
	
	private final static String ELEMENT_NAME = "agent";
	
	private final static String ATTRIBUTE_CLASS = "class";
	
	private final static String SYNCML_ISA_COMMAND = "collectisa";

	private final static String FAILURE = "1";
	
	private final static String SUCCESS = "0";
	
	/**
	 * Args must be non-empty, have "collectisa" (any case) first, and have length 1 or at least 3;
	 * length 2 is rejected. Example: {"collectisa"} uses the default runner,
	 * {"collectisa","a","b"} passes a and b, and any later entries are ignored. Rejected input
	 * returns exitValue "1" with CWPSA2003E in stderr.
	 */
	public Map commandCalled( String[] args ) {
		String StdOut = null;
		String retVal = FAILURE;
		Map map = new HashMap();
		
		String method = "commandCalled";
		
		_logger.entering(CLASS, method, args);

		if(args != null && args.length != 0 && args.length != 2 && args[0].equalsIgnoreCase(SYNCML_ISA_COMMAND)) {
			
			ISARunner runner = null;
			
			if(args.length == 1)
				runner = new ISARunner();
			else 
				runner = new ISARunner(args[1], args[2]);
			
			try {
				StdOut = runner.run();
				if(StdOut != null) {
					// A true result means at least one agent accepted the output, so stderr gets
					// the marker CUSTOM_HANDLER while exitValue is still "0".
					if(notifyListeners(StdOut)) {
						map.put("stderr", "CUSTOM_HANDLER");
					}
					retVal = SUCCESS;
					map.put("stdout", StdOut);
				} else {
					map.put("stderr", Messages.CWPSA2001E);
				}
			} catch (Throwable t) {
				// Any throwable from the runner or the agents gives exitValue "1" with CWPSA2001E
				// in stderr, and stdout is absent if the failure came before it was set.
				_logger.logp(Level.SEVERE, CLASS, method, Messages.CWPSA2001E, t);
				map.put("stderr", Messages.CWPSA2001E);
			}
			
			map.put("exitValue", retVal);
			
			_logger.exiting(CLASS, method, StdOut);
			
			return map;
		} else {
			_logger.logp(Level.SEVERE, CLASS, method, Messages.CWPSA2003E);
		}
		
		map.put("stderr", Messages.CWPSA2003E);
		map.put("exitValue", retVal);
		
		_logger.exiting(CLASS, method);
		
		return map;
	}
	
	/**
	 * Each configuration element named "agent" has its class attribute instantiated as a
	 * TransferAgent and receives the output path in a one-element array. The method returns true
	 * if at least one transfer finished without throwing, and a failing agent is logged before the
	 * loop moves to the next.
	 */
	private boolean notifyListeners(String zipFile) {
		
		String method = "processExtensionRegistry";
		
		_logger.entering(CLASS, method);
		
		boolean transferred = false;
		
		String[] args = { zipFile };
		
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		
		if(extensionRegistry != null) {
			IConfigurationElement[] elements = extensionRegistry.getExtensionPoint(EXTENSION_NAMESPACE, EXTENSION_NAME).getConfigurationElements();
			
			_logger.logp(Level.FINE, CLASS, method, "Located " + elements.length + " elements in the extension registry");
			
			for(int i = 0; i < elements.length; i++) {
				if(elements[i].getName().equals(ELEMENT_NAME)) {
					String classNameAttribute = elements[i].getAttribute(ATTRIBUTE_CLASS);
					try {
						TransferAgent transferAgent = (TransferAgent)elements[i].createExecutableExtension(ATTRIBUTE_CLASS);
						transferAgent.transfer(args);
						transferred = true;
					} catch (Throwable e) {
						// Need to continue so other agents can run.
						// cannot create agent, attempt to create the next agent.
						_logger.logp(Level.WARNING, CLASS, method, NLS.bind(Messages.CWPSA2002W, classNameAttribute), e);
					}
				}
			}
		} else {
			// Without a registry no agent runs, and the result stays false.
			_logger.logp(Level.WARNING, CLASS, method, Messages.CWPSA2000W);
		}
		
		_logger.exiting(CLASS, method, Boolean.toString(transferred));
		return transferred;
	}
}
