package com.ibm.rcp.lapinvoker.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The start (run.sh) on a fresh data folder runs the licence-acceptance gate first. The licence
 * program is not installed here, so the gate refuses: the platform exits without opening its
 * window, and the initial configuration is not marked complete.
 */
public class LicenceGateIT {

	@Test
	public void freshDataFolderStopsAtTheGate() throws Exception {
		Path data = Files.createTempDirectory("rcp-data");
		File log = File.createTempFile("run", ".log");
		Process start = new ProcessBuilder(new File("../run.sh").getAbsolutePath(), "-data", data.toString())
				.redirectErrorStream(true).redirectOutput(log).start();
		// an open workbench window would keep the program running
		assertTrue("the start ended by itself", start.waitFor(180, TimeUnit.SECONDS));
		String output = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(output, output.contains("com.ibm.rcp.lapinvoker.application.LapInvokerApplication run"));
		assertTrue(output, output.contains("The licence was not accepted: the platform does not start."));
		Path install = data.resolve(".config/rcpinstall.properties");
		assertFalse(Files.exists(install) && new String(Files.readAllBytes(install), "ISO-8859-1").contains("config.initial.complete=true"));
	}
}
