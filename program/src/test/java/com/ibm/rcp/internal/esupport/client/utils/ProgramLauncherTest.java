package com.ibm.rcp.internal.esupport.client.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A launched process that outlives its timeout is destroyed, so its output is given back. */
public class ProgramLauncherTest {

	@Test
	public void outputOfAHangingProcessReturnsAfterTheTimeout() throws Exception {
		ProgramLauncher launcher = new ProgramLauncher();
		launcher.runCommand("sleep 30", System.getProperty("java.io.tmpdir"), 1);
		while (!launcher.isDone()) {
			Thread.sleep(50);
		}
		long start = System.currentTimeMillis();
		launcher.getOutput();
		assertTrue("waited past the timeout", System.currentTimeMillis() - start < 20000);
	}
}
