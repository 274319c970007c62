package com.ibm.rcp.ws.internal.axis.proxyhandler.exceptions;

import org.apache.axis.AxisFault;

public class ProcessAxisFaults {

	private AxisFault axisFault = null;
	private String accountName = "";
	private FaultDetector[] detectors = null;
	protected AxisFaultHandler handler = null;
	/**
	 * Constructor
	 * @param fault
	 * @param accountName
	 */
	ProcessAxisFaults( AxisFault fault, String accountName ) {
		axisFault = fault;
		this.accountName = accountName;
		initDetectors();
	}

	/**
	 * Initializes all faults detector
	 */
	private void initDetectors()  {

		// Order matters: the first non-null detect wins, so network faults are checked before
		// security faults. Both detectors are built eagerly, and SecurityFaultHandler parses the
		// fault string in its constructor.
		detectors = new FaultDetector [] {
					new NetFaultHandler(axisFault, accountName),
					new SecurityFaultHandler(axisFault, accountName),
		};
	}


	
	/**
	 * 
	 * @param fault
	 * @param accountName
	 * @return null if fault is null
	 */
	public static ProcessAxisFaults getInstance(AxisFault fault, String accountName) {
		if (fault == null) {
			return null;
		}
		return new ProcessAxisFaults(fault, accountName);
	}


	/**
	 * False for a null fault; otherwise the chosen handler's result.
	 */
	public static boolean detectAndHandle(AxisFault fault, String accountName) {
		ProcessAxisFaults proc = getInstance(fault, accountName);
		if (proc != null) {
			return proc.makeHandler().handle();
		}
		return false;
	}
	
	/**
	 * Create required handler
	 * @return the handler
	 */
	public AxisFaultHandler makeHandler() {
		// If no detector matches, the fault falls through to SoapFaultHanlder, so a handler is
		// always returned.
		for (int i = 0; i < detectors.length; i++) {
			AxisFaultHandler handler = detectors[i].detect();
			if (handler != null) {
				return handler;
			}
		}
		// Default to soap handler
		return new SoapFaultHanlder(axisFault);
	}



}
