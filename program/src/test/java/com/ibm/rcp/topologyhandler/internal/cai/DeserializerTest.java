package com.ibm.rcp.topologyhandler.internal.cai;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.HashMap;

import org.junit.Test;

/**
 * A composite application definition that holds no topology, or is no XML at all, is refused
 * before anything is kept or loaded.
 */
public class DeserializerTest {

	private static String refused(String xml) {
		try {
			new Deserializer().deserializeApplicationInstance(xml, new HashMap<String, Object>());
		} catch (IOException e) {
			return e.getMessage();
		}
		fail("accepted " + xml);
		return null;
	}

	@Test
	public void applicationWithoutTopologyIsRefused() {
		assertTrue(refused("<ibm-portal-composite><application-info guid=\"app\"/></ibm-portal-composite>").contains("holds no topology"));
	}

	@Test
	public void malformedFileIsRefused() {
		refused("<ibm-portal-composite><ibm-portal-topology>");
	}
}
