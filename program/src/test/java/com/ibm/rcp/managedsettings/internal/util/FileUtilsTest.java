/*
 * Checks the state-file round trip through FileUtils. A properties set written by
 * writeStatePropsFile must begin with the bitwise complement of the gzip magic bytes, and it must
 * load back equal through loadStatePropsFile. A missing file loads as success with nothing added,
 * while a plain properties file that was never inverted is reported as a failure.
 */
package com.ibm.rcp.managedsettings.internal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/** The managed settings state files: gzip-compressed properties, every byte inverted on disk. */
public class FileUtilsTest {

	@Test
	public void writesInvertedGzipAndReadsItBack() throws Exception {
		File file = File.createTempFile("state", ".bin");
		Properties props = new Properties();
		props.setProperty("org.a", "com.ibm.rcp.managedsettings.provider.file");
		assertTrue(FileUtils.writeStatePropsFile(props, file));

		byte[] bytes = Files.readAllBytes(file.toPath());
		// ~0x1f is an int, so the cast to byte is what lets assertEquals compare it with the byte
		// read from disk.
		assertEquals("inverted gzip magic", (byte) ~0x1f, bytes[0]);
		assertEquals((byte) ~0x8b, bytes[1]);

		Properties read = new Properties();
		assertTrue(FileUtils.loadStatePropsFile(read, file));
		assertEquals(props, read);
	}

	@Test
	public void aMissingFileIsEmptyAndAPlainFileFails() throws Exception {
		Properties read = new Properties();
		// A path that does not exist counts as success, not failure, and leaves the target
		// properties empty.
		assertTrue(FileUtils.loadStatePropsFile(read, new File("no such state file")));
		assertTrue(read.isEmpty());

		File plain = File.createTempFile("state", ".bin");
		Files.write(plain.toPath(), "org.a=b\n".getBytes("ISO-8859-1"));
		// Bytes that were not stored inverted do not decode as the state format, so the load
		// returns false instead of throwing.
		assertFalse(FileUtils.loadStatePropsFile(read, plain));
	}
}
