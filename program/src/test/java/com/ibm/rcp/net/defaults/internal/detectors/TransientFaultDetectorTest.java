/*
 * Exercises two detectors from the default set. HttpFaultDetector looks through an exception's
 * cause chain for a ConnectException and reports one ConnectFault that carries that cause and the
 * caller's context. TransientFaultDetector ignores the exception and inspects the faults already
 * detected. It keeps a count across calls on the same instance and emits a
 * MultipleTransientThresholdFault once enough transient faults have been seen.
 */
package com.ibm.rcp.net.defaults.internal.detectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.rcp.net.defaults.internal.http.HttpFaultDetector;
import com.ibm.rcp.net.faults.ConnectFault;
import com.ibm.rcp.net.faults.Fault;
import com.ibm.rcp.net.faults.MultipleTransientThresholdFault;
import com.ibm.rcp.net.faults.NetworkFault;
import com.ibm.rcp.net.faults.ServiceType;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The default detectors as DetectAndHandle runs them in order: the HTTP detector turns a refused
 * connection into a transient fault, and the transient detector counts those it sees before it.
 */
public class TransientFaultDetectorTest {

	@Test
	public void httpDetectorFindsTheRefusedConnectionInTheCauses() {
		ConnectException refused = new ConnectException("refused");
		IOException wrapped = new IOException("wrapped", refused);
		HttpFaultDetector detector = new HttpFaultDetector();

		Fault[] faults = detector.detect(wrapped, ServiceType.HTTP, "ctx", Collections.emptyList());
		assertEquals(1, faults.length);
		assertTrue(faults[0] instanceof ConnectFault);
		// assertSame proves the fault holds the nested ConnectException itself, not the
		// IOException that wraps it.
		assertSame(refused, ((ConnectFault) faults[0]).getCause());
		assertEquals("ctx", faults[0].getContext());

		// The same refused connection under WEBSERVICES yields null rather than an empty array. An
		// IOException with no ConnectException beneath it also yields null, even with a null
		// service type.
		assertNull(detector.detect(wrapped, ServiceType.WEBSERVICES, null, Collections.emptyList()));
		assertNull(detector.detect(new IOException("other"), null, null, Collections.emptyList()));
	}

	@Test
	public void theThirdTransientFaultRaisesTheThreshold() {
		TransientFaultDetector detector = new TransientFaultDetector();
		List<Fault> transientFault = Collections.<Fault>singletonList(new ConnectFault("ctx"));
		List<Fault> otherFault = Collections.<Fault>singletonList(new NetworkFault("ctx"));

		// Only transient faults count: ConnectFault does, NetworkFault does not. The count
		// therefore goes 1, 1, 2 over these calls and reaches 3 on the fourth call, which returns
		// the threshold fault.
		assertNull(detector.detect(null, null, "ctx", transientFault));
		assertNull(detector.detect(null, null, "ctx", otherFault));
		assertNull(detector.detect(null, null, "ctx", transientFault));
		Fault[] threshold = detector.detect(null, null, "ctx", transientFault);
		assertEquals(1, threshold.length);
		assertTrue(threshold[0] instanceof MultipleTransientThresholdFault);
		assertEquals("ctx", threshold[0].getContext());

		// Once the threshold fault is emitted the count restarts, so the next transient fault
		// counts as 1 and returns null.
		assertNull("the count starts again", detector.detect(null, null, "ctx", transientFault));
	}
}
