/*
 * Runs a chmod operation whose spec pairs an unparseable mode with a temporary file's path and
 * expects a CoreException; the file is deleted either way.
 */
package com.ibm.rcp.installhandler.util;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.junit.Test;

public class ChmodOperationTest {

	@Test(expected = CoreException.class)
	public void invalidModeIsReportedAsFailure() throws Exception {
		File file = File.createTempFile("chmod", ".txt");
		try {
			new ChmodOperation("notamode|" + file.getAbsolutePath(), file.getParentFile(), "feature").executeOperation();
		} finally {
			file.delete();
		}
	}
}
