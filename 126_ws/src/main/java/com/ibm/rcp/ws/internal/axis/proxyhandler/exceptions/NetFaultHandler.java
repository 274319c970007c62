/*
 * Detects and handles network faults. detect returns this instance for an HTTP 404 or when a
 * socket-level exception is in the cause chain. It returns null first when the keystore check
 * matches, which leaves that case to other detectors. handle logs the fault and passes its cause
 * and the account key to DetectAndHandle. It returns false if that call throws.
 */
package com.ibm.rcp.ws.internal.axis.proxyhandler.exceptions;

import com.ibm.rcp.net.faults.DetectAndHandle;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;

import org.apache.axis.AxisFault;

public class NetFaultHandler extends AxisFaultHandler implements FaultDetector {

	private String accountKey = null;
	/**
	 * Constructor
	 * @param fault
	 */
	public NetFaultHandler(AxisFault fault) {
		super(fault);

	}
	
	/**
	 * Constructor with the account name
	 * @param fault
	 * @param accountName
	 */
	public NetFaultHandler(AxisFault fault, String accountName) {
		this(fault);
		accountKey = accountName;
	}

	public boolean handle() {
		logError(NetFaultHandler.class.getName(), "handle");
		try {
			handle2();
			return true;
		} catch (Throwable t) {
	
		}
		return false;
	}

	/**
	 * Calls the net services to handle the exceptions
	 */
	private void handle2() {
		DetectAndHandle.detectAndHandle(fault.getCause(), accountKey);
	} 

	public AxisFaultHandler detect() {
		if (DetectorUtils.isKeyStoreException(fault, accountKey)) {
			return null;
		}
		if (DetectorUtils.deCodeHTTPFault(fault).equals(DetectorUtils.HTTP_CODE_NOTFOUND)) {
			return this;
		}
		Throwable t = fault;
		while (t != null) {
			if (t instanceof SocketException ||
			    t instanceof ConnectException ||
			    t instanceof NoRouteToHostException) {
				return this;
		    }
		t = t.getCause();
		}
		return null;
		
	}

}
