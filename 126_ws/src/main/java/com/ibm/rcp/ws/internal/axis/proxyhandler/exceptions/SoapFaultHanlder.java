/*
 * Fallback handler that only logs the fault as severe and reports it handled.
 */
package com.ibm.rcp.ws.internal.axis.proxyhandler.exceptions;

import org.apache.axis.AxisFault;

public class SoapFaultHanlder extends AxisFaultHandler {

	public SoapFaultHanlder(AxisFault fault) {
		super(fault);
	}

	@Override
	public boolean handle() {
		logError(SoapFaultHanlder.class.getName(), "handle");
		return true;
	}

}
