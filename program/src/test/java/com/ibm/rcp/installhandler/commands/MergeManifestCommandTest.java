/*
 * Writes a manifest that has a requirements element and a merge file that has none, points the
 * launcher properties at the manifest, and runs the merge command. It expects a CoreException and
 * an unchanged manifest afterwards. The anonymous subclass supplies the key under which the
 * command finds the merge file's path in the configuration.
 */
package com.ibm.rcp.installhandler.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.rcp.core.internal.utils.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.junit.Test;

/** A merge that fails restores the manifest and reports the failure to the install handler. */
public class MergeManifestCommandTest {

	@Test
	public void failedMergeIsThrownAndTheManifestKept() throws Exception {
		String home = System.getProperty("rcp.home");
		// A temporary rcp.home is set only when none exists, so that Utilities can resolve the
		// launcher property file; it is cleared again right after that lookup.
		if (home == null) {
			System.setProperty("rcp.home", Files.createTempDirectory("rcphome").toString());
		}
		File dir = Files.createTempDirectory("merge").toFile();
		String base = "<provisioning><requirements/></provisioning>";
		File manifest = new File(dir, "install.xml");
		Files.write(manifest.toPath(), base.getBytes(StandardCharsets.UTF_8));
		File merge = new File(dir, "feature.xml");
		Files.write(merge.toPath(), "<provisioning/>".getBytes(StandardCharsets.UTF_8));
		Properties launcher = new Properties();
		launcher.setProperty("provisioning.manifest", manifest.toURI().toURL().toString());
		launcher.setProperty("provisioning.manifest.version", "1");
		File launcherFile = Utilities.getRCPLauncherPropFile();
		if (home == null) {
			System.clearProperty("rcp.home");
		}
		launcherFile.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(launcherFile)) {
			launcher.store(out, null);
		}
		Properties configuration = new Properties();
		configuration.setProperty("feature.id", "probe");
		configuration.setProperty("provisioning.manifest.merge", merge.getPath());
		MergeManifestCommand command = new MergeManifestCommand() {
			public String getKey() {
				return "provisioning.manifest.merge";
			}
		};
		try {
			command.execute(configuration);
			// Reaching this line means execute returned normally, which fails the test.
			fail("a merge without requirements passed as merged");
		} catch (CoreException expected) {
			// The manifest must match the original text exactly after the failed merge.
			assertEquals(base, new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8));
		}
	}
}
