package com.ibm.rcp.net.faults.internal;

import com.ibm.rcp.net.faults.Fault;
import com.ibm.rcp.net.faults.ServiceType;

import java.util.List;

/**
 * detectedFaults holds faults from earlier detectors; returning null or an empty array adds
 * nothing.
 */
public interface Detector {
	/* Check if the failure correspond to a fault */
	public Fault[] detect(Throwable failure, ServiceType serviceType, Object message, List detectedFaults);
}
